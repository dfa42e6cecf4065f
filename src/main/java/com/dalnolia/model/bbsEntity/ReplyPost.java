package com.dalnolia.model.bbsEntity;

import android.graphics.Bitmap;

/**
 * 回帖内容：正文、帖子ID、用户token、用户ID及最多三张图片
 */
public class ReplyPost {

	private String content;
	private int threadID;
	private String userToken;
	private String mUid;
	private Bitmap image;
	private Bitmap image1;
	private Bitmap image2;

	public ReplyPost(String content, int threadID, String userToken,
			String uid) {
		this.content = content;
		this.threadID = threadID;
		this.userToken = userToken;
		this.mUid = uid;
	}

	public String getContent() {
		return content;
	}

	public int getThreadID() {
		return threadID;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getmUid() {
		return mUid;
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
