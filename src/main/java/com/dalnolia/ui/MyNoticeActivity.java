/*
 * Shows the user's notices in a paged pull-to-refresh list and clears the reply badge when opened.
 * onCreate reads the token, starts the first page load and broadcasts APP_NOTICE with a reply
 * count of 0. getData fetches one page, parses it on a worker thread into mTempList, and posts
 * either the load status (1 first load, 2 refresh, 3 load more) or 0 with the status in arg1.
 * mHandler replaces mList for 1 and 2, appends for 3, and for 0 shows a dialog and undoes a
 * load-more page step. onLoad then stops the list indicators and sets which gestures are enabled
 * again.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.adapter.NoticeListAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dao.UserDao;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.model.userEntity.NoticeList;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyNoticeActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	LinearLayout listLoading;
	LinearLayout loadFaillayout;
	XListView mListView;
	NoticeListAdapter mAdapter;
	/**
	 * Stays null when no user is logged in; string concatenation then puts "token=null" into the
	 * URL.
	 */
	String mUserToken;
	/**
	 * The list being shown; its current page number drives load-more.
	 */
	NoticeList mList = new NoticeList();
	/**
	 * The last parsed page, written on the worker thread and read by mHandler after the message
	 * arrives.
	 */
	NoticeList mTempList = new NoticeList();
	/**
	 * Error text for the dialog; set before message 0 is posted.
	 */
	String netMSG = "";
	User mUser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_notice);
		mUser = UserManager.getUserManager(MyNoticeActivity.this).getUser();
		if (mUser != null) {
			mUserToken = mUser.getUsertoken();
		}
		InitView();
		// 1: 首次加载
		getData(1, 1, mUserToken);

		// 标记设置页需要刷新
		TieXueAndroidApplication.settingWantsRefresh = true;
		// 清空消息我回复的角标
		TieXueAndroidApplication.mNoticeReplyCount = 0;
		// 发送广播
		Intent manData = new Intent("com.dalnolia.action.APP_NOTICE");
		// Opening this page clears the reply-notice badge. msgMyCount is passed on unchanged.
		manData.putExtra("noticeReplyCount", 0);
		manData.putExtra("msgMyCount", TieXueAndroidApplication.mMsgMyCount);
		sendBroadcast(manData);
	}

	private void InitView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.ListView_MyNotice_List);
		mListView.setPullLoadEnable(true); // 加载更多
		mListView.setPullRefreshEnable(true);// 下拉刷新
		mListView.setXListViewListener(this);// 进行监听
		mListView.setOnItemClickListener(NoticeReplyActivity.openThread(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// details_imageview_gohome: 返回首页
		if (id == R.id.details_imageview_gohome || id == R.id.title_left_back_layout) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		// The other gesture is disabled while a load runs, so refresh and load-more never overlap.
		// onLoad re-enables refresh, and load-more while pages are left.
		mListView.setPullLoadEnable(false);
		// 2: 下拉刷新
		getData(2, 1, mUserToken);
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// The page is advanced before the request, e.g. current 2 requests page 3; a failed load
		// steps it back to 2 in mHandler case 0.
		mList.setCurrPage(mList.getCurrentPage() + 1);
		// 3: 加载更多
		getData(3, mList.getCurrentPage(), mUserToken);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListView.setRefreshTime(df.format(date));
		} catch (Exception e) {
			// Fallback label if formatting the time throws.
			mListView.setRefreshTime("刚刚");
		}
		// Load-more stays on only while pages remain, e.g. 5 pages at page 3 enables it and 3 at 3
		// disables it.
		mListView.setPullLoadEnable(mList.getPageCount() > mList.getCurrentPage());
		mListView.setPullRefreshEnable(true);
	}

	private void getData(final int mLoadStatus, int pageIndex, final String userToken) {
		String url = ApiConfig.URL_MESSAGE_NOTICE_REQUEST + "?token=" + userToken + "&pageindex=" + pageIndex;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,

		new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject tj) {
				// Parsing runs off the main thread. The handler's message code equals the load
				// status, or 0 on error with the load status as arg1.
				new Thread() {
					public void run() {
						// "ret" 0 means success; a missing key defaults to 1 and is treated as an
						// error.
						int resultCode = JSONUtils.getInt(tj, "ret", 1);
						if (resultCode == 0) {
							mTempList = UserDao.GetMyNoticeList(tj);
							mHandler.sendEmptyMessage(mLoadStatus);
						} else {
							netMSG = JSONUtils.getString(tj, "msg", "网络错误");
							mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();
						}
						super.run();
					}
				}.start();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				netMSG = "网络错误";
				// Besides posting message 0, a network failure swaps the list for the failure
				// layout.
				mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}

		});
		// Caching is off, so every refresh and page request goes to the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// First load: on the last page, load-more is turned off and its footer removed,
				// e.g. 1 page at page 1.
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				// The first load replaces mList and binds a fresh adapter; unlike cases 2 and 3,
				// it does not call onLoad.
				mList = mTempList;
				// 根据列表设置适配器
				mAdapter = new NoticeListAdapter(MyNoticeActivity.this, mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);

				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				break;
			case 2:
				// A refresh replaces the whole list with page 1, reusing the adapter if one
				// exists.
				mList = mTempList;
				// 根据列表设置适配器
				if (mAdapter == null) {
					mAdapter = new NoticeListAdapter(MyNoticeActivity.this, mListView);
				}
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);

				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				onLoad();
				break;
			case 3:
				// The last-page check uses the page info the server just returned.
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				// Load-more appends the new page's items to the existing list, so mList keeps its
				// own page counters.
				mList.getDataList().addAll(mTempList.getDataList());
				mAdapter.setList(mList);

				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				onLoad();
				break;
			case 0:
				new DialogAlert(MyNoticeActivity.this, "提示", netMSG).show();
				// The footer is removed on any error. A failed load-more steps its page back.
				mListView.removeFooter(true);
				// arg1 carries the load status that failed; only a failed load-more (3) undoes its
				// page step.
				if (msg.arg1 == 3) {
					mList.setCurrPage(mList.getCurrentPage() - 1);
				}
				onLoad();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected String getPageTag() {
		return "MyNoticeActivity";
	}
}
