/*
 * Parses a home page of threads through ForumThreadList.read and returns the result typed as
 * HomeThreadList.
 */
package com.dalnolia.model.bbsEntity;

import org.json.JSONObject;

/**
 * 首页帖子列表，parts与板块帖子列表相同
 */
public class HomeThreadList extends ForumThreadList {

	public static HomeThreadList parse(JSONObject json) {
		HomeThreadList list = new HomeThreadList();
		list.read(json);
		return list;
	}
}
