/*
 * Parses one reply floor from JSON: the floor number, author, time, like count, comment count, and
 * a body built by ImgAndTxtEntity.parseList.
 */
package com.dalnolia.model.bbsEntity;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子的一层回复；postcount是这一层下的评论数
 */
public class ReplyDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int postID;
	private int floor;
	private String authorName;
	private String replyTime;
	private int digNum;
	private int postcount;
	private ArrayList<ImgAndTxtEntity> contentList = new ArrayList<ImgAndTxtEntity>();

	public static ReplyDetail parse(JSONObject json) {
		ReplyDetail reply = new ReplyDetail();
		reply.postID = json.optInt("PostID");
		reply.floor = json.optInt("Floor");
		reply.authorName = json.optString("AuthorName", "");
		reply.replyTime = json.optString("ReplyTime", "");
		reply.digNum = json.optInt("DigNum");
		// The key is "Postcount" with a lowercase c, unlike "PostCount" in ThreadDetail_Base.
		// optInt gives 0 when the key is absent.
		reply.postcount = json.optInt("Postcount");
		// Replaces the initial list; when content is absent the result is an empty list, never
		// null.
		reply.contentList = ImgAndTxtEntity.parseList(json.optJSONArray("content"));
		return reply;
	}

	public int getPostID() {
		return postID;
	}

	public int getFloor() {
		return floor;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public int getDigNum() {
		return digNum;
	}

	public int getPostcount() {
		return postcount;
	}

	/**
	 * Returns the live list, so changes made through it change this reply.
	 */
	public List<ImgAndTxtEntity> getContentList() {
		return contentList;
	}
}
