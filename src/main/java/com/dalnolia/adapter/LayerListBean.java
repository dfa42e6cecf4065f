/*
 * XStream reads the header element into a LayerHeadBean and each layer element into the list.
 */
package com.dalnolia.adapter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

/**
 * book/newarealist.aspx 的返回：
 * &lt;layerlist&gt;&lt;header&gt;...&lt;/header&gt;&lt;layer&gt;...&lt;/layer&gt;...&lt;/layerlist&gt;
 */
@XStreamAlias("layerlist")
public class LayerListBean {

	@XStreamAlias("header")
	private LayerHeadBean header;

	/**
	 * Implicit: layer elements sit directly under layerlist with no wrapping element.
	 */
	@XStreamImplicit(itemFieldName = "layer")
	private ArrayList<LayerBean> arrayList;

	public LayerHeadBean getHeader() {
		return header;
	}

	/** 没有 layer 元素时为空列表 */
	public ArrayList<LayerBean> getArrayList() {
		// XStream leaves the field null when no layer element is present; the list made here is
		// kept, so later calls return the same list.
		if (arrayList == null) {
			arrayList = new ArrayList<LayerBean>();
		}
		return arrayList;
	}
}
