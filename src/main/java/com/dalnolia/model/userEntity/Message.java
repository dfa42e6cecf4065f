/*
 * Parses one private or system message from lowercase JSON keys into fields that the getters
 * return unchanged. Ids default to 0 and strings to "" when a key is absent.
 */
package com.dalnolia.model.userEntity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 一条短信（私信或系统消息），作为Intent的"msg"参数传给MsgContentActivity，所以可序列化。
 * authorid是发信人，otherid/othername是会话的对方（回信就发给他）。isread为1表示已读，0表示未读。
 */
public class Message implements Serializable {
	/**
	 * Fixed so that a Message passed through an Intent deserializes against this class.
	 */
	private static final long serialVersionUID = 1L;

	private int authorid;// 发信人ID
	private String userName;// 发信人
	private int otherID;// 对方ID
	private String otherName;// 对方名字
	private int messageID;
	private String messge;// 内容（HTML）
	private String date;
	private int threadID;// 相关帖子，0为没有
	private int isRead;

	public static Message parse(JSONObject json) {
		Message msg = new Message();
		msg.authorid = json.optInt("authorid");
		msg.userName = json.optString("username");
		msg.otherID = json.optInt("otherid");
		msg.otherName = json.optString("othername");
		msg.messageID = json.optInt("messageid");
		// The JSON key is "message", while the field and getter are spelled messge and getMessge.
		// Searches for the field must use that spelling.
		msg.messge = json.optString("message");
		msg.date = json.optString("date");
		msg.threadID = json.optInt("threadid");
		msg.isRead = json.optInt("isread");
		return msg;
	}

	public int getAuthorid() {
		return authorid;
	}

	public String getUserName() {
		return userName;
	}

	public int getOtherID() {
		return otherID;
	}

	public String getOtherName() {
		return otherName;
	}

	public int getMessageID() {
		return messageID;
	}

	public String getMessge() {
		return messge;
	}

	public String getDate() {
		return date;
	}

	public int getThreadID() {
		return threadID;
	}

	public int getIsRead() {
		return isRead;
	}
}
