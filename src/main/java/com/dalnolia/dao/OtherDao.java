/*
 * Parses the "parts" object of a response into a MoreAppList. If a JSONException is thrown, it
 * returns the default-constructed instance built beforehand, not null.
 */
package com.dalnolia.dao;

import com.dalnolia.model.otherEntity.MoreAppList;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherDao {

	public static MoreAppList GetMoreAppList(JSONObject json) {
		MoreAppList mList = new MoreAppList();
		try {
			mList = MoreAppList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
}
