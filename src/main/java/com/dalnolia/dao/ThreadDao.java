/*
 * Static helpers that each read the "parts" object of a server response and hand it to the
 * matching model's parse method. A JSONException is printed and swallowed. getThreadDatail then
 * returns a default ThreadDetail, while every list method returns null, so callers of the list
 * methods must check for null. The hot, home and reply lists all parse through HomeThreadList, so
 * those three responses share one format.
 */
package com.dalnolia.dao;

import com.dalnolia.model.bbsEntity.ForumThreadList;
import com.dalnolia.model.bbsEntity.HomeImageList;
import com.dalnolia.model.bbsEntity.HomeThreadList;
import com.dalnolia.model.bbsEntity.ImageThreadList;
import com.dalnolia.model.bbsEntity.ThreadDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadDao {

	// 获取帖子详情
	public static ThreadDetail getThreadDatail(JSONObject json){
		// Callers get this default object if "parts" cannot be read.
		ThreadDetail thread=new ThreadDetail();
		try {
			// The detail response goes through parse_2, unlike the list methods, which call parse.
			thread=ThreadDetail.parse_2(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return thread;
	}


	// 获取板块下面的帖子
	public static ForumThreadList GetForumThreadList(JSONObject json) {
		ForumThreadList mList=null;
		try {
			mList=ForumThreadList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	// 获取首页热门帖子列表
	public static HomeThreadList GetHomeHotThreadList(JSONObject json) {
		HomeThreadList mList=null;
		try {
			mList=HomeThreadList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	// 获取首页图片列表
	public static HomeImageList GetHomeImageListList(JSONObject json) {
		HomeImageList mList=null;
		try {
			mList=HomeImageList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	// 获取首页帖子列表
	public static HomeThreadList GetHomeThreadList(JSONObject json) {
		HomeThreadList mList=null;
		try {
			mList=HomeThreadList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	public static ImageThreadList GetImageThreadList(JSONObject json) {
		ImageThreadList mList = null;
		try {
			mList = ImageThreadList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	//帖子回复列表
	public static HomeThreadList GetThreadReplyList(JSONObject json){
	    HomeThreadList mList = null;
	    try {
	        mList = HomeThreadList.parse(json.getJSONObject("parts"));
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    return mList;
	}
}
