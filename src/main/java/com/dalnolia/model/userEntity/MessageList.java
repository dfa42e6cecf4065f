/*
 * Parses one page of messages. readPage stores pagecount and pageindex and returns the message
 * array, which is then converted in order.
 */
package com.dalnolia.model.userEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一页短信：parts {pagecount, pageindex, message:[...]}。
 */
public class MessageList extends PageList<Message> {

	public static MessageList parse(JSONObject json) throws JSONException {
		MessageList list = new MessageList();
		JSONArray items = list.readPage(json, "message");
		for (int i = 0; i < items.length(); i++) {
			// An element that is not an object makes getJSONObject throw, which aborts the whole
			// page.
			list.getDataList().add(Message.parse(items.getJSONObject(i)));
		}
		return list;
	}
}
