/*
 * Parses one recommended app from JSON, mapping the key ptitle to desc and purl to picture.
 * optString without a default gives "" for missing keys.
 */
package com.dalnolia.model.otherEntity;

import org.json.JSONObject;

/**
 * 推荐应用
 */
public class MoreAppItem {
	private String title;
	private String desc;
	private String picture;

	public static MoreAppItem parse(JSONObject json) {
		MoreAppItem item = new MoreAppItem();
		item.title = json.optString("title");
		item.desc = json.optString("ptitle");
		item.picture = json.optString("purl");
		return item;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getPicture() {
		return picture;
	}
}
