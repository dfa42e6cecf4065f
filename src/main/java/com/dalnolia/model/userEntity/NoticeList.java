/*
 * Parses one page of notices through PageList.readPage with the list name notice, adding each
 * element as a MyNotice in order.
 */
package com.dalnolia.model.userEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一页通知：parts {pagecount, pageindex, notice:[...]}。
 */
public class NoticeList extends PageList<MyNotice> {

	public static NoticeList parse(JSONObject json) throws JSONException {
		NoticeList list = new NoticeList();
		JSONArray items = list.readPage(json, "notice");
		for (int i = 0; i < items.length(); i++) {
			// Any element that is not an object makes getJSONObject throw a JSONException, which
			// stops parsing.
			list.getDataList().add(MyNotice.parse(items.getJSONObject(i)));
		}
		return list;
	}
}
