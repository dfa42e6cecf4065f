/*
 * Joins the words of a dictation result into one sentence, taking the first "cw" candidate's "w"
 * from each "ws" entry. A parse error stops the loop, and the words joined so far are returned. So
 * a broken entry midway yields a partial sentence, and only an error before the first word yields
 * an empty string.
 */
package com.dalnolia.commontools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析讯飞听写的结果
 */
public class JsonParser {

	/**
	 * 听写结果形如 {"sn":1,"ws":[{"cw":[{"w":"你好"}]},...]}：
	 * 每个词取第一个候选，依次拼成一句话；无法解析时返回空串
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONObject joResult = new JSONObject(json);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
