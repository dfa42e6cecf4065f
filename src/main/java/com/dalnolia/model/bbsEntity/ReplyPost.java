/*
 * Reuses PostPost for reply content by passing a null title and 0 for forum and original. It adds
 * the thread id and the user id.
 */
package com.dalnolia.model.bbsEntity;

/**
 * 回帖内容：正文、用户token和最多三张图片同发帖，另有帖子ID及用户ID
 */
public class ReplyPost extends PostPost {

	private int threadID;
	private String mUid;

	public ReplyPost(String content, int threadID, String userToken,
			String uid) {
		super(null, content, 0, userToken, 0);
		this.threadID = threadID;
		this.mUid = uid;
	}

	public int getThreadID() {
		return threadID;
	}

	public String getmUid() {
		return mUid;
	}
}
