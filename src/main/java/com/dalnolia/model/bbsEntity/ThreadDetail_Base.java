/*
 * Holds the header of a thread as used in lists, favourites and history. readBase copies each JSON
 * key into its field, defaulting absent ints to 0 and absent strings to "". toJson writes the same
 * keys back, so parse can read its output and rebuild an equal object. ThreadDetail calls readBase
 * from its own parser to share this mapping. Most fields have setters, but picUrl and
 * contentTypeID are set only by readBase.
 */
package com.dalnolia.model.bbsEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 帖子的基本信息：列表的一行、收藏和历史记录的一条都是它。
 * 视频以HumorID为标识，其余以ThreadID为标识。
 */
public class ThreadDetail_Base implements Serializable {

	private static final long serialVersionUID = 1L;

	private int threadID;
	private String title;
	private String authorName;
	private int authorID;
	private String publishDate;
	private int isAttachment;
	private int viewCount;
	private int postCount;
	private int isLocked;
	private int isSticky;
	private int isValued;
	private int valueLevel;
	private int isOrigin;
	/**
	 * HomeImageList rows carry their picture URL in this field.
	 */
	private String imgURL;
	// 收藏、历史记录的分类：11视频 12话题 13段子
	private int type;
	// 记录类型，"118"为视频
	private String wsType;
	/**
	 * Kept as a string, while threadID is an int. Per the class note, it identifies videos, and
	 * threadID identifies everything else.
	 */
	private String humorID;
	/**
	 * Separate from imgURL; each is read from its own key, ImgURL or PicUrl.
	 */
	private String picUrl;
	// 不为空时打开专题列表
	private String contentTypeID;

	public ThreadDetail_Base() {
	}

	/**
	 * 解析列表中的一条帖子
	 */
	public static ThreadDetail_Base parse(JSONObject json) {
		ThreadDetail_Base thread = new ThreadDetail_Base();
		thread.readBase(json);
		return thread;
	}

	/**
	 * Protected so that subclasses can reuse it. It overwrites every field from a single object,
	 * so a key absent from the JSON resets that field to 0 or "" rather than keeping an earlier
	 * value.
	 */
	protected void readBase(JSONObject json) {
		// Example: {"ThreadID":"42"} gives threadID 42, since optInt converts numeric strings,
		// while {"ThreadID":"abc"} gives 0.
		threadID = json.optInt("ThreadID");
		title = json.optString("Title", "");
		authorName = json.optString("AuthorName", "");
		authorID = json.optInt("AuthorID");
		publishDate = json.optString("PublishDate", "");
		isAttachment = json.optInt("IsAttachment");
		viewCount = json.optInt("ViewCount");
		postCount = json.optInt("PostCount");
		isLocked = json.optInt("IsLocked");
		isSticky = json.optInt("IsSticky");
		isValued = json.optInt("IsValued");
		valueLevel = json.optInt("ValueLevel");
		isOrigin = json.optInt("IsOrigin");
		imgURL = json.optString("ImgURL", "");
		type = json.optInt("Type");
		wsType = json.optString("WsType", "");
		humorID = json.optString("HumorID", "");
		picUrl = json.optString("PicUrl", "");
		contentTypeID = json.optString("ContentTypeID", "");
	}

	/**
	 * Builds a fresh object on each call. A String field holding null makes put drop that key, so
	 * the output lacks it and parse reads it back as "".
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ThreadID", threadID);
			json.put("Title", title);
			json.put("AuthorName", authorName);
			json.put("AuthorID", authorID);
			json.put("PublishDate", publishDate);
			json.put("IsAttachment", isAttachment);
			json.put("ViewCount", viewCount);
			json.put("PostCount", postCount);
			json.put("IsLocked", isLocked);
			json.put("IsSticky", isSticky);
			json.put("IsValued", isValued);
			json.put("ValueLevel", valueLevel);
			json.put("IsOrigin", isOrigin);
			json.put("ImgURL", imgURL);
			json.put("Type", type);
			json.put("WsType", wsType);
			json.put("HumorID", humorID);
			json.put("PicUrl", picUrl);
			json.put("ContentTypeID", contentTypeID);
		} catch (JSONException e) {
			// On a JSONException the stack trace is printed, and the partly filled object is still
			// returned rather than null.
			e.printStackTrace();
		}
		return json;
	}

	public int getThreadID() {
		return threadID;
	}

	public void setThreadID(int threadID) {
		this.threadID = threadID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public int getAuthorID() {
		return authorID;
	}

	public void setAuthorID(int authorID) {
		this.authorID = authorID;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public int getIsAttachment() {
		return isAttachment;
	}

	public void setIsAttachment(int isAttachment) {
		this.isAttachment = isAttachment;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getPostCount() {
		return postCount;
	}

	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}

	public int getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(int isLocked) {
		this.isLocked = isLocked;
	}

	public int getIsSticky() {
		return isSticky;
	}

	public void setIsSticky(int isSticky) {
		this.isSticky = isSticky;
	}

	public int getIsValued() {
		return isValued;
	}

	public void setIsValued(int isValued) {
		this.isValued = isValued;
	}

	public int getValueLevel() {
		return valueLevel;
	}

	public void setValueLevel(int valueLevel) {
		this.valueLevel = valueLevel;
	}

	public int getIsOrigin() {
		return isOrigin;
	}

	public void setIsOrigin(int isOrigin) {
		this.isOrigin = isOrigin;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getWsType() {
		return wsType;
	}

	public void setWsType(String wsType) {
		this.wsType = wsType;
	}

	public String getHumorID() {
		return humorID;
	}

	public void setHumorID(String humorID) {
		this.humorID = humorID;
	}

	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * This getter has no matching setter; the value comes only from readBase. Per the field note,
	 * a non-empty value opens a topic list.
	 */
	public String getContentTypeID() {
		return contentTypeID;
	}
}
