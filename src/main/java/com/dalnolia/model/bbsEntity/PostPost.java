/*
 * Carries a new thread's data for sending. The text fields are fixed at construction, and up to
 * three optional bitmaps are set afterwards through setImage, setImage1 and setImage2.
 */
package com.dalnolia.model.bbsEntity;

import android.graphics.Bitmap;

/**
 * 发帖内容：标题、正文、版块、是否原创及最多三张图片
 */
public class PostPost {

	private String title;
	private String content;
	private int forumID;
	private String userToken;
	/**
	 * original is passed in as an int flag; ReplyPost always passes 0.
	 */
	private int original;
	/**
	 * Each bitmap stays null until its setter is called, so unused image slots read as null.
	 */
	private Bitmap image;
	private Bitmap image1;
	private Bitmap image2;

	public PostPost(String title, String content, int forumID,
			String userToken, int original) {
		this.title = title;
		this.content = content;
		this.forumID = forumID;
		this.userToken = userToken;
		this.original = original;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getForumID() {
		return forumID;
	}

	public String getUserToken() {
		return userToken;
	}

	public int getOriginal() {
		return original;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public Bitmap getImage1() {
		return image1;
	}

	public void setImage1(Bitmap image1) {
		this.image1 = image1;
	}

	public Bitmap getImage2() {
		return image2;
	}

	public void setImage2(Bitmap image2) {
		this.image2 = image2;
	}
}
