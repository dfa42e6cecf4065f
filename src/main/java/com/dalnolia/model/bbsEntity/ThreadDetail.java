/*
 * Parses a full thread. readBase fills the shared header fields, then this class adds the like
 * count, the body segments, and the reply floors in array order.
 */
package com.dalnolia.model.bbsEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情：基本信息加正文（文字和图片）、点赞数和各楼回复
 */
public class ThreadDetail extends ThreadDetail_Base {

	private static final long serialVersionUID = 1L;

	private int digNum;
	private ArrayList<ImgAndTxtEntity> contentList = new ArrayList<ImgAndTxtEntity>();
	private ArrayList<ReplyDetail> replyList = new ArrayList<ReplyDetail>();

	public ThreadDetail() {
	}

	/**
	 * 解析帖子详情接口的parts
	 */
	public static ThreadDetail parse_2(JSONObject json) {
		ThreadDetail thread = new ThreadDetail();
		// readBase sets only inherited fields, so the steps after it add to the object without
		// overwriting what it set.
		thread.readBase(json);
		thread.digNum = json.optInt("DigNum");
		thread.contentList = ImgAndTxtEntity.parseList(json.optJSONArray("content"));
		JSONArray replies = json.optJSONArray("replies");
		// A missing replies array leaves the list empty. Entries that are not objects are skipped,
		// so replyList can be shorter than the array.
		if (replies != null) {
			for (int i = 0; i < replies.length(); i++) {
				JSONObject item = replies.optJSONObject(i);
				if (item != null) {
					thread.replyList.add(ReplyDetail.parse(item));
				}
			}
		}
		return thread;
	}

	public int getDigNum() {
		return digNum;
	}

	public void setDigNum(int digNum) {
		this.digNum = digNum;
	}

	public List<ImgAndTxtEntity> getContentList() {
		return contentList;
	}

	public ArrayList<ReplyDetail> getReplyList() {
		return replyList;
	}
}
