/*
 * Shows one paged, pull-to-refresh list of consultations, chosen by the forumGroupID, groupID and
 * CategoryID that the parent puts in its arguments. getData builds the request URL from those
 * values and the shared page counter and fetches it asynchronously. It decodes the GB2312 reply
 * and appends the parsed items to the adapter, clearing the adapter first when a refresh is
 * pending. onRefresh and onLoadMore adjust page and the isRefresh flag before calling getData.
 * setDataState then stops both gestures, re-enables them and switches between the list and the
 * no-data view. Tapping a row opens a detail screen, but only for a logged-in user.
 */
package com.dalnolia.commontools;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dalnolia.R;
import com.dalnolia.adapter.FalvZixunListAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.ZiXunListEntity;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.UserLoginActivity;
import com.dalnolia.ui.base.BaseFragment;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.JsonPaser;
import com.dalnolia.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 法律咨询列表内部fragment，用来提供3种分类的显示
 */
public class FalvzixunChildlistFragment extends BaseFragment implements
		XListView.IXListViewListener, View.OnClickListener {

	private View rootView;

	private int forumGroupID = 0;

	/**
	 * The initial 8 never survives onCreate, because getInt returns 0 for a missing key.
	 */
	private int groupID = 8;
	private int CategoryID = 0;

	/**
	 * 1-based page index sent as pageIndex; load-more raises it, refresh resets it, and failed or
	 * empty later pages step it back.
	 */
	private int page = 1;
	private XListView listview;
	
	/**  状态信息栏  **/
	private LinearLayout viewLoading, viewFailed, viewNodata;
	private FalvZixunListAdapter adapter;
	private ArrayList<ZiXunListEntity> zxlist = new ArrayList<ZiXunListEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// getArguments() must be non-null; the parent always supplies all three keys.
		forumGroupID = bundle.getInt("forumGroupID");
		groupID = bundle.getInt("groupID");
		CategoryID = bundle.getInt("CategoryID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ui_home_zixunlist,
				container, false);
		initViews();
		// Each time the view is created, the list loads again using the current page value.
		getData();
		return rootView;
	}

	/**
	 * Set by onRefresh and consumed by the next successful response, so old rows stay visible
	 * until new data arrives.
	 */
	private boolean isRefresh = false;

	private void initViews() {

		viewLoading = (LinearLayout) rootView.findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) rootView.findViewById(R.id.view_load_fail);
		viewNodata = (LinearLayout) rootView.findViewById(R.id.view_load_nodata);

		listview = (XListView) rootView
				.findViewById(R.id.ListView_Home_Hot);
		viewFailed.setOnClickListener(this);

		// Both gestures start enabled; onRefresh and onLoadMore each disable the other until
		// setDataState runs.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		adapter = new FalvZixunListAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> container, View view,
					int position, long id) {
				// With a header row, items sit at positions 1..getCount(); e.g. with 10 items the
				// footer at position 11 is ignored.
				if (position <= adapter.getCount()) {
					User user = UserManager.getUserManager(getActivity()).getUser();
					if (null == user || TextUtils.isEmpty(user.getUsertoken())) {
						Intent intent = new Intent(getActivity(), UserLoginActivity.class);
						startActivity(intent);
					} else {
						// 列表带有下拉刷新头部，位置需减1
						ZiXunListEntity zxle = adapter.getArray().get(position - 1);
						Intent intent = new Intent(getActivity(), FalvZixunDetailActivity.class);
						intent.putExtra("postID", Integer.valueOf(zxle.getThreadID()));
						intent.putExtra("title", zxle.getSubject());
						intent.putExtra("author", zxle.getUserName());
						intent.putExtra("date", zxle.getThreadDate());
						intent.putExtra("viewCount", Integer.valueOf(zxle.getTotalReplies()));
						intent.putExtra("isDoc", false);
						intent.putExtra("aid", groupID);
						startActivity(intent);
					}

				}

			}

		});

	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "";
		// A CategoryID of 0 omits categoryId, and a groupID of 0 also omits areaid; any non-zero
		// CategoryID sends all four parameters.
		if (CategoryID == 0) {
			if (groupID == 0) {
				url = ApiConfig
						.GetURL(ApiConfig.URL_ZIXUN_LIST,
								"advicetype", "" + forumGroupID,
								"pageIndex", "" + page);
			} else {
				url = ApiConfig.GetURL(ApiConfig.URL_ZIXUN_LIST,
						"areaid", "" + groupID, "advicetype",
						"" + forumGroupID,
						"pageIndex", "" + page);
			}
		} else {
			url = ApiConfig.GetURL(ApiConfig.URL_ZIXUN_LIST, "areaid", ""
					+ groupID, "advicetype", "" + forumGroupID, "categoryId",
					"" + CategoryID, "pageIndex", "" + page);
		}
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {

					// The reply bytes are decoded as GB2312 before the ret and content fields are
					// read.
					String content = new String(responseBody, "GB2312");

					// A missing ret reads as "1". Any ret but "0" adds nothing and steps a load-more's
					// page back.
					String ret = JSONUtils.getString(content, "ret", "1");

					if ("0".equals(ret)) {
						zxlist = (ArrayList<ZiXunListEntity>) JsonPaser
								.getArrayDatas(
										ZiXunListEntity.class,
										JSONUtils.getString(content, "content", ""));
					} else {
						zxlist = new ArrayList<ZiXunListEntity>();
						if (page > 1) {
							page--;
						}
					}

					// Clearing happens only on success; a failed refresh leaves isRefresh true, so
					// the next successful load still replaces the rows.
					if (isRefresh) {
						adapter.ClearData();
						isRefresh = false;
					}

					adapter.AddItems(zxlist);

					setDataState();

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				// Only a first-page failure swaps in the failure view. Later pages keep the items
				// already shown, step the page back and stop the load-more as a success does.
				if (page == 1) {
					viewLoading.setVisibility(View.GONE);
					viewFailed.setVisibility(View.VISIBLE);
					viewNodata.setVisibility(View.GONE);
					listview.setVisibility(View.GONE);
				} else {
					page--;
					setDataState();
				}
			}

		});
	}

	protected void setDataState() {
		// Ends whichever gesture is running and turns both back on, undoing the disables made in
		// onRefresh and onLoadMore.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setPullLoadEnable(true); // 设置可以加载状态
		listview.setPullRefreshEnable(true);

		// 视图状态
		if (adapter.getCount() == 0) {
			viewLoading.setVisibility(View.GONE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			viewLoading.setVisibility(View.GONE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Load-more is disabled while a refresh runs so the two requests don't mix pages.
		listview.setPullLoadEnable(false);
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		listview.setPullRefreshEnable(false);
		// E.g. page 1 becomes 2; if page 2 fails or returns a non-zero ret, page falls back to 1.
		page++;
		getData();
	};

	
	@Override
	public String getFragmentTag() {
		return "FalvzixunChildlistFragment";
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// The retry tap shows the loading view and restarts from page 1 through onRefresh.
		if (viewId == R.id.view_load_fail) {
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			onRefresh();
		}
	}
}
