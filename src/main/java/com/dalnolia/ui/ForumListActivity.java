package com.dalnolia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 板块的帖子列表，可在此板块发帖
 */
public class ForumListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private static final String TAG = "ForumListActivity";
	protected TextView back, title, post;
	XListView mListView;
	ForumThreadList mList = new ForumThreadList();
	ForumThreadList mTempList;
	ThreadListAdapter mAdapter;
	int forumID = 0;
	String forumName = "";
	LinearLayout listLoading;
	LinearLayout loadFaillayout;

	/**
	 * 0 失败或没有更多，1 首次加载，2 下拉刷新，3 加载更多
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mAdapter == null) {
					mAdapter = new ThreadListAdapter(ForumListActivity.this, mListView);
					mListView.setAdapter(mAdapter);
				}
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				mListView.setPullLoadEnable(false);
				mListView.removeFooter(true);
				break;
			case 1:
			case 2:
				mList = mTempList;
				mAdapter = new ThreadListAdapter(ForumListActivity.this, mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				if (msg.what == 2) {
					onLoad();
				}
				if (mList.getPageCount() <= mList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				break;
			case 3:
				mList.getDataList().addAll(mTempList.getDataList());
				mList.setCurrPage(mTempList.getCurrentPage());
				mAdapter.setList(mList);
				onLoad();
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forumlist);
		forumID = getIntent().getIntExtra("forumid", 0);
		forumName = getIntent().getStringExtra("forumname");
		initView();
		getData(1, 1);
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(forumName);
		post = (TextView) findViewById(R.id.forumlist_post);
		post.setOnClickListener(this);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.forumlist_listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0行是下拉刷新的头
				if (position < 1 || position > mList.getDataList().size()) {
					return;
				}
				openThread(mList.getDataList().get(position - 1));
			}
		});
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getData(1, 1);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 发帖回来后刷新，新帖在第一页
		mListView.setPullLoadEnable(false);
		getData(2, 1);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == post) {
			ActivityJumpControl.getInstance(this).gotoThreadPostActivity(forumID,
					forumName);
		}
	}

	@Override
	public void onRefresh() {
		mListView.setPullLoadEnable(false);
		getData(2, 1);
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		getData(3, mList.getCurrentPage() + 1);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mListView.setRefreshTime(df.format(new Date()));
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	/**
	 * 列表地址
	 */
	protected String getUrl(int pageindex) {
		return ApiConfig.URL_BBS_DISCUZ_LIST_REQUEST + "?forumid=" + forumID
				+ "&pageindex=" + pageindex;
	}

	protected void openThread(ThreadDetail_Base thread) {
		ActivityJumpControl.getInstance(this).gotoThreadDetailActivity(thread);
	}

	/**
	 * @param mLoadStatus 1加载、2下拉刷新、3加载更多
	 */
	private void getData(final int mLoadStatus, int pageindex) {
		String url = getUrl(pageindex);
		Log.i(TAG, "帖子列表地址:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						new Thread() {
							public void run() {
								ForumThreadList list = null;
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									list = ThreadDao.GetForumThreadList(response);
								}
								if (list != null && list.getDataList().size() > 0) {
									mTempList = list;
									mHandler.sendEmptyMessage(mLoadStatus);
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
						onLoad();
						if (mAdapter == null) {
							listLoading.setVisibility(View.GONE);
							loadFaillayout.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					}
				});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
