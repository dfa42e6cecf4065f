package com.dalnolia.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads of the server's JSON answers: a missing key, a JSON null or a missing object
 * gives the default; numbers and arrays come back as their text.
 */
public class JSONUtils {

	public static String getString(JSONObject jsonObject, String key,
			String defaultValue) {
		if (jsonObject == null || key == null || !jsonObject.has(key)
				|| jsonObject.isNull(key)) {
			return defaultValue;
		}
		return jsonObject.optString(key, defaultValue);
	}

	public static String getString(String json, String key, String defaultValue) {
		try {
			return getString(new JSONObject(json), key, defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
		if (jsonObject == null || key == null || !jsonObject.has(key)
				|| jsonObject.isNull(key)) {
			return defaultValue;
		}
		return jsonObject.optInt(key, defaultValue);
	}

	public static JSONObject getJSONObject(JSONObject jsonObject, String key,
			JSONObject defaultValue) {
		if (jsonObject == null || key == null) {
			return defaultValue;
		}
		try {
			return jsonObject.getJSONObject(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}
}
