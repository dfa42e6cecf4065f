/*
 * Holds one page of the post list and its paging numbers, both filled by parse from the server's
 * JSON. parse clears the current rows and reads pagecount and pageindex, defaulting each to 1. It
 * then builds one PostItemDetail per object in threadlist, with empty or zero defaults for missing
 * keys.
 */
package com.dalnolia.commontools;

import com.dalnolia.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一页帖子列表及其分页信息
 */
public class PostList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Never reassigned; the getter hands out this same list, so parse's clear and refill are
	 * visible to anyone holding it.
	 */
	private List<PostItemDetail> mPostItemDetialList = new ArrayList<PostItemDetail>();
	private BasePostListDetail mBasePostListDetail = new BasePostListDetail();

	public List<PostItemDetail> getPostItemDetialList() {
		return mPostItemDetialList;
	}

	public BasePostListDetail getBasePostListDetail() {
		return mBasePostListDetail;
	}

	/**
	 * 读取服务器返回的parts：pagecount、pageindex及帖子数组threadlist（键名同ForumThreadList）
	 */
	public void parse(JSONObject parts) {
		// Cleared first so repeated parse calls replace the rows instead of appending.
		mPostItemDetialList.clear();
		mBasePostListDetail.setPageCount(JSONUtils.getInt(parts, "pagecount", 1));
		mBasePostListDetail.setPageIndex(JSONUtils.getInt(parts, "pageindex", 1));
		JSONArray array = parts.optJSONArray("threadlist");
		// Without threadlist the list stays empty, but the paging numbers are still set.
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			// Non-object elements are skipped, so the list can be shorter than the array.
			if (jo == null) {
				continue;
			}
			PostItemDetail item = new PostItemDetail();
			item.setPostID(JSONUtils.getInt(jo, "ThreadID", 0));
			item.setTitle(JSONUtils.getString(jo, "Title", ""));
			item.setAuthorName(JSONUtils.getString(jo, "AuthorName", ""));
			item.setPublishDate(JSONUtils.getString(jo, "PublishDate", ""));
			item.setViewCount(JSONUtils.getInt(jo, "ViewCount", 0));
			item.setPostCount(JSONUtils.getInt(jo, "PostCount", 0));
			mPostItemDetialList.add(item);
		}
	}

	/**
	 * 列表的分页信息
	 */
	public static class BasePostListDetail implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Defaults of 1 mean a fresh instance reads as page 1 of 1.
		 */
		private int mPageCount = 1;
		private int mPageIndex = 1;

		public int getPageCount() {
			return mPageCount;
		}

		public void setPageCount(int pageCount) {
			mPageCount = pageCount;
		}

		public int getPageIndex() {
			return mPageIndex;
		}

		public void setPageIndex(int pageIndex) {
			mPageIndex = pageIndex;
		}
	}
}
