/*
 * Fetches the user's sign-in status with a GET request that carries the token in the query string.
 * It turns the JSON answer into a SimpleResult whose content is a map of every top-level key.
 * Success means "ret" equals 0. A body that is not JSON becomes a ParseError for the error
 * listener.
 */
package com.dalnolia.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalnolia.api.ApiConfig;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 用户签到信息：今日是否已签到(msg)、连续签到天数(haskeepdays)、今日签到排名(rank)、今日签到人数(total)
 */
public class NetApiVolleyRequestUserSignInfo extends Request<SimpleResult> {

	private final Response.Listener<SimpleResult> mListener;

	public NetApiVolleyRequestUserSignInfo(
			Response.Listener<SimpleResult> listener,
			Response.ErrorListener errorListener, String token) {
		// The token is appended to the URL as given, without URL encoding.
		super(Method.GET, ApiConfig.URL_USER_USERSIGNINFO_REQUEST + "?token="
				+ token, errorListener);
		mListener = listener;
		// Caching is off so every request reaches the server and the sign-in state is never stale.
		setShouldCache(false);
	}

	@Override
	protected Response<SimpleResult> parseNetworkResponse(
			NetworkResponse response) {
		try {
			// The body is decoded with the charset named in the response headers.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			JSONObject obj = new JSONObject(json);
			// ret为0时成功，返回的各项放入HashMap
			HashMap<String, Object> content = new HashMap<String, Object>();
			// Every top-level key is copied, including "ret" and "msg" themselves, so callers read
			// fields such as rank or total from this map by key.
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				content.put(key, obj.get(key));
			}
			// A missing "ret" defaults to 1 and so counts as failure; only an explicit 0 is
			// success.
			SimpleResult result = new SimpleResult(obj.optInt("ret", 1) == 0,
					obj.optString("msg"), content);
			return Response.success(result,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any exception while decoding or parsing is reported as a ParseError to the error
			// listener instead of the success listener.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(SimpleResult response) {
		mListener.onResponse(response);
	}
}
