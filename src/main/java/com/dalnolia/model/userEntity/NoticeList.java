package com.dalnolia.model.userEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一页通知：服务器返回的parts {pagecount, pageindex, notice:[...]}。
 * getCurrentPage和getPageIndex是同一个值（当前页），setCurrPage改它。
 */
public class NoticeList {
	private int pageCount;
	private int pageIndex;
	private List<MyNotice> dataList = new ArrayList<MyNotice>();

	public static NoticeList parse(JSONObject json) throws JSONException {
		NoticeList list = new NoticeList();
		list.pageCount = json.optInt("pagecount");
		list.pageIndex = json.optInt("pageindex");
		JSONArray items = json.optJSONArray("notice");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				list.dataList.add(MyNotice.parse(items.getJSONObject(i)));
			}
		}
		return list;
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

	public List<MyNotice> getDataList() {
		return dataList;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getObject(int position) {
		return dataList.get(position);
	}
}
