/*
 * Reports night mode by reading the user's night setting from UserManager on each call.
 */
package com.dalnolia.commontools;

import android.content.Context;

import com.dalnolia.assistant.UserManager;

/**
 * 日夜间模式
 */
public class ScreenManager {

	/** 是否夜间模式（设置里的夜间开关） */
	public static boolean isScreenNight(Context context) {
		return UserManager.getUserManager(context).getUserSettingNight();
	}
}
