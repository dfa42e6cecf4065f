/*
 * Represents one piece of body content as a text and an image URL, either of which may be empty.
 * parseList builds the list form used by threads, replies and galleries.
 */
package com.dalnolia.model.bbsEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 正文的一段：一段文字、一张图片，或图片带说明
 */
public class ImgAndTxtEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String txt;
	private String img;

	public static ImgAndTxtEntity parse(JSONObject json) {
		ImgAndTxtEntity entity = new ImgAndTxtEntity();
		// Both fields default to "" rather than null, so an empty string marks a segment without
		// text or without an image.
		entity.txt = json.optString("Txt", "");
		entity.img = json.optString("Img", "");
		return entity;
	}

	/**
	 * 解析正文数组，没有时返回空列表
	 */
	public static ArrayList<ImgAndTxtEntity> parseList(JSONArray array) {
		ArrayList<ImgAndTxtEntity> list = new ArrayList<ImgAndTxtEntity>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Entries that are not JSON objects are dropped.
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					list.add(parse(item));
				}
			}
		}
		return list;
	}

	public String getTxt() {
		return txt;
	}

	public String getImg() {
		return img;
	}
}
