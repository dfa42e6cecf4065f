/*
 * Reply-notice screen of NoticeReplyActivity with notice type 2, set in the constructor before any
 * lifecycle method runs.
 */
package com.dalnolia.ui;

/**
 * 提到我的通知：和回帖通知同一个页面，通知类型为2。
 */
public class NoticeAboutMeActivity extends NoticeReplyActivity {

	public NoticeAboutMeActivity() {
		mNoticeType = 2;
	}

	@Override
	protected String getPageTag() {
		return "NoticeAboutMeActivity";
	}
}
