/*
 * Shows system messages in a pull-to-refresh XListView, fetched page by page from the same message
 * endpoint with type=1. Opening the screen zeroes the app-wide system-message count and broadcasts
 * all notice counts on the APP_NOTICE action. getData, mHandler and onLoad form the same load
 * cycle as the private-message list. Load status 1, 2 or 3 selects first load, refresh or append,
 * and a worker thread fills mTempList before mHandler updates views on the main thread. After the
 * first load, each unread message is reported as read to the server through sendReadData. Tapping
 * a row only hides its unread marker.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.adapter.MessageListAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dao.UserDao;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.model.userEntity.Message;
import com.dalnolia.model.userEntity.MessageList;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 
 * @Description:系统消息列表Activity
 * 
 * @FileName: MsgSysListActivity.java
 * @Package com.dalnolia.ui
 */
public class MsgSysListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	// 滚动加载布局
	LinearLayout listLoading;
	// 加载失败的布局
	LinearLayout loadFaillayout;
	// 系统消息List
	XListView mListView;

	/**
	 * The displayed list and its page counters. onLoadMore bumps its current page, and onLoad
	 * reads the counters.
	 */
	MessageList mList = new MessageList();
	/**
	 * Set by the parsing thread and consumed by mHandler after the posted message arrives.
	 */
	MessageList mTempList = new MessageList();
	/**
	 * Holds the text for the case 0 dialog. It is written before the error message is posted.
	 */
	String netMSG = ""; // 返回的错误消息

	// 适配器
	MessageListAdapter mAdapter;
	String mUserToken;// 当前用户的Token
	User mUser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置当前Activity view
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_systemmsg);
		// 获取TOken
		mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			mUserToken = mUser.getUsertoken();
		}
		this.initView();
		// First load from page 1. Status 1 also triggers the read reports in mHandler case 1.
		this.getData(1, 1, mUserToken);// 下载消息列表
		// 清除未读消息计数
		TieXueAndroidApplication.settingWantsRefresh = true;
		// Opening this screen clears the system-message counter and sets settingWantsRefresh
		// before the counts are broadcast.
		TieXueAndroidApplication.mMsgSysCount = 0;
		// 发送广播通知
		Intent noticeIntent = new Intent("com.dalnolia.action.APP_NOTICE");
		// The other counters are copied unchanged from the application fields. Only msgSysCount is
		// forced to 0.
		noticeIntent.putExtra("noticeReplyCount",
				TieXueAndroidApplication.mNoticeReplyCount);
		noticeIntent.putExtra("noticeAboutMeCount",
				TieXueAndroidApplication.mNoticeAboutMeCount);
		noticeIntent.putExtra("noticeNewThreadCount",
				TieXueAndroidApplication.mNoticeNewTHreadCount);
		noticeIntent.putExtra("msgMyCount",
				TieXueAndroidApplication.mMsgMyCount);
		noticeIntent.putExtra("msgSysCount", 0);
		// Sent once per onCreate, right after the list request is queued, so it does not wait for
		// the load to finish.
		sendBroadcast(noticeIntent);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// 标题栏返回按钮
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.ListView_SystemMsg_List);
		// Both gestures start enabled. Each pull handler disables the other one until onLoad runs.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> t, View v, int position,
					long id) {
				// 校验集合是否越界
				if (position > 0 && mList.getDataList().size() >= position) {
					// The index is position - 1 because position 0 is the refresh header. With
					// three messages, position 3 gives index 2 and position 4 fails the size
					// check.
					Message mMsg = mList.getDataList().get(position - 1);
					mMsg.getIsRead();
					ImageView item_read = (ImageView) v
							.findViewById(R.id.message_read);
					// Only the row view changes. A tap hides the marker, but it opens no screen
					// and sends no read report.
					item_read.setVisibility(View.INVISIBLE);
				}
			}
		});

		loadFaillayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry swaps the fail layout for the loading layout and repeats the first load,
				// which also runs the read reports again.
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getData(1, 1, mUserToken);// 下载消息列表
			}
		});

	}

	@Override
	public void onRefresh() {
		// 刷新时禁止加载更多
		mListView.setPullLoadEnable(false);
		// A refresh starts again at page 1 and replaces mList in case 2.
		this.getData(2, 1, mUserToken);// 下载消息列表
	}

	@Override
	public void onLoadMore() {
		// 加载更多时禁止下拉刷新
		mListView.setPullRefreshEnable(false);
		// The page advances before the request, e.g. from 2 to 3, so pageindex=3 is fetched. A
		// failed load moves it back.
		mList.setCurrPage(mList.getCurrentPage() + 1);
		this.getData(3, mList.getCurrentPage(), mUserToken);// 下载消息列表
	}

	/**
	 * Stops the running pull gesture, stamps the time, and re-enables refresh, and load-more while
	 * pages are left, which onRefresh or onLoadMore turned off.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListView.setRefreshTime(df.format(date));
		} catch (Exception ex) {
			// Used only if formatting the current time throws.
			mListView.setRefreshTime("刚刚");
		}
		// Example: pageCount 4 with currentPage 4 leaves load-more off; with currentPage 3 it is
		// on.
		mListView.setPullLoadEnable(mList.getPageCount() > mList.getCurrentPage());
		mListView.setPullRefreshEnable(true);
	}

	/**
	 * mLoadStatus becomes the Handler message code. 1 is the first load with a new adapter, 2 is a
	 * refresh that replaces the list, and 3 appends a page. 0 means error, with the load status
	 * that failed as arg1.
	 */
	private void getData(final int mLoadStatus, int pageIndex,
			String userToken) {
		// 网络请求路径拼装
		final String URL_ALL = ApiConfig.URL_MESSAGE_MYMESSAGES_REQUEST
				+ "?token=" + userToken + "&pageindex=" + pageIndex + "&type=1";
		// 使用Volley框架进行网络请求
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, URL_ALL, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						// The response is parsed off the main thread, and results reach the views
						// only through mHandler.
						new Thread() {
							public void run() {
								// A missing ret defaults to 1, so the response counts as an error.
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									mTempList = UserDao
											.GetMyMessageList(response);
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									netMSG = JSONUtils.getString(response,
											"msg", "网络错误");
									// A server error shows only the dialog. The fail layout
									// appears only on a Volley error.
									mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();
								}
								super.run();
							};
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						netMSG = "网络错误";
						mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();
						// Volley calls this on the main thread, so the layouts are switched here
						// directly. A tap on the fail layout then retries.
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}

		);
		// No response caching, so every page and refresh is fetched from the server.
		jsonObjectRequest.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue
				.add(jsonObjectRequest);
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may change views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 出现异常
			case 0:
				new DialogAlert(MsgSysListActivity.this, "提示", netMSG).show();
				mListView.removeFooter(true);
				// A failed load-more steps its page back, so the next one asks for it again.
				if (msg.arg1 == 3) {
					mList.setCurrPage(mList.getCurrentPage() - 1);
				}
				onLoad();
				break;
			// 适配适配器
			case 1:
				// 更新数据
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				mList = mTempList;
				mAdapter = new MessageListAdapter(MsgSysListActivity.this,
						mListView, true);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// 设置所有的消息为已读消息
				for (Message mymsg : mList.getDataList()) {
					// Only unread messages (isRead 0) are reported, and only in case 1. Pages
					// from refresh or load more are not marked here.
					if (mymsg.getIsRead() == 0)
						sendReadData(mymsg.getMessageID(), mUserToken); // 发送阅读消息
				}
				break;
			case 2:
				// 更新数据
				mList = mTempList;
				mAdapter.setList(mList);
				// The refreshed list is shown through the adapter built in case 1.
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case 3:
				// 判断是否超出页容量
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				// 追加数据
				mList.getDataList().addAll(mTempList.getDataList());
				// mList keeps its own page counters; only its item list grows with the new page.
				mAdapter.setList(mList);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			}
		}
	};

	/**
	 * Sends one GET per message, so a first page with n unread messages queues n requests. Both
	 * listeners are empty, so a failed report is neither retried nor shown.
	 */
	private void sendReadData(int messageid,
			String userToken) {
		// 网络请求路径拼装
		final String URL_ALL = ApiConfig.URL_MESSAGE_READ_REQUEST + "?token="
				+ userToken + "&messageid=" + messageid;
		// 使用Volley框架进行网络请求
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, URL_ALL, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}

		);
		// Not cached, so a repeat call for the same id goes to the server again.
		jsonObjectRequest.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue
				.add(jsonObjectRequest);

	}

	/**
	 * 界面单击时间
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.details_imageview_gohome
				|| id == R.id.title_left_back_layout) {
			finish();
		}
	}

	@Override
	protected String getPageTag() {
		return null;
	}

}
