/*
 * Shows a search box and a set of hot words fetched from the server, and opens
 * SearchResultActivity with either the typed query or a tapped hot word under the "searchContent"
 * extra. onCreate wires the views and starts a Volley GET; its response is parsed on a separate
 * thread, which stores the list in hwlist and signals the main-thread handler. Message 0 makes
 * initData add one clickable TextView per word to the FlowLayout; message 1, sent on a non-zero
 * ret or a network error, shows a toast.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.model.hotwordEntity.HotWordList;
import com.dalnolia.model.hotwordEntity.HotWordObj;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.JsonPaser;
import com.dalnolia.widget.FlowLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * 搜索界面
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SearchActivity";
	private ImageView mSearchButton;
	private EditText et_search_content;
	private FlowLayout mFlowLayout;
	private ImageView iv_search_back;

	/**
	 * Query handed to the result screen; written by the search button or a hot-word tap just
	 * before go2SearchResultActivity reads it.
	 */
	private String searchContent = "";
	/**
	 * Filled on the worker thread in getHotWords and read by initData only after message 0
	 * arrives, so it is set by then.
	 */
	private List<HotWordList> hwlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mFlowLayout = (FlowLayout) findViewById(R.id.id_flowlayout);
		mSearchButton = (ImageView) findViewById(R.id.searchId);
		mSearchButton.setOnClickListener(this);
		iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
		iv_search_back.setOnClickListener(this);
		et_search_content = (EditText) findViewById(R.id.search_contentId);
		getHotWords();
	}

	public void initData() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Inflated with attachToRoot false so each view gets its text and listener before addView
		// places it in the layout.
		for (int i = 0; i < hwlist.size(); i++) {
			final TextView tv = (TextView) mInflater.inflate(R.layout.tv,
					mFlowLayout, false);
			tv.setText(hwlist.get(i).getWordname());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A hot-word tap sets the shared searchContent field from the tapped text, not
					// from the edit box.
					searchContent = tv.getText().toString();
					Log.i(TAG, "点击热词:" + searchContent);
					go2SearchResultActivity();
				}
			});
			mFlowLayout.addView(tv);
		}
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch views the worker thread must not.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initData();
				break;
			case 1:
				Toast.makeText(SearchActivity.this, "获取热词失败,请稍候重试",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void getHotWords() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				ApiConfig.URL_GETHOTWORDS, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {

						Log.i(TAG, response.toString());
						new Thread() {
							public void run() {
								// Only ret 0 counts as success; any other value, such as the
								// default 1 passed here, posts message 1.
								int ret = JSONUtils.getInt(response, "ret", 1);
								if (ret == 0) {
									HotWordObj hwo = JsonPaser
											.getObjectDatas(HotWordObj.class,
													response.toString());
									hwlist = JsonPaser.getArrayDatas(
											HotWordList.class, hwo.getHotwords());
									handler.sendEmptyMessage(0);
								} else {
									handler.sendEmptyMessage(1);
								}
							};
						}.start();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(1);
						Log.i(TAG, "请求失败:" + error.toString());
					}
				});
		// Caching is turned off so each visit requests fresh hot words.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchButton) {
			searchContent = et_search_content.getText().toString();

			// The typed text is not trimmed, so a query made only of spaces passes this check.
			if (searchContent != null && !"".equals(searchContent)) {
				go2SearchResultActivity();
			} else {
				Toast.makeText(SearchActivity.this, "请输入关键词!",
						Toast.LENGTH_SHORT).show();
			}
		}
		if(v == iv_search_back){
			finish();
		}
	}

	private void go2SearchResultActivity() {
		Intent intent = new Intent(SearchActivity.this,
				SearchResultActivity.class);
		intent.putExtra("searchContent", searchContent);
		startActivity(intent);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
