/*
 * Parses a page of image threads through ForumThreadList.read; each row's ImgURL lands in
 * ThreadDetail_Base.
 */
package com.dalnolia.model.bbsEntity;

import org.json.JSONObject;

/**
 * 首页图片帖子列表，每条帖子带ImgURL；parts与板块帖子列表相同
 */
public class HomeImageList extends ForumThreadList {

	public static HomeImageList parse(JSONObject json) {
		HomeImageList list = new HomeImageList();
		list.read(json);
		return list;
	}
}
