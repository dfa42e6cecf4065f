/*
 * Describes one page of a post's HTML along with the display options it was requested with. It
 * acts as a listable object whose single entry is the content. getNewObject makes a copy at page 1
 * with the same post, page count and options, which a caller then moves to the wanted page with
 * setCurrPage.
 */
package com.dalnolia.commontools;

import java.io.Serializable;

/**
 * 一页帖子内容（HTML），按页翻看
 */
public class PostWebContent implements IListableObject, Serializable {

	private static final long serialVersionUID = 1L;

	private int mPostID;
	private int mCurrentPage;
	private int mPageCount;
	private boolean mGetPhoto;
	private boolean mIsWap;
	private boolean mIsNight;
	/**
	 * Empty until setContent is called, so getObject returns "" before then.
	 */
	private String mContent = "";

	/**
	 * @param getPhoto 是否显示帖子中的图片
	 * @param isWap 是否是2G网络
	 * @param isNight 是否夜间模式
	 */
	public PostWebContent(int postID, int page, int pageCount,
			boolean getPhoto, boolean isWap, boolean isNight) {
		mPostID = postID;
		mCurrentPage = page;
		mPageCount = pageCount;
		mGetPhoto = getPhoto;
		mIsWap = isWap;
		mIsNight = isNight;
	}

	public int getPostID() {
		return mPostID;
	}

	public boolean isGetPhoto() {
		return mGetPhoto;
	}

	public boolean isWap() {
		return mIsWap;
	}

	public boolean isNight() {
		return mIsNight;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	/**
	 * Changes the upper bound that getPageCount reports.
	 */
	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}

	@Override
	public int getCount() {
		// Always one entry: the whole page of HTML.
		return 1;
	}

	@Override
	public Object getObject(int index) {
		// index is ignored; every index returns the content.
		return mContent;
	}

	@Override
	public int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	public void setCurrPage(int value) {
		mCurrentPage = value;
	}

	@Override
	public int getPageCount() {
		return mPageCount;
	}

	@Override
	public IListableObject getNewObject() {
		// The copy starts at page 1 and its content starts empty.
		return new PostWebContent(mPostID, 1, mPageCount, mGetPhoto, mIsWap,
				mIsNight);
	}
}
