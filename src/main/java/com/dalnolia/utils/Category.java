/*
 * Holds one tab as an id and a display title, both fixed at construction; being Serializable, it
 * can travel in Intent or Bundle extras.
 */
package com.dalnolia.utils;

import java.io.Serializable;

/**
 * 一个分页标签：标签id和显示的标题
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;

	public Category(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
