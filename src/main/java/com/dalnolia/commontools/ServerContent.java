package com.dalnolia.commontools;

/**
 * 论坛服务器地址
 */
public class ServerContent {

	/**
	 * 帖子页面地址，打开帖子前由ActivityJumpControl按登录状态设置（登录后带Token）
	 */
	public static String BBS_VIEW_POSTS = "http://mapi.lawforum.example/bbs/newpost.aspx";
}
