package com.dalnolia.commontools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 同步的表单提交（multipart/form-data）：文字字段按UTF-8，图片（可为null）压成JPEG
 * 以 image1、image2 上传。在工作线程里调用；失败时返回空串。
 */
public class MyPostTool {
	private static final int TIMEOUT = 30000;
	private static final String LINE = "\r\n";

	public String post(String url, List<NameValuePair> params, Bitmap img1,
			Bitmap img2) {
		String boundary = "----dalnolia" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (params != null) {
				for (NameValuePair pair : params) {
					String value = pair.getValue() == null ? "" : pair.getValue();
					write(body, "--" + boundary + LINE);
					write(body, "Content-Disposition: form-data; name=\""
							+ pair.getName() + "\"" + LINE);
					write(body, "Content-Type: text/plain; charset=UTF-8" + LINE + LINE);
					write(body, value + LINE);
				}
			}
			Bitmap[] images = new Bitmap[] { img1, img2 };
			for (int i = 0; i < images.length; i++) {
				if (images[i] == null) {
					continue;
				}
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				images[i].compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
				write(body, "--" + boundary + LINE);
				write(body, "Content-Disposition: form-data; name=\"image" + (i + 1)
						+ "\"; filename=\"image" + (i + 1) + ".jpg\"" + LINE);
				write(body, "Content-Type: image/jpeg" + LINE + LINE);
				body.write(jpeg.toByteArray());
				write(body, LINE);
			}
			write(body, "--" + boundary + "--" + LINE);

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode(body.size());
			OutputStream out = conn.getOutputStream();
			out.write(body.toByteArray());
			out.close();

			return MyHttpTool.read(conn, null);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void write(ByteArrayOutputStream out, String s)
			throws java.io.IOException {
		out.write(s.getBytes("UTF-8"));
	}
}
