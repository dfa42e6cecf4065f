/*
 * Read-only paging header filled by XStream; both counts are ints, so a missing element leaves 0.
 */
package com.dalnolia.adapter;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 律师列表的分页信息：&lt;header&gt;&lt;PageCount/&gt;&lt;TotalCount/&gt;&lt;/header&gt;
 */
@XStreamAlias("header")
public class LayerHeadBean {

	@XStreamAlias("PageCount")
	private int pageCount;

	@XStreamAlias("TotalCount")
	private int totalCount;

	public int getPageCount() {
		return pageCount;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
