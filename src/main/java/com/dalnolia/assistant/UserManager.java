/*
 * Every call to getUserManager builds a new instance over the same preferences file, so instances
 * share state only through storage.
 */
package com.dalnolia.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalnolia.model.userEntity.User;

/**
 * Keeps the signed-in user and the user's reading settings (night mode, word size) in the
 * app's preferences.
 */
public class UserManager {
	private static final String PREF_NAME = "user";
	private static final String KEY_USER = "user";
	private static final String KEY_NIGHT = "setting_night";
	private static final String KEY_WORDSIZE = "setting_wordsize";

	private SharedPreferences sp;

	private UserManager(Context context) {
		// Uses the application context, so the manager holds no reference to an activity.
		sp = context.getApplicationContext().getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
	}

	public static UserManager getUserManager(Context context) {
		return new UserManager(context);
	}

	/** 当前登录用户，未登录时为null */
	public User getUser() {
		// Each call parses the stored JSON into a new User; changes to it persist only through
		// storeUser.
		String json = sp.getString(KEY_USER, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return JSON.parseObject(json, User.class);
	}

	public void storeUser(User user) {
		// commit writes the value before returning.
		sp.edit().putString(KEY_USER, JSON.toJSONString(user)).commit();
	}

	public void cancelUser() {
		sp.edit().remove(KEY_USER).commit();
	}

	public boolean getUserSettingNight() {
		// Night mode is off until set.
		return sp.getBoolean(KEY_NIGHT, false);
	}

	public void setUserSettingNight(boolean night) {
		sp.edit().putBoolean(KEY_NIGHT, night).commit();
	}

	/** 字号：3小，2中，1大 */
	public int getUserSettingWordSize() {
		// Medium (2) until set.
		return sp.getInt(KEY_WORDSIZE, 2);
	}

	public void setUserSettingWordSize(int size) {
		sp.edit().putInt(KEY_WORDSIZE, size).commit();
	}
}
