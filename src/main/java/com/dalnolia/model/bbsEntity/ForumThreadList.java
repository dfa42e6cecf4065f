/*
 * Parses one page of thread rows. parse creates the list and hands the JSON to read; subclasses
 * call read from their own parse methods, so they get the same fields.
 */
package com.dalnolia.model.bbsEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的帖子列表（板块、频道、我的帖子）。parts: pagecount, pageindex, threadlist[]
 */
public class ForumThreadList {

	private int pageCount;
	private int currentPage;
	private List<ThreadDetail_Base> dataList = new ArrayList<ThreadDetail_Base>();

	public ForumThreadList() {
	}

	public static ForumThreadList parse(JSONObject json) {
		ForumThreadList list = new ForumThreadList();
		list.read(json);
		return list;
	}

	/**
	 * Appends rather than replaces, so calling it twice on one instance doubles dataList. Each
	 * static parse shown calls it on a fresh object.
	 */
	protected void read(JSONObject json) {
		pageCount = json.optInt("pagecount");
		// A missing pageindex defaults to 1, while a missing pagecount gives 0.
		currentPage = json.optInt("pageindex", 1);
		JSONArray threads = json.optJSONArray("threadlist");
		if (threads != null) {
			for (int i = 0; i < threads.length(); i++) {
				JSONObject item = threads.optJSONObject(i);
				if (item != null) {
					dataList.add(ThreadDetail_Base.parse(item));
				}
			}
		}
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public List<ThreadDetail_Base> getDataList() {
		return dataList;
	}
}
