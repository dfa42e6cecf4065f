package com.dalnolia.commontools;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 律师相册：律师资料（getlawyerinfo.aspx）中的照片 photos
 */
public class LawerAlbumActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "LawerAlbumActivity";
	private TextView title;
	private GridView gridView;
	private LinearLayout viewLoading, viewFailed, viewNodata;
	private ArrayList<String> photos = new ArrayList<String>();
	private int lawerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lawer_album);
		lawerId = getIntent().getIntExtra("LawerId", 0);
		TextView back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		back.setOnClickListener(this);
		title.setText("律师相册");
		gridView = (GridView) findViewById(R.id.album_grid);
		viewLoading = (LinearLayout) findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) findViewById(R.id.view_load_fail);
		viewNodata = (LinearLayout) findViewById(R.id.view_load_nodata);
		viewFailed.setOnClickListener(this);
		getData();
	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://mapi.148365.com/user/getlawyerinfo.aspx?id=" + lawerId,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject jo = new JSONObject(new String(responseBody, "GB2312"));
							title.setText(jo.getString("bookName") + "律师的相册");
							photos.clear();
							JSONArray ja = jo.optJSONArray("photos");
							for (int i = 0; ja != null && i < ja.length(); i++) {
								photos.add(ja.getString(i));
							}
							viewLoading.setVisibility(View.GONE);
							viewFailed.setVisibility(View.GONE);
							viewNodata.setVisibility(photos.size() == 0 ? View.VISIBLE : View.GONE);
							gridView.setVisibility(photos.size() == 0 ? View.GONE : View.VISIBLE);
							gridView.setAdapter(new AlbumAdapter());
						} catch (Exception e) {
							e.printStackTrace();
							showFailed();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						showFailed();
					}
				});
	}

	private void showFailed() {
		viewLoading.setVisibility(View.GONE);
		viewFailed.setVisibility(View.VISIBLE);
		viewNodata.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
	}

	class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(LawerAlbumActivity.this);
				iv.setLayoutParams(new GridView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 240));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			ImageLoader.getInstance().displayImage(photos.get(position), iv);
			return iv;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.view_load_fail) {
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			getData();
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
