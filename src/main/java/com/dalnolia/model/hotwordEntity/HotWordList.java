/*
 * Holds a single hot word in its one field, wordname.
 */
package com.dalnolia.model.hotwordEntity;

/**
 * 一个热词
 */
public class HotWordList {

	private String wordname;

	public String getWordname() {
		return wordname;
	}

	public void setWordname(String wordname) {
		this.wordname = wordname;
	}
}
