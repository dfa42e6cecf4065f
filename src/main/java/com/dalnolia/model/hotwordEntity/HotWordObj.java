/*
 * Holds the hot word reply, whose hotwords field is JSON text still to be parsed.
 */
package com.dalnolia.model.hotwordEntity;

/**
 * 热词接口的返回：hotwords为热词数组的JSON文本
 */
public class HotWordObj {

	private String hotwords;

	public String getHotwords() {
		return hotwords;
	}

	public void setHotwords(String hotwords) {
		this.hotwords = hotwords;
	}
}
