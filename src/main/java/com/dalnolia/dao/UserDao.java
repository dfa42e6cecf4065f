/*
 * Extracts user data from server responses: a login token, a registration code, friend, message
 * and notice lists, and a single notice. Each method first sets a fallback, either an empty string
 * or a default-constructed object. It returns that fallback when a JSONException is thrown, so
 * that failure never yields null.
 */
package com.dalnolia.dao;

import com.dalnolia.model.userEntity.FriendList;
import com.dalnolia.model.userEntity.MessageList;
import com.dalnolia.model.userEntity.Notice;
import com.dalnolia.model.userEntity.NoticeList;
import com.dalnolia.model.userEntity.UserValiCode;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDao {
	// 登陆后获取到的用户token
	public static String GetLoginUserToken(JSONObject json) {
		String userToken = "";
		try {
			// The token is a top-level field, not inside "parts" like the other responses.
			userToken = json.getString("usertoken");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userToken;
	}

	// 获取注册验证码
	public static UserValiCode getRegisterCode(JSONObject json) {
		UserValiCode code = new UserValiCode();
		try {
			// Here "parts" is an array and only its first element is parsed. An empty array throws
			// JSONException, which leaves the default code.
			code = UserValiCode.parse(json.getJSONArray("parts").getJSONObject(0));
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	// 获取好友列表
	public static FriendList GetMyFriendList(JSONObject json) {
		FriendList mList=new FriendList();
		try {
			mList=FriendList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	// 获取消息列表
	public static MessageList GetMyMessageList(JSONObject json) {
		MessageList mList = new MessageList();
		try {
			mList = MessageList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	// 获取通知列表
	public static NoticeList GetMyNoticeList(JSONObject json) {
		NoticeList mList=new NoticeList();
		try {
			mList=NoticeList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	public static Notice GetNotice(JSONObject json) {
		Notice notice = new Notice();
		try {
			notice = Notice.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notice;
	}
}
