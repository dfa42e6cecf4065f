/*
 * Shows the weekly lawyer ranking as a paged list with pull-to-refresh and load-more, and shows a
 * logged-in user's own rank in the title bar. onCreate starts two independent requests: getData
 * for the user's rank, sent only when a user is stored, and initData for page 1. It then runs
 * initView to bind the views and the adapter. The fields page, isRefreing, isLodingMore and
 * lawerlist are shared by onRefresh, onLoadMore, the retry click and the list response handler.
 * Tapping a row opens BookDatailActivity with that row's fields as extras.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.adapter.LvshipaihangAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.commontools.BookDatailActivity;
import com.dalnolia.model.LvshiPaihangEntity;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.JsonPaser;
import com.dalnolia.utils.ToastUtil;
import com.dalnolia.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本周排行
 */
public class LvshiPaiHangActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private TextView back;

	private XListView listView;

	private LvshipaihangAdapter adapter;

	private LinearLayout viewLoading, viewNodata, viewFailed;

	private LinearLayout right_text;

	private TextView right_wenzi;

	/**
	 * The 1-based index of the most recently requested page: onRefresh resets it to 1 and
	 * onLoadMore advances it.
	 */
	int page = 1;

	/**
	 * These flags record which gesture started the pending request, so the response handler knows
	 * which indicator to stop and which pull direction to turn back on.
	 */
	private boolean isRefreing = false;
	private boolean isLodingMore = false;

	/**
	 * The adapter holds this same list instance, so rows are added or cleared here and then shown
	 * through notifyDataSetChanged.
	 */
	private ArrayList<LvshiPaihangEntity> lawerlist = new ArrayList<LvshiPaihangEntity>();
	private String weekRank;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lv_shi_pai_hang);
		// Without a stored user no rank request is sent, and right_text keeps its layout
		// visibility.
		user = UserManager.getUserManager(this).getUser();
		if (user != null) {
			getData();
		}
		initData(page);
		initView();
	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The rank URL is MY_RANK with the user ID appended.
		client.get(this, ApiConfig.MY_RANK + user.getUserID(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Log.e("区分线程", Thread.currentThread().getName());
						String content;
						try {
							// Both handlers decode the response bytes as GB2312 before parsing.
							content = new String(responseBody, "GB2312");
							Log.e("content                 ", content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								// getString throws JSONException when WeekRank is absent; the
								// empty catch then leaves the title bar unchanged.
								weekRank = jsonObject.getString("WeekRank");
								Log.e("TAG", "weekRank==" + weekRank);
								// User type "1" sees the rank, or "50+" when it is empty, since
								// the list holds only the top 50. Types "0" and "6" hide the box,
								// and any other type leaves it as laid out.
								if (user != null&&user.getUserType().equals("1")&&!TextUtils.isEmpty(weekRank)) {
									right_text.setVisibility(View.VISIBLE);
									right_wenzi.setText("我的排名:" + weekRank);
								}else if(user != null&&user.getUserType().equals("1")&&TextUtils.isEmpty(weekRank)) {
									right_text.setVisibility(View.VISIBLE);
									right_wenzi.setText("我的排名:50+");
								}else if(user != null&&user.getUserType().equals("0")) {
									right_text.setVisibility(View.GONE);
								}else if(user != null&&user.getUserType().equals("6")) {
									right_text.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
							
							}
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}

				});
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		listView = (XListView) findViewById(R.id.lvshi_paihang);
		// Both pull directions start enabled; refresh and load-more each switch off the opposite
		// direction while they are pending.
		listView.setPullLoadEnable(true);// 设置可以上拉，可以下拉
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);// 设置上接口拉监听
		viewLoading = (LinearLayout) findViewById(R.id.view_loading);

		viewFailed = (LinearLayout) findViewById(R.id.view_load_fail);
		viewFailed.setOnClickListener(this);
		back.setOnClickListener(this);

		viewNodata = (LinearLayout) findViewById(R.id.view_load_nodata);

		TextView title = (TextView) findViewById(R.id.title);
		right_text = (LinearLayout) findViewById(R.id.right_text);
		right_wenzi = (TextView) findViewById(R.id.right_wenzi);
		title.setText("本周律师 TOP50");

		adapter = new LvshipaihangAdapter(this, lawerlist);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LvshiPaihangEntity detail = null;

				try {
					// Failures in the cast or in the analytics call are caught. Navigation below
					// still happens whenever an entity was obtained.
					detail = (LvshiPaihangEntity) listView
							.getItemAtPosition(position);
					// 友盟统计
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", detail.getRealName());
					map.put("address", detail.getMAP());
					MobclickAgent.onEvent(LvshiPaiHangActivity.this,
							"layer_view", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (detail != null) {
					Intent intent = new Intent(LvshiPaiHangActivity.this,
							BookDatailActivity.class);

					// getUserID must be a decimal integer string for parseInt. The extras carry
					// the lawyer's fields under the keys that the detail screen reads.
					intent.putExtra("bookID",
							Integer.parseInt(detail.getUserID()));
					intent.putExtra("bookName", detail.getRealName());
					intent.putExtra("authorName", detail.getTelephone());
					intent.putExtra("address", detail.getMAP());
					intent.putExtra("goodComm", detail.getAccountsGrade());
					intent.putExtra("commNum", detail.getProfessionalLife());
					intent.putExtra("createDate", detail.getUserName());
					// If BookDatailActivity is already in the task, the activities above it are
					// cleared instead of stacking a new copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// 执行意图
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Loads the page pageIndex and appends it to lawerlist. onRefresh clears the list first, so
	 * page 1 after a refresh replaces the rows.
	 */
	private void initData(int pageIndex) {
		AsyncHttpClient client = new AsyncHttpClient();
		Log.e("URL",ApiConfig.GET_LAYER_PAIHANG + pageIndex);
		client.get(this, ApiConfig.GET_LAYER_PAIHANG + pageIndex,
				new AsyncHttpResponseHandler() {
					private String content = "";

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// The loading view is hidden on any successful HTTP response, whatever ret
						// holds.
						viewLoading.setVisibility(View.GONE);
						try {
							content = new String(responseBody, "GB2312");
							Log.e("content                 ", content);
							// ret "0" carries rows under "content". ret "8" means no further
							// records. Any other value only hides the loading view.
							String ret = JSONUtils.getString(content, "ret", "");
							if ("0".equals(ret)) {
								ArrayList<LvshiPaihangEntity> data = (ArrayList<LvshiPaihangEntity>) JsonPaser
										.getArrayDatas(
												LvshiPaihangEntity.class,
												JSONUtils.getString(content,
														"content", ""));
								Log.e("data            ", data.toString());
								// Pending indicators are reset before the append. For example,
								// after onRefresh the list is empty and page 1 fills it, while
								// after onLoadMore page 3 is added below the rows of pages 1 and
								// 2.
								if (lawerlist != null) {
									if (isRefreing) {
										listView.stopRefresh();
										isRefreing = false;
										listView.setPullLoadEnable(true);

									}
									if (isLodingMore) {
										listView.stopLoadMore();
										isLodingMore = false;
										listView.setPullRefreshEnable(true);
									}

									lawerlist.addAll(data);
									adapter.notifyDataSetChanged();

								}
							}

							// Only the load-more indicator is stopped here; the rows already shown
							// stay.
							if ("8".equals(ret)) {
								ToastUtil.showShortToast(
										LvshiPaiHangActivity.this, "加载完成，没有符合条件的记录了");
								listView.stopLoadMore();
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						Log.e("error", "请求失败");
						// Only a first-page failure swaps in the retry view. A failed later page
						// leaves the shown rows in place and steps the page back.
						if (pageIndex == 1) {
							viewLoading.setVisibility(View.GONE);
							viewFailed.setVisibility(View.VISIBLE);
							viewNodata.setVisibility(View.GONE);
						}
						// A failed refresh stops its indicator; isRefreing stays set, so page 1
						// from the retry view or the next refresh turns load-more back on.
						if (isRefreing) {
							listView.stopRefresh();
						}
						if (isLodingMore) {
							listView.stopLoadMore();
							isLodingMore = false;
							listView.setPullRefreshEnable(true);
							page--;
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		// The rows are cleared before the request, so the list is empty while the refresh is
		// pending.
		lawerlist.clear();
		adapter.notifyDataSetChanged();
		isRefreing = true;
		// Load-more stays off until a successful refresh response turns it back on.
		listView.setPullLoadEnable(false);// 禁止上拉
		page = 1;
		initData(page);
	}

	@Override
	public void onLoadMore() {
		// Marks the request as a load-more so that its response stops the footer indicator.
		isLodingMore = true;
		// The page advances before the request; a failure steps it back.
		page++;
		initData(page);

	}

	@Override
	public void onClick(View v) {
		// Retry requests the current page again and replaces the failure view with the loading
		// view until a response arrives.
		if (v.getId() == R.id.view_load_fail) {
			initData(page);
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.back) {
			finish();

		}
	}

	@Override
	protected String getPageTag() {
		// No page tag is given for this screen.
		return null;
	}

}
