/*
 * Parses one notice from lowercase keys. threadid becomes 0 when absent, which per the class note
 * means there is no thread to open.
 */
package com.dalnolia.model.userEntity;

import org.json.JSONObject;

/**
 * 一条通知（回帖、提到我、新帖），threadid大于0时可以打开对应的帖子。isread为1表示已读。
 */
public class MyNotice {
	private int threadID;
	private String date;
	private String noticeContent;
	private int isRead;

	public static MyNotice parse(JSONObject json) {
		MyNotice notice = new MyNotice();
		notice.threadID = json.optInt("threadid");
		notice.date = json.optString("date");
		notice.noticeContent = json.optString("noticecontent");
		// An absent isread gives 0, which is not the read value 1.
		notice.isRead = json.optInt("isread");
		return notice;
	}

	public int getThreadID() {
		return threadID;
	}

	public String getDate() {
		return date;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public int getIsRead() {
		return isRead;
	}
}
