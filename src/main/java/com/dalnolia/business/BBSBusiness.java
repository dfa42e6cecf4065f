package com.dalnolia.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalnolia.api.ApiConfig;
import com.dalnolia.model.baseEntity.ResultWithMessage;
import com.dalnolia.utils.JSONUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛业务：发帖与回帖。方法都是同步的，只能在工作线程中调用；网络不通时返回null
 */
public class BBSBusiness {
	private static final String TAG = "BBSBusiness";
	private static final String BOUNDARY = "----DalnoliaFormBoundary7MA4YWxk";
	private static final int TIMEOUT = 20000;

	private Context mContext;

	public BBSBusiness(Context context) {
		mContext = context;
	}

	/**
	 * 回帖：正文连同图片以multipart表单提交到 bbs/reply.aspx
	 */
	public ResultWithMessage getPostThreadResult(String content, int threadID,
			String token, String uid, Bitmap img, Bitmap img1, Bitmap img2) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Content", content));
		params.add(new BasicNameValuePair("ThreadID", String.valueOf(threadID)));
		params.add(new BasicNameValuePair("UserToken", token));
		params.add(new BasicNameValuePair("UserID", uid));
		params.add(new BasicNameValuePair("app", "android"));
		try {
			return parseResult(postForm(ApiConfig.URL_BBS_REPLY_REQUEST,
					params, new Bitmap[] { img, img1, img2 }));
		} catch (IOException e) {
			Log.i(TAG, "回帖失败:" + e.toString());
			return null;
		}
	}

	/**
	 * 发帖：标题和正文已由发帖页按UTF-8做过URL编码，连同图片以multipart表单提交
	 */
	public ResultWithMessage getPostThreadResult(String title, String content,
			int forumID, int original, String token, Bitmap img, Bitmap img1,
			Bitmap img2) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Title", title));
		params.add(new BasicNameValuePair("Content", content));
		params.add(new BasicNameValuePair("ForumID", String.valueOf(forumID)));
		params.add(new BasicNameValuePair("IsOriginal", String.valueOf(original)));
		params.add(new BasicNameValuePair("UserToken", token));
		params.add(new BasicNameValuePair("app", "android"));
		try {
			return parseResult(postForm(ApiConfig.URL_BBS_POST_REQUEST,
					params, new Bitmap[] { img, img1, img2 }));
		} catch (IOException e) {
			Log.i(TAG, "发帖失败:" + e.toString());
			return null;
		}
	}

	/**
	 * multipart表单：文字字段按UTF-8，图片（可为null）以JPEG文件Image、Image1、Image2提交
	 */
	private String postForm(String url, List<NameValuePair> params,
			Bitmap[] images) throws IOException {
		String[] names = new String[] { "Image", "Image1", "Image2" };
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		for (NameValuePair pair : params) {
			out.write(("--" + BOUNDARY + "\r\n").getBytes("utf-8"));
			out.write(("Content-Disposition: form-data; name=\""
					+ pair.getName() + "\"\r\n\r\n").getBytes("utf-8"));
			out.write((pair.getValue() == null ? "" : pair.getValue())
					.getBytes("utf-8"));
			out.write("\r\n".getBytes("utf-8"));
		}
		for (int i = 0; i < images.length; i++) {
			if (images[i] == null) {
				continue;
			}
			out.write(("--" + BOUNDARY + "\r\n").getBytes("utf-8"));
			out.write(("Content-Disposition: form-data; name=\"" + names[i]
					+ "\"; filename=\"" + names[i].toLowerCase() + ".jpg\"\r\n")
					.getBytes("utf-8"));
			out.write("Content-Type: image/jpeg\r\n\r\n".getBytes("utf-8"));
			images[i].compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.write("\r\n".getBytes("utf-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
		out.flush();
		return post(url, "multipart/form-data; boundary=" + BOUNDARY,
				bos.toByteArray());
	}

	/**
	 * 返回格式 {"ret":0,"msg":"..."}，ret为0表示成功
	 */
	private ResultWithMessage parseResult(String con) {
		Log.i(TAG, "返回:" + con);
		ResultWithMessage result = new ResultWithMessage();
		try {
			JSONObject jo = new JSONObject(con);
			result.setResult(JSONUtils.getInt(jo, "ret", 1) == 0);
			result.setMessage(JSONUtils.getString(jo, "msg", ""));
		} catch (JSONException e) {
			result.setResult(false);
			result.setMessage("服务器返回数据错误");
		}
		return result;
	}

	private String post(String url, String contentType, byte[] body)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), "utf-8");
		} finally {
			conn.disconnect();
		}
	}
}
