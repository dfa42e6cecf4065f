/*
 * Lazily creates one shared instance whose getter reads the photo preference fresh on each call.
 */
package com.dalnolia.commontools;

import android.content.Context;

import com.dalnolia.utils.SharedPreferencesHelper;

/**
 * 论坛阅读设置
 */
public class SharedPreferencesUtil {
	private static SharedPreferencesUtil mPref = null;

	/**
	 * The context is not stored; each read passes its own context to the helper.
	 */
	public static SharedPreferencesUtil getPref(Context context) {
		if (mPref == null) {
			mPref = new SharedPreferencesUtil();
		}
		return mPref;
	}

	/**
	 * 帖子中是否显示图片，默认显示
	 */
	public boolean getPhotoPreference(Context context) {
		return SharedPreferencesHelper.getInstance(context).getBooleanValue(
				"isGetPhoto", true);
	}
}
