package com.dalnolia.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's JSON text into the model beans. Keys are matched to the beans' fields
 * without regard to case (the server writes ThreadID, the bean property is threadID).
 */
public class JsonPaser {

	public static <T> T getObjectDatas(Class<T> cls, String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return JSON.parseObject(json, cls);
	}

	public static <T> List<T> getArrayDatas(Class<T> cls, String json) {
		List<T> list = new ArrayList<T>();
		if (!TextUtils.isEmpty(json)) {
			List<T> parsed = JSON.parseArray(json, cls);
			if (parsed != null) {
				list.addAll(parsed);
			}
		}
		return list;
	}
}
