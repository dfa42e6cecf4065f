/*
 * Fetches numbered pages of a post list with Volley and shows them in an XListView, covering the
 * first load, pull-to-refresh and load-more. The constructor only wires listeners; the first page
 * is requested by reload. Each reply is parsed on a new worker thread, stored in mTempList, and
 * announced to mHandler, which either swaps in a new ThreadListAdapter or appends to mList. A
 * generation number sent with every request lets reload discard replies to older requests.
 */
package com.dalnolia.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.dao.ThreadDao;
import com.dalnolia.model.bbsEntity.ForumThreadList;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.widget.XListView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 分页帖子列表的载入：首次加载、下拉刷新、加载更多，回复为 {ret:0, parts:ForumThreadList}；
 * 新闻页的频道列表和板块、专题列表共用
 */
public class ThreadListLoader implements XListView.IXListViewListener {

	private static final String TAG = "ThreadListLoader";

	/**
	 * 某一页的地址
	 */
	public interface UrlSource {
		String getUrl(int pageIndex);
	}

	private Activity mActivity;
	private XListView mListView;
	private View listLoading;
	private View loadFaillayout;
	private UrlSource mSource;
	/**
	 * The list on screen; load-more appends to it and reads its current page to choose the next
	 * one.
	 */
	private ForumThreadList mList = new ForumThreadList();
	/**
	 * Written by the worker thread just before it posts a message, and read by the handler for
	 * that message.
	 */
	private ForumThreadList mTempList;
	private ThreadListAdapter mAdapter;
	// 每次reload加一，之前发出的请求结果丢弃
	private int mGeneration = 0;

	/**
	 * 0 失败或没有更多，1 首次加载，2 下拉刷新，3 加载更多，4 网络错误；arg1是发出请求时的mGeneration
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A reply to a request sent before the last reload is dropped, so it cannot overwrite
			// the fresh list.
			if (msg.arg1 != mGeneration) {
				return;
			}
			switch (msg.what) {
			case 0:
				// When even the first page is empty, an empty adapter is attached so the list view
				// shows instead of the loading view.
				if (mAdapter == null) {
					mAdapter = new ThreadListAdapter(mActivity, mListView);
					mListView.setAdapter(mAdapter);
				}
				showList();
				onLoad();
				// onLoad has just re-enabled load-more, so it is switched off again after it.
				mListView.setPullLoadEnable(false);
				mListView.removeFooter(true);
				break;
			case 1:
			case 2:
				mList = mTempList;
				// A new adapter is made for each first load or refresh, replacing the earlier
				// rows.
				mAdapter = new ThreadListAdapter(mActivity, mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				showList();
				// Only a refresh has a pull gesture to end; the first load was covered by the
				// loading view.
				if (msg.what == 2) {
					onLoad();
				}
				// 已是最后一页时去掉“查看更多”
				if (mList.getPageCount() <= mList.getCurrentPage()) {
					// E.g. PageCount 3 with CurrentPage 3 disables load-more and removes the
					// footer; CurrentPage 2 keeps them.
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				break;
			case 3:
				// With pages 1 and 2 shown, page 3 is appended and the current page moves to 3, so
				// the next load-more asks for page 4.
				mList.getDataList().addAll(mTempList.getDataList());
				mList.setCurrPage(mTempList.getCurrentPage());
				mAdapter.setList(mList);
				onLoad();
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				break;
			case 4:
				onLoad();
				// A network error after rows are shown keeps them; the failure view appears only
				// when nothing has loaded since the last reload.
				if (mAdapter == null) {
					listLoading.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	public ThreadListLoader(Activity activity, XListView listView,
			View loading, View loadFail, UrlSource source) {
		mActivity = activity;
		mListView = listView;
		listLoading = loading;
		loadFaillayout = loadFail;
		mSource = source;
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// Tapping the failure view starts again from page 1.
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
	}

	/**
	 * 清空后重新载入第一页
	 */
	public void reload() {
		// Bumping the generation first makes every reply still in flight stale.
		mGeneration++;
		mAdapter = null;
		mList = new ForumThreadList();
		mListView.setAdapter(null);
		mListView.setPullLoadEnable(true);
		listLoading.setVisibility(View.VISIBLE);
		loadFaillayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		getData(1, 1);
	}

	/**
	 * 列表第position行的帖子（第0行是下拉刷新的头），没有时为null
	 */
	public ThreadDetail_Base getThread(int position) {
		// Row 0 is the refresh header, so row 1 is item 0; row 0 and any row past the last item
		// give null.
		if (position < 1 || position > mList.getDataList().size()) {
			return null;
		}
		return mList.getDataList().get(position - 1);
	}

	private void showList() {
		listLoading.setVisibility(View.GONE);
		loadFaillayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		// Refresh and load-more are kept apart: each disables the other until onLoad re-enables
		// both.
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
	 * @param mLoadStatus 1加载、2下拉刷新、3加载更多
	 */
	private void getData(final int mLoadStatus, int pageIndex) {
		// Captured now so the reply is matched to the reload it belongs to.
		final int generation = mGeneration;
		String url = mSource.getUrl(pageIndex);
		Log.i(TAG, "帖子列表地址:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						new Thread() {
							public void run() {
								ForumThreadList list = null;
								// A missing ret counts as 1, so only an explicit 0 is parsed.
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									list = ThreadDao.GetForumThreadList(response);
								}
								// A page with no items is treated like a failure: message 0 stops
								// load-more.
								if (list != null && list.getDataList().size() > 0) {
									mTempList = list;
									mHandler.obtainMessage(mLoadStatus, generation, 0)
											.sendToTarget();
								} else {
									mHandler.obtainMessage(0, generation, 0).sendToTarget();
								}
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						// An error also carries its generation, so a stale error is ignored too.
						mHandler.obtainMessage(4, generation, 0).sendToTarget();
					}
				});
		// Not cached, so a refresh always goes to the network.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}
}
