/*
 * Base class for paged lists. A subclass parser calls readPage, which stores pagecount and
 * pageindex and returns the named array; the parser then adds parsed items to the list from
 * getDataList.
 */
package com.dalnolia.model.userEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回的一页数据parts {pagecount, pageindex, <列表名>:[...]}。
 * getCurrentPage和getPageIndex是同一个值（当前页），setCurrPage改它。
 */
public class PageList<T> {
	private int pageCount;
	private int pageIndex;
	private List<T> dataList = new ArrayList<T>();

	/** 读出页数和当前页，返回列表（没有时为空） */
	protected JSONArray readPage(JSONObject json, String listName) {
		pageCount = json.optInt("pagecount");
		// An absent pageindex gives 0 here, whereas ForumThreadList defaults it to 1.
		pageIndex = json.optInt("pageindex");
		JSONArray items = json.optJSONArray(listName);
		// An absent array becomes an empty one, so subclass loops run zero times instead of
		// failing.
		return items == null ? new JSONArray() : items;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getCurrentPage() {
		return pageIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setCurrPage(int page) {
		this.pageIndex = page;
	}

	public List<T> getDataList() {
		return dataList;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getObject(int position) {
		// get throws IndexOutOfBoundsException for any position outside 0 to getCount() minus 1.
		return dataList.get(position);
	}
}
