/*
 * Queues HTTP GET requests that expect a JSON object reply on the request queue shared through
 * TieXueAndroidApplication, and passes each reply or error to the caller's listeners; the client
 * keeps only an application context.
 */
package com.dalnolia.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.model.baseEntity.ResultWithMessage;
import com.dalnolia.model.bbsEntity.ImageThreadList;

import org.json.JSONObject;

/**
 * 通过应用的请求队列发起网络请求
 */
public class ApiClient {

	/**
	 * Taken from getApplicationContext, so the client never holds on to an Activity.
	 */
	private final Context mAppContext;
	public ApiClient(Context context) {
		mAppContext = context.getApplicationContext();
	}
	public Context getAppContext() {
		return mAppContext;
	}
	private void fetch(String url,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
			// The null body is cast so that the JSONObject constructor is chosen; a GET sends no
			// body.
			final JsonObjectRequest jr = new JsonObjectRequest(
					Request.Method.GET, url, (JSONObject) null, listener, errorListener);
			TieXueAndroidApplication.getInstance().mQueue.add(jr);
	}
	
	public ResultWithMessage getHomeTHreadList(ImageThreadList mList){
		ResultWithMessage result = new ResultWithMessage();
		
		
		
		
		return result;
	}
}
