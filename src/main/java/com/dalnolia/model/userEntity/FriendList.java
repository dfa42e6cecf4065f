package com.dalnolia.model.userEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表：GetFriends.aspx返回的parts {friend:[...]}。
 */
public class FriendList {
	private List<Friend> dataList = new ArrayList<Friend>();

	public static FriendList parse(JSONObject json) throws JSONException {
		FriendList list = new FriendList();
		JSONArray items = json.optJSONArray("friend");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				list.dataList.add(Friend.parse(items.getJSONObject(i)));
			}
		}
		return list;
	}

	public List<Friend> getDataList() {
		return dataList;
	}
}
