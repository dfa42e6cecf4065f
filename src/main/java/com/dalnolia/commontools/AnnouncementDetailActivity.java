/*
 * Shows one court announcement, chosen by the thread id that comes in the launching intent.
 * onCreate binds the views, then getData sends an asynchronous GET. The GB2312 JSON reply either
 * fills the text views or switches to the failure view with a toast. setFailed and setSuccess
 * switch between the failure view and the scroll content, and both hide the loading and no-data
 * views. Tapping the failure view sends the request again, and back finishes the activity.
 */
package com.dalnolia.commontools;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView topTitleView;
	private TextView topBackView;
	private LinearLayout loadingLinear;
	private LinearLayout nodataLinear;
	private LinearLayout failedLinear;
	private ScrollView scrollView;
	private TextView currentPersonView;
	private TextView fayuanView;
	private TextView banmianView;
	private TextView kandengTimeView;
	private TextView uploadTimeView;
	private TextView titleView;
	private TextView contentView;
	/**
	 * Replaced in initViews by the intent extra, which is null if the extra is absent.
	 */
	private String threadId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_detail);
		// initViews must run first, because getData reads threadId and its callbacks write to the
		// bound views.
		initViews();
		getData();
	}

	private void getData() {
		// Sends threadid with the intent's id and type with the value 1.
		String url = ApiConfig.GetURL(ApiConfig.URL_ANNOUNCE_DETAIL,
				"threadid", threadId, "type", "1");
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The content area is shown before parsing. A JSON error swaps in the failure
					// view, which retries on tap.
					setSuccess();
					// If GB2312 decoding is unsupported, the content view stays visible but empty,
					// because setSuccess already ran.
					String result = new String(responseBody, "GB2312");
					JSONObject resultObj = new JSONObject(result);
					// ret 0 means success; any other value shows the failure view and toasts the
					// server's msg. A missing key throws JSONException, which also ends in the
					// failure view.
					int ret = resultObj.getInt("ret");
					String msg = resultObj.getString("msg");
					if (ret == 0) {
						JSONArray contentArr = resultObj.getJSONArray("content");
						// Only the first element of content is shown; an empty array throws
						// JSONException and leads to the failure view.
						JSONObject contentObj = contentArr.getJSONObject(0);
						String LegalPerson = contentObj.getString("LegalPerson");
						String Court = contentObj.getString("Court");
						String ListingForum = contentObj.getString("ListingForum");
						String ListingDate = contentObj.getString("ListingDate");
						String NoticeTypeName = contentObj.getString("NoticeTypeName");
						String NoticeContent = contentObj.getString ("NoticeContent");
						currentPersonView.setText(LegalPerson);
						fayuanView.setText(Court);
						banmianView.setText("刊登版面:" +ListingForum);
						kandengTimeView.setText("刊登日期:" + ListingDate);
						uploadTimeView.setText("上传日期:" + ListingDate);
						titleView.setText(NoticeTypeName);
						// Four leading spaces indent the first line of the notice text.
						contentView.setText("    " + NoticeContent);
					} else {
						setFailed();
						Toast.makeText(AnnouncementDetailActivity.this, msg,
								1000).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					setFailed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Reached on network errors and non-success status codes; the tappable failure
				// view offers a retry.
				setFailed();
				Toast.makeText(AnnouncementDetailActivity.this, "获取公告失败",
						1000).show();
			}
		});
	}

	private void initViews() {
		threadId = getIntent().getStringExtra("threadId");
		topTitleView = (TextView) findViewById(R.id.title);
		topBackView = (TextView) findViewById(R.id.back);
		loadingLinear = (LinearLayout) findViewById(R.id.view_loading);
		nodataLinear = (LinearLayout) findViewById(R.id.view_load_nodata);
		failedLinear = (LinearLayout) findViewById(R.id.view_load_fail);
		scrollView = (ScrollView) findViewById(R.id.announce_detail_scroll);
		currentPersonView = (TextView) findViewById(R.id.announce_detail_currentperson);
		titleView = (TextView) findViewById(R.id.announce_detail_title);
		contentView = (TextView) findViewById(R.id.announce_detail_content);
		fayuanView = (TextView) findViewById(R.id.announce_detail_fayuan);
		banmianView = (TextView) findViewById(R.id.announce_detail_banmian);
		kandengTimeView = (TextView) findViewById(R.id.announce_detail_kandeng);
		uploadTimeView = (TextView) findViewById(R.id.announce_detail_upload);
		topTitleView.setText("法院公告");
		failedLinear.setOnClickListener(this);
		topBackView.setOnClickListener(this);
	}

	private void setFailed() {
		loadingLinear.setVisibility(View.GONE);
		nodataLinear.setVisibility(View.GONE);
		failedLinear.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);

	}

	private void setSuccess() {
		loadingLinear.setVisibility(View.GONE);
		nodataLinear.setVisibility(View.GONE);
		failedLinear.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
	}

	@Override
	protected String getPageTag() {
		return "AnnouncementDetailActivity";
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id: the failure view reloads and the back view closes the
		// screen.
		switch (v.getId()) {
		case R.id.view_load_fail:
			getData();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
