/*
 * Shows the signed-in user's paged thread list from a JSON endpoint, with pull-to-refresh and
 * load-more on an XListView. Each getData call carries a load status (1 first load, 2 refresh, 3
 * load-more). A background thread parses the response into mTempList and passes that status to
 * mHandler as the message code. The handler then builds, replaces or appends into mList and
 * switches between the loading, failure and list views. mTempList is the slot shared between the
 * parse thread and the handler. mList's current page is advanced before a load-more request and
 * stepped back if that request fails.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.adapter.ThreadListAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dao.ThreadDao;
import com.dalnolia.model.bbsEntity.ForumThreadList;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.widget.XListView;
import com.dalnolia.widget.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyThreadReplyActivity extends BaseActivity implements
		IXListViewListener, OnClickListener {

	XListView mListView;
	LinearLayout listLoading;
	LinearLayout loadFaillayout;

	ThreadListAdapter mAdapter;
	ForumThreadList mList = new ForumThreadList();
	ForumThreadList mTempList;
	LayoutInflater mLnflater;
	int forumID = 0;
	String forumName = "";
	User mUser = null;
	
	String mUserToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_mythread_reply);
		mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null)
			mUserToken = mUser.getUsertoken();
		initView();
		getData(1, 1);
	}

	private void initView() {
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.ListView_MyReply_ForumList);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Row positions are one ahead of mList's data index, so row 1 opens item 0.
				Object object = mList.getDataList().get(position - 1);
				if (object instanceof ThreadDetail_Base) {
					ActivityJumpControl.getInstance(MyThreadReplyActivity.this)
							.gotoThreadDetailActivity(
									(ThreadDetail_Base) object);
				}
			}
		});

		loadFaillayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				// Retrying restarts as a first load of page 1, so a success builds a fresh adapter
				// in case 1.
				getData(1, 1);
			}
		});
		RelativeLayout title_left_back_layout = (RelativeLayout)findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.details_imageview_gohome || id == R.id.title_left_back_layout) {
			finish();
		}
	};

	public void onRefresh() {
		// The two gestures are kept exclusive while a request is in flight; onLoad turns refresh,
		// and load-more while pages are left, back on once a response or failure arrives.
		mListView.setPullLoadEnable(false);
		getData(2, 1);
	}

	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// The page is advanced before the request is sent; if it fails, case 0 of the handler
		// undoes this.
		mList.setCurrPage(mList.getCurrentPage() + 1);
		getData(3, mList.getCurrentPage());
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// The refresh header is stamped with the current time; if formatting throws, the fixed
			// fallback text below is used instead.
			mListView.setRefreshTime(df.format(date));
		} catch (Exception e) {
			mListView.setRefreshTime("刚刚");
		}
		// Load-more stays on only while pages remain: page 2 of 5 keeps it on, while page 5 of 5
		// turns it off.
		mListView.setPullLoadEnable(mList.getPageCount() > mList.getCurrentPage());
		mListView.setPullRefreshEnable(true);
	}

	/**
	 * mLoadStatus is echoed back as the Handler message code: 1 is the first load (new adapter), 2
	 * is a refresh (replaces the list), 3 is load-more (appends). Code 0 is reserved for failure,
	 * with the load status as arg1.
	 */
	private void getData(final int mLoadStatus, int pageindex) {
		String url = ApiConfig.URL_USER_MYTHREAD_REQUEST + "?pageindex="
				+ pageindex+"&type=1"+"&token="+mUserToken;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						final JSONObject tj = response;
						// Parsing runs off the main thread, and the result goes back through
						// mHandler, so the views are touched only in handleMessage.
						new Thread() {
							public void run() {

								// A missing "ret" defaults to 1, so a response without it counts
								// as a failure.
								if (JSONUtils.getInt(tj, "ret", 1) == 0) {
									mTempList = ThreadDao.GetForumThreadList(tj);
									// A null parse result becomes failure code 0, with the
									// original status still in arg1.
									mHandler.obtainMessage(mTempList != null ? mLoadStatus : 0, mLoadStatus, 0).sendToTarget();
								} else {
									mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();
								}
								super.run();
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The failure message steps back the page and resets the gestures, and the
						// failure view is also shown here straight away.
						mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Created as a field initializer on the activity's thread, so its messages are handled on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mListView.removeFooter(true);
				// A failed load-more steps its page back, so the next one asks for it again.
				if (msg.arg1 == 3) {
					mList.setCurrPage(mList.getCurrentPage() - 1);
				}
				onLoad();
				// A null adapter means no first load has succeeded yet, so the failure view
				// replaces the spinner; otherwise the current list stays on screen.
				if (mAdapter == null) {
					listLoading.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				// Reaching the last page (page count not above current page) turns off load-more
				// and drops the footer.
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				// The first load builds the adapter here and does not call onLoad, since no
				// gesture animation is running.
				mList = mTempList;
				mAdapter = new ThreadListAdapter(MyThreadReplyActivity.this,
						mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				mList = mTempList;
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case 3:
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				// Load-more appends the new page into mList in place, so mList keeps the page
				// counter that onLoadMore already advanced.
				mList.getDataList().addAll(mTempList.getDataList());
				mAdapter.setList(mList);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected String getPageTag() {
		return "MyThreadReplyActivity";
	}

}
