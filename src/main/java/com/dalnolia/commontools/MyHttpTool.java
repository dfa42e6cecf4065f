/*
 * Performs blocking GET requests. getString runs fetch on a new thread and waits up to twice the
 * timeout for it, returning the body or an empty string. fetch sets connect and read timeouts, and
 * read, which MyPostTool also uses, returns the body only for HTTP 200 and decodes it with the
 * given charset or the one in Content-Type. GetConnectionNetWorkIs2G separately classifies a
 * network type pair as 2G mobile.
 */
package com.dalnolia.commontools;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的GET请求，在工作线程里调用：请求放在另一个线程里做，
 * 本线程等它结束；失败时返回空串。
 */
public class MyHttpTool {
	private static final String TAG = "MyHttpTool";
	/**
	 * Milliseconds, applied to both connect and read; getString waits twice this, 30 seconds.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 按响应头声明的字符集解码，没有声明时按UTF-8
	 */
	public String get(String url) {
		return getString(url, null);
	}

	/**
	 * 按给定的字符集解码（null时按响应头或UTF-8）
	 */
	public String getString(final String url, final String charset) {
		// One-element array so the worker thread can hand back its result; it stays "" if the wait
		// ends first.
		final String[] result = new String[] { "" };
		Thread worker = new Thread() {
			@Override
			public void run() {
				result[0] = fetch(url, charset);
			}
		};
		worker.start();
		try {
			// Waits at most 30000 ms; if the worker is still running, the empty default is
			// returned while the worker goes on.
			worker.join(TIMEOUT * 2);
		} catch (InterruptedException e) {
			// An interrupt also ends the wait, and whatever result holds is returned.
			e.printStackTrace();
		}
		return result[0];
	}

	private String fetch(String url, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			return read(conn, charset);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a bad URL or a timeout, gives an empty string.
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 答复的正文（状态不是200时为空串），按给定字符集或响应头声明的字符集（默认UTF-8）解码 */
	static String read(HttpURLConnection conn, String charset) throws java.io.IOException {
		// Any status other than 200, even another 2xx code, gives an empty body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			Log.i(TAG, "请求失败:" + conn.getResponseCode() + " " + conn.getURL());
			return "";
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		// A given charset wins over the header. Example: charset null with Content-Type
		// "text/html; charset=GBK" decodes as GBK.
		return new String(out.toByteArray(), charset != null ? charset : charsetOf(conn.getContentType()));
	}

	static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				// Matched case-insensitively with quotes removed. Example: Charset="utf-8" yields
				// utf-8.
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring("charset=".length()).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	/**
	 * 是否为2G移动网络（GPRS、EDGE、CDMA、1xRTT、iDEN）
	 */
	public static boolean GetConnectionNetWorkIs2G(int netType, int netSubType) {
		// Any non-mobile type, such as Wi-Fi, is never counted as 2G.
		if (netType != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		switch (netSubType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return true;
		default:
			return false;
		}
	}
}
