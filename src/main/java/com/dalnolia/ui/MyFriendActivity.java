/*
 * Loads the logged-in user's friend list and shows each friend's name in a pull-to-refresh list,
 * and tapping a friend opens the message composer for them. getData sends a Volley GET with the
 * user token, parses the reply on a new background thread into mTempList, and posts a message to
 * mHandler whose what is the load status (1 first load, 2 refresh) or 0 for a server error.
 * mHandler runs on the main thread, moves mTempList into mList, creates the adapter on the first
 * success and switches between the loading, fail and list views. A network error shows the fail
 * view directly, and tapping that view starts the first load again.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dao.UserDao;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.model.userEntity.Friend;
import com.dalnolia.model.userEntity.FriendList;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我的好友：列出好友，点一个好友给他写私信。
 */
public class MyFriendActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	LinearLayout listLoading;
	LinearLayout loadFaillayout;
	XListView mListView;
	/**
	 * List the adapter reads on every call; mHandler replaces it with mTempList on each success.
	 */
	FriendList mList = new FriendList();
	/**
	 * Written by the background parsing thread and read by mHandler after the message arrives.
	 */
	FriendList mTempList = new FriendList();
	FriendAdapter mAdapter;
	/**
	 * Set by the worker thread before it sends message 0, so the dialog in case 0 sees the
	 * server's text.
	 */
	String netMSG = "";
	/**
	 * Stays null when no user is logged in.
	 */
	String mUserToken;
	User mUser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_friend);
		// The token is read once here and reused by every later load and retry.
		mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			mUserToken = mUser.getUsertoken();
		}
		initView();
		getData(1, mUserToken);// 下载好友列表
	}

	private void initView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.ListView_MyFriend_List);
		// 好友列表一次取完，没有下一页
		mListView.setPullLoadEnable(false);
		// Pull-down refresh calls onRefresh, which reloads with status 2.
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0行是下拉刷新的头
				if (position > 0 && mList.getDataList().size() >= position) {
					// Row positions are shifted by one for the header, so with 3 friends positions
					// 1 to 3 map to indices 0 to 2; any other position is ignored.
					Friend friend = mList.getDataList().get(position - 1);
					ActivityJumpControl.getInstance(MyFriendActivity.this)
							.gotoSendMsgActivity(friend);
				}
			}
		});

		loadFaillayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retry shows only the loading view and then reloads as a first load.
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getData(1, mUserToken);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Status 2 takes the same path in mHandler as status 1.
		getData(2, mUserToken);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Ends the refresh header animation and stamps the time; if formatting throws, "刚刚" is shown.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListView.setRefreshTime(df.format(date));
		} catch (Exception ex) {
			mListView.setRefreshTime("刚刚");
		}
	}

	private void getData(final int mLoadStatus, String userToken) {
		// The token is appended without URL encoding.
		final String URL_ALL = ApiConfig.URL_MESSAGE_MYFRENDS_REQUEST
				+ "?token=" + userToken;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, URL_ALL, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						// The reply is parsed off the main thread, and the results go back through
						// mHandler because only the main thread may touch the views.
						new Thread() {
							public void run() {
								// A missing "ret" counts as 1, so it is treated as a server error.
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									mTempList = UserDao
											.GetMyFriendList(response);
									// The load status goes through unchanged as the message code,
									// so mHandler can tell a first load from a refresh.
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									netMSG = JSONUtils.getString(response,
											"msg", "网络错误");
									mHandler.sendEmptyMessage(0);
								}
							};
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						netMSG = "网络错误";
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				});
		// With caching off, every load and refresh goes to the server.
		jsonObjectRequest.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(jsonObjectRequest);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 出现异常
			case 0:
				// Only hides the loading view; the fail view and the list keep their current
				// visibility.
				new DialogAlert(MyFriendActivity.this, "提示", netMSG).show();
				listLoading.setVisibility(View.GONE);
				onLoad();
				break;
			// 首次加载、刷新
			case 1:
			case 2:
				// Replacing the reference is enough because the adapter reads the mList field on
				// every call.
				mList = mTempList;
				// The adapter is created and attached only once; later loads just notify it.
				if (mAdapter == null) {
					mAdapter = new FriendAdapter();
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			}
		}
	};

	/**
	 * Holds no data of its own and reads the outer mList each time, so it follows every
	 * replacement of that list.
	 */
	class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.getDataList().size();
		}

		@Override
		public Object getItem(int position) {
			return mList.getDataList().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and a row is inflated only when none is passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyFriendActivity.this)
						.inflate(R.layout.friend_list_item, null);
			}
			TextView name = (TextView) convertView
					.findViewById(R.id.friend_name);
			// The name is set every time because a recycled row still holds the previous friend's
			// name.
			name.setText(mList.getDataList().get(position).getUserName());
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_left_back_layout) {
			finish();
		}
	}

	@Override
	protected String getPageTag() {
		return "MyFriendActivity";
	}
}
