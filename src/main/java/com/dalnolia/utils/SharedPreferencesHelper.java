/*
 * Wraps the app's private preferences file "dalnolia" with string and boolean getters and setters.
 */
package com.dalnolia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings file: location, boot ad, first run and switch states.
 */
public class SharedPreferencesHelper {
	private static final String NAME = "dalnolia";
	private SharedPreferences sp;

	private SharedPreferencesHelper(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Each call makes a new wrapper, but every wrapper reads and writes the same file, so values
	 * are shared.
	 */
	public static SharedPreferencesHelper getInstance(Context context) {
		return new SharedPreferencesHelper(context);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public String getStringValue(String key) {
		// A missing key gives the empty string.
		return sp.getString(key, "");
	}

	public void putStringValue(String key, String value) {
		// commit writes synchronously, so the call blocks the calling thread until the file is
		// saved.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBooleanValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
