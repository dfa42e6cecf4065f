package com.dalnolia.commontools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 律师的评价：律师资料（getlawyerinfo.aspx）中用户给的评分和评价 comments
 */
public class BookCommonListActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "BookCommonListActivity";
	private ListView listView;
	private LinearLayout viewLoading, viewFailed, viewNodata;
	private ArrayList<JSONObject> comments = new ArrayList<JSONObject>();
	private int bookID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_comments);
		bookID = getIntent().getIntExtra("bookID", 0);
		TextView back = (TextView) findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.title);
		back.setOnClickListener(this);
		title.setText(getIntent().getStringExtra("title") + "律师的评价");
		listView = (ListView) findViewById(R.id.comments_list);
		viewLoading = (LinearLayout) findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) findViewById(R.id.view_load_fail);
		viewNodata = (LinearLayout) findViewById(R.id.view_load_nodata);
		viewFailed.setOnClickListener(this);
		getData();
	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://mapi.148365.com/user/getlawyerinfo.aspx?id=" + bookID,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject jo = new JSONObject(new String(responseBody, "GB2312"));
							comments.clear();
							JSONArray ja = jo.optJSONArray("comments");
							for (int i = 0; ja != null && i < ja.length(); i++) {
								comments.add(ja.getJSONObject(i));
							}
							viewLoading.setVisibility(View.GONE);
							viewFailed.setVisibility(View.GONE);
							viewNodata.setVisibility(comments.size() == 0 ? View.VISIBLE : View.GONE);
							listView.setVisibility(comments.size() == 0 ? View.GONE : View.VISIBLE);
							listView.setAdapter(new CommentAdapter());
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
		listView.setVisibility(View.GONE);
	}

	class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BookCommonListActivity.this).inflate(
						R.layout.book_comment_item, null);
			}
			JSONObject c = comments.get(position);
			((TextView) convertView.findViewById(R.id.comment_user)).setText(
					c.optString("UserName") + "  " + c.optString("Score") + "分");
			((TextView) convertView.findViewById(R.id.comment_content)).setText(c.optString("Content"));
			((TextView) convertView.findViewById(R.id.comment_date)).setText(c.optString("CreateDate"));
			return convertView;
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
