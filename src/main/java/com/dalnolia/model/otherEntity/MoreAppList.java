/*
 * Parses the items array of a response's parts into MoreAppItem objects, in array order.
 */
package com.dalnolia.model.otherEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐应用列表
 */
public class MoreAppList {
	private List<MoreAppItem> detailList = new ArrayList<MoreAppItem>();

	public static MoreAppList parse(JSONObject parts) {
		MoreAppList list = new MoreAppList();
		// A missing items array leaves the list empty, and entries that are not JSON objects are
		// skipped, so getDetailList never returns null.
		JSONArray items = parts.optJSONArray("items");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				if (item != null) {
					list.detailList.add(MoreAppItem.parse(item));
				}
			}
		}
		return list;
	}

	public List<MoreAppItem> getDetailList() {
		return detailList;
	}
}
