/*
 * Parses the unread counters from lowercase keys into five ints, one for each kind of notice or
 * message. Each missing key counts as 0 unread.
 */
package com.dalnolia.model.userEntity;

import org.json.JSONObject;

/**
 * 未读数：getmessagenum.aspx返回的parts，回帖通知、提到我的通知、新帖通知、我的私信、系统消息各几条未读。
 */
public class Notice {
	private int noticeReplyCount;
	private int noticeAboutMeCount;
	private int noticeNewThreadCount;
	private int msgMyCount;
	/**
	 * The counts are kept separate and there is no total, so a caller that wants one badge number
	 * must add up the five getters.
	 */
	private int msgSysCount;

	public static Notice parse(JSONObject json) {
		Notice notice = new Notice();
		notice.noticeReplyCount = json.optInt("noticereplycount");
		notice.noticeAboutMeCount = json.optInt("noticeaboutmecount");
		notice.noticeNewThreadCount = json.optInt("noticenewthreadcount");
		notice.msgMyCount = json.optInt("msgmycount");
		notice.msgSysCount = json.optInt("msgsyscount");
		return notice;
	}

	public int getNoticeReplyCount() {
		return noticeReplyCount;
	}

	public int getNoticeAboutMeCount() {
		return noticeAboutMeCount;
	}

	public int getNoticeNewThreadCount() {
		return noticeNewThreadCount;
	}

	public int getMsgMyCount() {
		return msgMyCount;
	}

	public int getMsgSysCount() {
		return msgSysCount;
	}
}
