/*
 * Holds one post row from a forum list: id, title, author, publish date, and view and reply
 * counts. It is Serializable, as is the PostList that holds it.
 */
package com.dalnolia.commontools;

import java.io.Serializable;

/**
 * 列表中的一个帖子
 */
public class PostItemDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mPostID;
	private String mTitle;
	private String mAuthorName;
	private String mPublishDate;
	private int mViewCount;
	private int mPostCount;
	/** 0未解决，1已解决；论坛帖子没有解决状态 */
	private int mIsSolve = 1;

	public int getPostID() {
		return mPostID;
	}

	public void setPostID(int postID) {
		mPostID = postID;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getAuthorName() {
		return mAuthorName;
	}

	public void setAuthorName(String authorName) {
		mAuthorName = authorName;
	}

	public String getPublishDate() {
		return mPublishDate;
	}

	public void setPublishDate(String publishDate) {
		mPublishDate = publishDate;
	}

	public int getViewCount() {
		return mViewCount;
	}

	public void setViewCount(int viewCount) {
		mViewCount = viewCount;
	}

	public int getPostCount() {
		return mPostCount;
	}

	public void setPostCount(int postCount) {
		mPostCount = postCount;
	}

	/**
	 * Always returns 1 here, since nothing in this class changes the field.
	 */
	public int getIsSolve() {
		return mIsSolve;
	}
}
