/*
 * Parses one thread's gallery: its id, its title, and the images array turned into ImgAndTxtEntity
 * items.
 */
package com.dalnolia.model.bbsEntity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个帖子的全部图片。parts: ThreadID, Title, images[{Img, Txt}]
 */
public class ImageThreadList {

	private int threadID;
	private String title;
	private List<ImgAndTxtEntity> imageList = new ArrayList<ImgAndTxtEntity>();

	public static ImageThreadList parse(JSONObject json) {
		ImageThreadList list = new ImageThreadList();
		list.threadID = json.optInt("ThreadID");
		list.title = json.optString("Title", "");
		// parseList replaces the initial list and returns an empty one when images is missing, so
		// getImageList never gives null after parse.
		list.imageList = ImgAndTxtEntity.parseList(json.optJSONArray("images"));
		return list;
	}

	public int getThreadID() {
		return threadID;
	}

	public String getTitle() {
		return title;
	}

	public List<ImgAndTxtEntity> getImageList() {
		return imageList;
	}
}
