package com.dalnolia.commontools;

import java.io.Serializable;

/**
 * 一条回复：引用的楼层（-1为不引用）、回复内容、帖子id和回复人的令牌，与回复表单的字段一一对应
 */
public class QuotedReplyPost implements Serializable {
	private static final long serialVersionUID = 1L;

	private int QuotedFloor;
	private String Content;
	private int ThreadID;
	private String UserToken;

	public QuotedReplyPost(int quotedFloor, String content, int threadID,
			String userToken) {
		QuotedFloor = quotedFloor;
		Content = content;
		ThreadID = threadID;
		UserToken = userToken;
	}

	public int getQuotedFloor() {
		return QuotedFloor;
	}

	public String getContent() {
		return Content;
	}

	public int getThreadID() {
		return ThreadID;
	}

	public String getUserToken() {
		return UserToken;
	}
}
