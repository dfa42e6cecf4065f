/*
 * Shows the signed-in user's new-thread notices in a pull-to-refresh list, paged from the notice
 * endpoint with type 3. getData sends a Volley request and parses a successful reply on a worker
 * thread into mTempList. It then posts the load status to mHandler, which on the UI thread swaps
 * in, resets or appends to mList. onLoad then stops the spinners and decides whether more pages
 * can be pulled. Opening the screen zeroes the shared new-thread counter and broadcasts all five
 * notice and message counts.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.adapter.NoticeListAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dao.UserDao;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.model.userEntity.MyNotice;
import com.dalnolia.model.userEntity.NoticeList;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 新帖通知
 * 
 */
public class NoticeNewThreadActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * 网络繁忙或失败
	 */
	LinearLayout listLoading, loadFaillayout;

	/**
	 * Custom list with a pull-to-refresh header and a load-more footer; this activity listens for
	 * both gestures.
	 */
	XListView mListView;
	NoticeListAdapter mAdapter;
	/**
	 * Notices on screen. Its current page is the last page asked for, and its page count decides
	 * whether load-more stays on. It is replaced on first load and refresh, and extended on
	 * load-more.
	 */
	NoticeList mList = new NoticeList();
	
	/**
	 * Latest parsed page: the worker thread in getData writes it and mHandler reads it on the UI
	 * thread.
	 */
	NoticeList mTempList = new NoticeList();
	String mUserToken;
	/**
	 * Text for the error dialog; it is set just before a failure message is posted.
	 */
	String netMSG = "";

	User mUser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_notice);

		mUser = UserManager.getUserManager(this).getUser();

		// The token stays null when no user is signed in.
		if (mUser != null)
			mUserToken = mUser.getUsertoken();

		InitView();
		// Page 1 is fetched asynchronously, so the counter reset and broadcast below go out
		// without waiting for it.
		getData(Loadstatus_LOAD_FIRST, 1, mUserToken);
		TieXueAndroidApplication.settingWantsRefresh = true;
		// Only the new-thread count is cleared. The broadcast re-sends the other four counts
		// unchanged so receivers get a full set.
		TieXueAndroidApplication.mNoticeNewTHreadCount = 0;
		Intent intent = new Intent("com.dalnolia.action.APP_NOTICE");
		intent.putExtra("noticeReplyCount", TieXueAndroidApplication.mNoticeReplyCount);
		intent.putExtra("noticeAboutMeCount", TieXueAndroidApplication.mNoticeAboutMeCount);
		intent.putExtra("noticeNewThreadCount", 0);
		intent.putExtra("msgMyCount", TieXueAndroidApplication.mMsgMyCount);
		intent.putExtra("msgSysCount", TieXueAndroidApplication.mMsgSysCount);
		sendBroadcast(intent);
	}

	private void InitView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) this
				.findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		
		TextView txTitleCaption = (TextView) this.findViewById(R.id.txTitleCaption);
		txTitleCaption.setText(this.getResources().getString(R.string.notice_newthread));

		listLoading = (LinearLayout) this.findViewById(R.id.view_loading);

		loadFaillayout = (LinearLayout) this.findViewById(R.id.view_load_fail);

		mListView = (XListView) findViewById(R.id.ListView_MyNotice_List);

		// Both gestures start on; mHandler and onLoad turn load-more off once the last page is in.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row position is shifted down by one before indexing, so list row 1 maps to
				// notice 0 and row 0 (the pull-to-refresh header) maps to no notice.
				if (position < 1 || position > mList.getDataList().size()) return;
				MyNotice mynotice = mList.getDataList().get(position - 1);

				// Only a positive thread ID opens the detail screen. The unread mark is hidden
				// either way, in this row's view only.
				if (mynotice.getThreadID() > 0) {

					ActivityJumpControl.getInstance(
							NoticeNewThreadActivity.this)
							.gotoThreadDetailActivity(mynotice.getThreadID());

				}

				ImageView mark = (ImageView) view
						.findViewById(R.id.message_read);
				mark.setVisibility(View.INVISIBLE);

			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {

		// Either back control closes the screen.
		case R.id.details_imageview_gohome:
		case R.id.title_left_back_layout:

			finish();

			break;
		}

	}

	@Override
	public void onRefresh() {
		// Load-more stays off while a refresh is running; onLoad turns refresh back on, and
		// load-more while pages are left.
		mListView.setPullLoadEnable(false);
		getData(Loadstatus_REFRSH, 1, mUserToken);

	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// The page number is advanced before the request. If the request fails, the failure case
		// in mHandler steps it back.
		mList.setCurrPage(mList.getCurrentPage() + 1);
		getData(Loadstatus_LOADMORE, mList.getCurrentPage(), mUserToken);

	}

	/**
	 * Ends both spinners and stamps the refresh time, using 刚刚 if formatting throws. It then
	 * recomputes the gestures. With a page count of 3, load-more stays on after page 2 (3 > 2) and
	 * turns off after page 3 (3 > 3 is false).
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListView.setRefreshTime(df.format(date));
		} catch (Exception exx) {
			mListView.setRefreshTime("刚刚");
		}
		mListView.setPullLoadEnable(mList.getPageCount() > mList.getCurrentPage());
		mListView.setPullRefreshEnable(true);
	}

	/**
	 * 默认加载
	 */
	final int Loadstatus_LOAD_FIRST = 1;
	/**
	 * 刷新
	 */
	final int Loadstatus_REFRSH = 2;
	/**
	 * 更多
	 */
	final int Loadstatus_LOADMORE = 3;

	/**
	 * Built on the UI thread, so messages sent from the parsing thread are handled there. A what
	 * of 0 means failure (arg1 the load status that failed) and 1 to 3 match the load statuses,
	 * so those must stay non-zero.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 0:

				// 网络错误
				DialogAlert alert = new DialogAlert(
						NoticeNewThreadActivity.this, "提示", netMSG);

				alert.show();

				// Failure still reaches onLoad so spinners stop. For example, after a failed page
				// 3 with page count 4, the page steps back to 2 and load-more stays on.
				mListView.removeFooter(true);
				// A failed load-more steps its page back, so the next one asks for it again.
				if (msg.arg1 == Loadstatus_LOADMORE) {
					mList.setCurrPage(mList.getCurrentPage() - 1);
				}
				onLoad();

				break;
			case Loadstatus_LOAD_FIRST:

				// First load does not call onLoad, so the last-page check is done here. A page
				// count of 1 with page 1 loaded hides the footer and turns load-more off.
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {

					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}

				mList = mTempList;
				// mAdapter is created only here; the refresh and load-more cases reuse it.
				mAdapter = new NoticeListAdapter(NoticeNewThreadActivity.this,
						mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);

				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;

			case Loadstatus_REFRSH:

				// Refresh drops all loaded pages and shows the fresh first page on the existing
				// adapter.
				mList = mTempList;

				mAdapter.setList(mList);

				mListView.setAdapter(mAdapter);

				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;

			case Loadstatus_LOADMORE:

				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {

					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);

				}
				// Appends the new page's notices. mList keeps its own page count and the current
				// page set in onLoadMore.
				mList.getDataList().addAll(mTempList.getDataList());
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
	 * Builds the URL from the token, the page index and notice type 3. The request goes through
	 * the application's shared Volley queue.
	 */
	private void getData(final int mLoadStatus, int pageIndex, String userToken) {
		String url = ApiConfig.URL_MESSAGE_NOTICE_REQUEST + "?token="
				+ userToken + "&pageindex=" + pageIndex + "&type=3";
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject jsonobject) {

						// Parsing runs on a new thread, and its results reach the views only
						// through mHandler.
						new Thread() {

							public void run() {

								// A missing ret defaults to 1, so only an explicit 0 counts as
								// success.
								int status = JSONUtils.getInt(jsonobject,
										"ret", 1);
								if (status == 0) {

									mTempList = (UserDao
											.GetMyNoticeList(jsonobject));

									mHandler.sendEmptyMessage(mLoadStatus);

								} else {

									netMSG = JSONUtils.getString(jsonobject,
											"msg", "网络错误");
									mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();

								}

							};

						}.start();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Volley delivers this on the main thread, so the views are set directly.
						// The fail view replaces the list, and the same failure message is posted
						// as for a bad ret.
						netMSG = "网络错误";
						mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);

					}
				});
		
		// Skips Volley's cache so every load asks the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);

	}
	
	@Override
	protected String getPageTag() {
		return "MyNoticeActivity";
	}

}
