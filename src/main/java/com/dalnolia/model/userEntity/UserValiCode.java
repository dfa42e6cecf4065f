/*
 * Holds a registration code's id and image address, read from a JSON object.
 */
package com.dalnolia.model.userEntity;

import org.json.JSONObject;

/**
 * 注册验证码
 */
public class UserValiCode {
	private String codeID;// 验证码编号
	private String codeImage;// 验证码图片地址

	public static UserValiCode parse(JSONObject json) {
		UserValiCode code = new UserValiCode();
		// optString yields an empty string rather than null when a key is absent.
		code.codeID = json.optString("codeid");
		code.codeImage = json.optString("codeimage");
		return code;
	}
}
