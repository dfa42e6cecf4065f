/*
 * Shows one lawyer's photos in a grid. onCreate builds the page through the base class's setPage,
 * then getData fetches the lawyer's profile JSON using the id passed in the intent. A successful
 * response is decoded as GB2312 and sets the title from bookName. It then replaces items with the
 * array under key(), attaches a new ItemsAdapter and lets showState choose between list, empty and
 * failed views by the array length. Subclasses can override layout(), key(), title() and
 * itemView() to list another array the same way.
 */
package com.dalnolia.commontools;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 律师相册：律师资料（getlawyerinfo.aspx）中的照片 photos。BookCommonListActivity 以同样方式列出评价。
 */
public class LawerAlbumActivity extends LawerPageActivity {
	/**
	 * Starts empty; each successful response replaces it, and ItemsAdapter and itemView read it by
	 * position.
	 */
	protected JSONArray items = new JSONArray();
	private AbsListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(layout(), title(""));
		// Looked up only after setPage has set the content view; held as AbsListView so the
		// layout's list widget type is not fixed here.
		listView = (AbsListView) findViewById(R.id.lawer_items);
		getData();
	}

	protected int layout() {
		return R.layout.activity_lawer_album;
	}

	/**
	 * A missing extra gives 0, which is still sent as id=0.
	 */
	protected int lawerId() {
		return getIntent().getIntExtra("LawerId", 0);
	}

	/** 律师资料中要列出的一项 */
	protected String key() {
		return "photos";
	}

	protected String title(String name) {
		return name + "律师的相册";
	}

	@Override
	protected void getData() {
		// The base class calls this again when the failed view is tapped, so each retry starts a
		// new request.
		new AsyncHttpClient().get("http://mapi.148365.com/user/getlawyerinfo.aspx?id=" + lawerId(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// Any failure here, such as bad encoding, invalid JSON, a missing
							// bookName or a missing array, falls to the catch and shows the failed
							// state.
							JSONObject jo = new JSONObject(new String(responseBody, "GB2312"));
							((TextView) findViewById(R.id.title)).setText(title(jo.getString("bookName")));
							// Assigned before the adapter is built so getCount sees the new
							// length; an empty array leads to showState with 0, the no-data view.
							items = jo.getJSONArray(key());
							listView.setAdapter(new ItemsAdapter());
							showState(listView, items.length());
						} catch (Exception e) {
							e.printStackTrace();
							// -1 shows the failed view, which can be tapped to retry.
							showState(listView, -1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						showState(listView, -1);
					}
				});
	}

	/** 一张照片 */
	protected View itemView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled ImageView when the list passes one back; only new views get the size
		// and scale setup.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(this);
			// Full column width and a fixed height of 240 pixels, using GridView.LayoutParams for
			// the grid parent.
			iv.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Each array element is taken as an image URL string; optString gives an empty string for
		// an index with no value.
		ImageLoader.getInstance().displayImage(items.optString(position), iv);
		return iv;
	}

	/**
	 * Reads the outer items field on every call instead of keeping a copy, so it reflects the
	 * latest assignment.
	 */
	class ItemsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.length();
		}

		@Override
		public Object getItem(int position) {
			return items.opt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return itemView(position, convertView, parent);
		}
	}
}
