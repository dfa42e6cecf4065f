/*
 * Searches threads for the "searchContent" extra and lists the results with pull-to-refresh, and
 * tapping a result opens that thread. getData appends the URL-encoded keyword to URL_SEARCH,
 * parses the reply on a background thread into mTempList, and posts to mHandler: the load status
 * on success, or 0 for a server error, a null parse result or a network error. The fail view is
 * shown only while no result has ever been displayed, so later failures keep the old list and just
 * stop the refresh animation.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.adapter.ThreadListAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.dao.ThreadDao;
import com.dalnolia.model.bbsEntity.ForumThreadList;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 搜索结果：标题含关键词（extra "searchContent"）的帖子，点击打开帖子
 */
public class SearchResultActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	private static final String TAG = "SearchResultActivity";
	XListView mListView;
	ForumThreadList mList = new ForumThreadList();
	/**
	 * May be null after parsing, and that case is sent as message 0, so mList is never set to
	 * null.
	 */
	ForumThreadList mTempList;
	ThreadListAdapter mAdapter;
	LinearLayout listLoading;
	LinearLayout loadFaillayout;
	TextView tv_empty;
	String searchContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_result);
		searchContent = getIntent().getStringExtra("searchContent");
		initView();
		getData(1);
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("搜索：" + searchContent);
		TextView tv_back = (TextView) findViewById(R.id.back);
		tv_back.setOnClickListener(this);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		tv_empty = (TextView) findViewById(R.id.search_result_empty);
		mListView = (XListView) findViewById(R.id.ListView_SearchResult);
		// All results come in one request, so pull-up loading is off.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 第0行是下拉刷新的头部
				if (position < 1 || position > mList.getDataList().size()) {
					return;
				}
				Object object = mList.getDataList().get(position - 1);
				// Only rows that are ThreadDetail_Base open a thread.
				if (object instanceof ThreadDetail_Base) {
					ActivityJumpControl.getInstance(SearchResultActivity.this)
							.gotoThreadDetailActivity((ThreadDetail_Base) object);
				}
			}
		});
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list's visibility is left for mHandler to set when the reload finishes.
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				getData(1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	public void onRefresh() {
		getData(2);
	}

	public void onLoadMore() {
		// There is no paging, so this only stops the indicators.
		onLoad();
	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the current time on the header.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date()));
	}

	/**
	 * @param mLoadStatus 1首次加载、2下拉刷新
	 */
	private void getData(final int mLoadStatus) {
		String url = ApiConfig.URL_SEARCH;
		try {
			// The keyword is appended directly, so URL_SEARCH must already end with its parameter
			// name and "=".
			url += URLEncoder.encode(searchContent, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						new Thread() {
							public void run() {
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									mTempList = ThreadDao
											.GetForumThreadList(response);
									// A null parse result is reported as a failure instead of a
									// success.
									mHandler.sendEmptyMessage(mTempList != null ? mLoadStatus
											: 0);
								} else {
									mHandler.sendEmptyMessage(0);
								}
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						// Network errors go through the same case-0 path as server errors.
						mHandler.sendEmptyMessage(0);
					}
				});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 请求失败
				onLoad();
				// A null adapter means nothing has loaded yet, so only then is the fail view
				// shown; after a success the last results stay on screen.
				if (mAdapter == null) {
					listLoading.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				break;
			case 1: // 首次加载
			case 2: // 下拉刷新
				mList = mTempList;
				// The adapter is built once and afterwards only given the new list.
				if (mAdapter == null) {
					mAdapter = new ThreadListAdapter(SearchResultActivity.this,
							mListView);
					mAdapter.setList(mList);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.setList(mList);
				}
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// The empty note is shown when the search returned no threads but the request
				// succeeded.
				tv_empty.setVisibility(mList.getDataList().isEmpty() ? View.VISIBLE
						: View.GONE);
				onLoad();
				break;
			}
		}
	};

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
