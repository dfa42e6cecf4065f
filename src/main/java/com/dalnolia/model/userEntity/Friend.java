/*
 * Parses one friend from the lowercase keys friendid and username. A missing id becomes 0 and a
 * missing name becomes "".
 */
package com.dalnolia.model.userEntity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 好友，作为Intent的"friend"参数传给SendMsgActivity，所以可序列化。
 */
public class Friend implements Serializable {
	/**
	 * Fixed so that a Friend serialized into an Intent reads back against this class.
	 */
	private static final long serialVersionUID = 1L;

	private int friendID;
	private String userName;

	public static Friend parse(JSONObject json) {
		Friend friend = new Friend();
		friend.friendID = json.optInt("friendid");
		friend.userName = json.optString("username");
		return friend;
	}

	public int getFriendID() {
		return friendID;
	}

	public String getUserName() {
		return userName;
	}
}
