/*
 * Plain holder that XStream fills from the element names in the aliases. It has getters only, so
 * its values come solely from deserialization. Every field is a String, left null when its element
 * is absent, and LayerListAdapter_old copies them into ranking rows.
 */
package com.dalnolia.adapter;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 律师列表中的一位律师：
 * &lt;layer&gt;&lt;Id/&gt;&lt;Name/&gt;&lt;Locate/&gt;&lt;PhoneNo/&gt;&lt;GoodMark/&gt;&lt;CommentNum/&gt;&lt;/layer&gt;。
 * Locate 为 "纬度-经度_地址"，GoodMark 为律师等级，CommentNum 为执业年限。
 */
@XStreamAlias("layer")
public class LayerBean {

	@XStreamAlias("Id")
	private String id;

	@XStreamAlias("Name")
	private String name;

	@XStreamAlias("Locate")
	private String locate;

	@XStreamAlias("PhoneNo")
	private String phoneNo;

	@XStreamAlias("GoodMark")
	private String goodMark;

	@XStreamAlias("CommentNum")
	private String commentNum;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLocate() {
		return locate;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getGoodMark() {
		return goodMark;
	}

	public String getCommentNum() {
		return commentNum;
	}
}
