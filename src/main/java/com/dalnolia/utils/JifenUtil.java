/*
 * Awards points by calling the check-in endpoint with a work type, user type, user id and today's
 * date as path segments. The request is asynchronous and its answer is only logged.
 */
package com.dalnolia.utils;

import android.util.Log;

import com.dalnolia.api.ApiConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 积分：分享("6")、回帖("7")等操作后给用户加积分，与签到("1")同一接口
 */
public class JifenUtil {
	private static final String TAG = "JifenUtil";

	/**
	 * @param workType
	 *            积分类型，1签到，6分享，7回帖
	 * @param userType
	 *            用户类型
	 * @param userID
	 *            用户ID
	 */
	public static void addJifen(String workType, String userType, String userID) {
		// The date uses the pattern yyyy-MM-dd in the device's default time zone, giving
		// URL_QIANDAO + workType/userType/userID/date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String url = ApiConfig.URL_QIANDAO + workType + "/" + userType + "/"
				+ userID + "/" + sdf.format(new Date());
		Log.i(TAG, "加积分url:" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String resultData = new String(arg2, "utf-8");
					Log.i(TAG, "加积分结果:" + resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Failures are logged with the status code only and are not retried.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Log.i(TAG, "加积分失败:" + arg0);
			}
		});
	}
}
