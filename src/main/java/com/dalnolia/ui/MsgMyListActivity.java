/*
 * Shows the current user's private messages in a pull-to-refresh XListView, fetched page by page
 * from the message endpoint with type=0. onCreate, the fail-layout retry, onRefresh and onLoadMore
 * all call getData with a load status of 1, 2 or 3. A worker thread parses the Volley response
 * into mTempList and posts that status to mHandler, which applies the result on the main thread.
 * mList holds the displayed messages and their page counters, while mTempList holds only the
 * latest page. Tapping a row hides its unread marker and opens the message content screen.
 */
package com.dalnolia.ui;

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
import com.dalnolia.assistant.ActivityJumpControl;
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
 * @Description:我的私信列表Activity
 * 
 * @FileName: MsgMyListActivity.java
 * @Package com.dalnolia.ui
 */
public class MsgMyListActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	// 滚动加载布局
	LinearLayout listLoading;
	// 加载失败的布局
	LinearLayout loadFaillayout;
	// 私信List
	XListView mListView;

	/**
	 * The list the adapter shows. onLoadMore bumps its current page before the request, and onLoad
	 * reads its counters to decide whether load-more stays on.
	 */
	MessageList mList = new MessageList();
	/**
	 * Written by the parsing thread in getData and read by mHandler once the posted message
	 * arrives. After case 1 or 2 it is the same object as mList.
	 */
	MessageList mTempList = new MessageList();
	/**
	 * Set before the error message is posted, so case 0 of mHandler shows the latest error text in
	 * its dialog.
	 */
	String netMSG = ""; // 返回的错误消息

	// 适配器
	MessageListAdapter mAdapter;
	String mUserToken;// 当前用户的Token
	/**
	 * Stays null when UserManager has no user. mUserToken then stays null and the request URL
	 * carries token=null.
	 */
	User mUser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置当前Activity view
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_mymsg);
		// 获取TOken
		mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			mUserToken = mUser.getUsertoken();
		}
		this.initView();
		// Status 1 with page 1 is the first load, and it builds the adapter in mHandler case 1.
		this.getData(1, 1, mUserToken);// 下载消息列表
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
		mListView = (XListView) findViewById(R.id.ListView_MyMsg_List);
		// Both gestures start enabled. onRefresh and onLoadMore each switch off the other one
		// until onLoad runs.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 校验集合是否越界
				if (position > 0 && mList.getDataList().size() >= position) {
					// The list index is position - 1, so the row at position 1 opens the first
					// message; position 0 is the pull-to-refresh header.
					ImageView item_read = (ImageView) view
							.findViewById(R.id.message_read);
					// Hides the unread marker on the tapped row view before the message screen is
					// opened.
					item_read.setVisibility(View.INVISIBLE);
					// For a two-message list, positions 1 and 2 arrive here as indexes 0 and 1.
					// Position 3 fails the size check above and does nothing.
					Message mMsg = mList.getDataList().get(position - 1);
					ActivityJumpControl.getInstance(MsgMyListActivity.this)
							.gotoMsgContentActivity(mMsg);

				}
			}
		});

		loadFaillayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry swaps the fail layout for the loading layout and repeats the first load
				// from page 1.
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getData(1, 1, mUserToken);// 下载消息列表
			}
		});

	}

	@Override
	protected String getPageTag() {
		return null;
	}

	@Override
	public void onRefresh() {
		// 刷新时禁止加载更多
		mListView.setPullLoadEnable(false);
		// A refresh always restarts at page 1, and its result replaces mList in mHandler case 2.
		this.getData(2, 1, mUserToken);// 下载消息列表
	}

	@Override
	public void onLoadMore() {
		// 加载更多时禁止下拉刷新
		mListView.setPullRefreshEnable(false);
		// The page counter advances before the request, e.g. from 1 to 2, so pageindex=2 is
		// fetched. Case 0 steps it back if that load fails.
		mList.setCurrPage(mList.getCurrentPage() + 1);
		this.getData(3, mList.getCurrentPage(), mUserToken);// 下载消息列表
	}

	/**
	 * Ends whichever pull gesture is running and stamps the refresh time. It then turns back on
	 * refresh, and load-more while pages are left, which onRefresh or onLoadMore switched off.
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
		// Example: pageCount 3 with currentPage 2 keeps load-more on; at currentPage 3 it turns
		// off.
		mListView.setPullLoadEnable(mList.getPageCount() > mList.getCurrentPage());
		mListView.setPullRefreshEnable(true);
	}

	/**
	 * mLoadStatus comes back as the Handler message code. 1 builds a new adapter for page 1, 2
	 * replaces the list after a refresh, and 3 appends another page. Code 0 is kept for errors,
	 * with the load status that failed as arg1.
	 */
	private void getData(final int mLoadStatus, int pageIndex,
			String userToken) {
		// 网络请求路径拼装
		final String URL_ALL = ApiConfig.URL_MESSAGE_MYMESSAGES_REQUEST
				+ "?token=" + userToken + "&pageindex=" + pageIndex + "&type=0";
		// 使用Volley框架进行网络请求
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, URL_ALL, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						// Parsing runs on a new thread, and views are changed only from mHandler.
						// mTempList or netMSG is set before the message is posted.
						new Thread() {
							public void run() {
								// A ret of 0 means success. A missing ret defaults to 1 and is
								// treated as an error.
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									mTempList = UserDao
											.GetMyMessageList(response);
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									netMSG = JSONUtils.getString(response,
											"msg", "网络错误");
									// A ret error shows only the dialog. The fail layout is shown
									// only by the Volley error path below.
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
						// Volley delivers this callback on the main thread, so the layouts are
						// switched here directly. The fail layout replaces the list so that a tap
						// can retry.
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}

		);
		// Caching is off, so each refresh or page is fetched from the server again.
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
				new DialogAlert(MsgMyListActivity.this, "提示", netMSG).show();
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
				// Case 1 does not call onLoad. No pull gesture is in progress on the first load or
				// on a retry.
				mList = mTempList;
				mAdapter = new MessageListAdapter(MsgMyListActivity.this,
						mListView, false);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 2:
				// 更新数据
				mList = mTempList;
				// The refreshed page replaces mList, but the adapter built in case 1 is reused.
				mAdapter.setList(mList);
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
				// The new page's messages are appended to mList, which keeps its own page
				// counters, and the adapter is handed mList again.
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
}
