/*
 * Carries a reply's fields and turns them into form pairs through getParams, adding app=android as
 * a fixed extra pair.
 */
package com.dalnolia.commontools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 一条回复：引用的楼层（-1为不引用）、回复内容、帖子id和回复人的令牌，与回复表单的字段一一对应
 */
public class QuotedReplyPost implements Serializable, IPostObject {
	private static final long serialVersionUID = 1L;

	private int QuotedFloor;
	private String Content;
	private int ThreadID;
	private String UserToken;

	public QuotedReplyPost(int quotedFloor, String content, int threadID,
			String userToken) {
		QuotedFloor = quotedFloor;
		Content = content;
		ThreadID = threadID;
		UserToken = userToken;
	}

	/** 回复表单：与 FalvzixunReplyActivity 提交的字段相同 */
	public List<NameValuePair> getParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Numbers become strings by concatenation, so -1 is sent as "-1".
		params.add(new BasicNameValuePair("QuotedFloor", "" + QuotedFloor));
		// Content and UserToken are added as given, null included; MyPostTool sends a null value
		// as an empty field.
		params.add(new BasicNameValuePair("Content", Content));
		params.add(new BasicNameValuePair("ThreadID", "" + ThreadID));
		params.add(new BasicNameValuePair("UserToken", UserToken));
		params.add(new BasicNameValuePair("app", "android"));
		return params;
	}
}
