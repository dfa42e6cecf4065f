/*
 * Parses the friend list through PageList.readPage with the list name friend, then converts each
 * entry in order.
 */
package com.dalnolia.model.userEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表：GetFriends.aspx返回的parts {friend:[...]}，一次给全，只有一页。
 */
public class FriendList extends PageList<Friend> {

	public static FriendList parse(JSONObject json) throws JSONException {
		FriendList list = new FriendList();
		JSONArray items = list.readPage(json, "friend");
		for (int i = 0; i < items.length(); i++) {
			// getJSONObject throws JSONException on an entry that is not an object. The exception
			// propagates out of parse, unlike the parsers here that skip such entries.
			list.getDataList().add(Friend.parse(items.getJSONObject(i)));
		}
		return list;
	}
}
