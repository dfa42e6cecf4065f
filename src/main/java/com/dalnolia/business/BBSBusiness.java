/*
 * Each public method builds the form fields, posts them with MyPostTool together with up to three
 * bitmaps, and hands the reply text to parseResult.
 */
package com.dalnolia.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalnolia.api.ApiConfig;
import com.dalnolia.commontools.MyPostTool;
import com.dalnolia.model.baseEntity.ResultWithMessage;
import com.dalnolia.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛业务：发帖与回帖，以multipart表单提交（图片为image1至image3）。
 * 方法都是同步的，只能在工作线程中调用；网络不通时返回null
 */
public class BBSBusiness {
	private static final String TAG = "BBSBusiness";

	private Context mContext;

	public BBSBusiness(Context context) {
		mContext = context;
	}

	/**
	 * 回帖：提交到 bbs/reply.aspx
	 */
	public ResultWithMessage getPostThreadResult(String content, int threadID,
			String token, String uid, Bitmap img, Bitmap img1, Bitmap img2) {
		// Unlike a new thread, a reply sends UserID alongside the token.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Content", content));
		params.add(new BasicNameValuePair("ThreadID", String.valueOf(threadID)));
		params.add(new BasicNameValuePair("UserToken", token));
		params.add(new BasicNameValuePair("UserID", uid));
		params.add(new BasicNameValuePair("app", "android"));
		return parseResult(new MyPostTool().post(
				ApiConfig.URL_BBS_REPLY_REQUEST, params, img, img1, img2));
	}

	/**
	 * 发帖：标题和正文已由发帖页按UTF-8做过URL编码
	 */
	public ResultWithMessage getPostThreadResult(String title, String content,
			int forumID, int original, String token, Bitmap img, Bitmap img1,
			Bitmap img2) {
		// No UserID here; the forum and the original flag are sent as strings.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Title", title));
		params.add(new BasicNameValuePair("Content", content));
		params.add(new BasicNameValuePair("ForumID", String.valueOf(forumID)));
		params.add(new BasicNameValuePair("IsOriginal", String.valueOf(original)));
		params.add(new BasicNameValuePair("UserToken", token));
		params.add(new BasicNameValuePair("app", "android"));
		return parseResult(new MyPostTool().post(
				ApiConfig.URL_BBS_POST_REQUEST, params, img, img1, img2));
	}

	/**
	 * 返回格式 {"ret":0,"msg":"..."}，ret为0表示成功；没有返回（网络不通）时为null
	 */
	private ResultWithMessage parseResult(String con) {
		Log.i(TAG, "返回:" + con);
		// A null or empty reply gives null, so callers can tell no reply from a refusal.
		if (con == null || con.length() == 0) {
			return null;
		}
		ResultWithMessage result = new ResultWithMessage();
		try {
			JSONObject jo = new JSONObject(con);
			// ret defaults to 1, so a reply without ret fails: {"ret":0,"msg":"ok"} gives true and
			// "ok", while {"msg":"busy"} gives false and "busy".
			result.setResult(JSONUtils.getInt(jo, "ret", 1) == 0);
			result.setMessage(JSONUtils.getString(jo, "msg", ""));
		} catch (JSONException e) {
			// Reply text that is not JSON still yields a result, marked failed with a fixed
			// message.
			result.setResult(false);
			result.setMessage("服务器返回数据错误");
		}
		return result;
	}
}
