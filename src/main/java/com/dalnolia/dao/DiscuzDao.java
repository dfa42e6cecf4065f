/*
 * Parses a forum block list from the "parts" object of a server response. If a JSONException is
 * thrown, it prints the stack trace and returns null.
 */
package com.dalnolia.dao;

import com.dalnolia.model.bbsEntity.DiscuzBlockList;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscuzDao {
	// 获取板块列表数据
	public static DiscuzBlockList GetDiscuzAllListList(JSONObject json) {
		DiscuzBlockList mList = null;
		try {
			mList = DiscuzBlockList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
}
