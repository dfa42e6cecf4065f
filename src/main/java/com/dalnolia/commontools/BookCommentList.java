/*
 * Serializable pair of a lawyer id and a chapter id that mark which comment list to view. Both are
 * set once in the constructor and only read afterwards.
 */
package com.dalnolia.commontools;

import java.io.Serializable;

/**
 * 一个律师（bookID）的评价列表所在的位置：查看的律师id和章节id
 */
public class BookCommentList implements Serializable {
	private static final long serialVersionUID = 1L;

	private int viewBookID;
	private int viewChapterID;

	public BookCommentList(int viewBookID, int viewChapterID) {
		this.viewBookID = viewBookID;
		this.viewChapterID = viewChapterID;
	}

	public int getViewBookID() {
		return viewBookID;
	}

	public int getViewChapterID() {
		return viewChapterID;
	}
}
