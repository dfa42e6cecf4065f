/*
 * Shows a paged list of LawerListEntity rows for a phone-consultation screen, with pull-to-refresh
 * and pull-to-load-more. onCreate reads the area, province and type extras, initView wires the
 * views and adapter, and getData sends a GET request for the current page. A successful JSON reply
 * fills lawerlist, which is appended to the adapter (after a clear when a refresh is pending), and
 * setDataState then picks which panel is visible. The fields page, isRefresh and lawerlist are
 * shared between the refresh and load-more callbacks and the response handler. Tapping a row opens
 * BookDatailActivity with that row's fields.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.adapter.LayerListAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.commontools.BookDatailActivity;
import com.dalnolia.model.LawerListEntity;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.CountdownView;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.JsonPaser;
import com.dalnolia.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class DHZiXunActivity2 extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	private static final String TAG = "DHZiXunActivity2";
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this instance, so an
	 * older screen being destroyed cannot wipe a newer one.
	 */
	public static DHZiXunActivity2 instance = null;
	private TextView back;
	private TextView title;
	private LinearLayout viewLoading;
	private LinearLayout viewFailed;
	private LinearLayout viewNodata;
	private XListView listview;
	private CountdownView cv_countdown;
	private LayerListAdapter adapter; 																				// 适配器

	/**
	 * One-based page sent as PageIndex: onRefresh resets it to 1, onLoadMore adds one, and a
	 * failed later page takes one back off.
	 */
	private int page = 1;
	private int zxTypeId = 0;
	private int AreaId = 0;
	private int ProvinceID = 0;
	
	private String zxtype;
	private String zxfy;

	private ArrayList<LawerListEntity> lawerlist = new ArrayList<LawerListEntity>();
	/**
	 * Raised by onRefresh so the next successful reply clears the adapter before adding rows;
	 * lowered once that clear has happened.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_phone2);
		instance = this;
		// AreaId defaults to 8, and ProvinceID falls back to AreaId when it is missing or 0. For
		// example, AreaId 8 with no ProvinceID sends ProvinceID 8.
		AreaId = getIntent().getIntExtra("AreaId", 8);
		ProvinceID = getIntent().getIntExtra("ProvinceID", 0);
		if(ProvinceID==0){
			ProvinceID = AreaId;
		}
		zxTypeId = getIntent().getIntExtra("zxTypeId", 0);
		zxtype = getIntent().getStringExtra("zxtype");
		zxfy = getIntent().getStringExtra("zxfy");
		
		Log.i(TAG, "省id:"+ProvinceID+"地区id：" + AreaId + " 类型id：" + zxTypeId);
		
		initView();
		getData();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		back.setOnClickListener(this);
		title.setText("电话咨询");
		
		cv_countdown = (CountdownView) findViewById(R.id.cv_countdown);
		// 60000 ms is a 60-second countdown; its end listener does nothing.
		cv_countdown.start(60000L);// 开始倒计时
		cv_countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			@Override
			public void onEnd(CountdownView cv) {
			}
		});

		viewLoading = (LinearLayout) findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) findViewById(R.id.view_load_fail);
		viewFailed.setOnClickListener(this);
		viewNodata = (LinearLayout) findViewById(R.id.view_load_nodata);
		listview = (XListView) findViewById(R.id.findlayer_list);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		adapter = new LayerListAdapter(this, zxTypeId, AreaId,zxtype,zxfy);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				LawerListEntity detail = null;
				try {
					// position 0 is the list header
					detail = (LawerListEntity)adapter.getItem(arg2 - 1);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", detail.getRealName());
					map.put("address", detail.getMAP());
					MobclickAgent.onEvent(DHZiXunActivity2.this, "layer_view", map);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (detail != null) {
					Intent intent = new Intent(DHZiXunActivity2.this, BookDatailActivity.class);
					// UserID must hold a decimal integer, because this parseInt sits outside the
					// try above.
					intent.putExtra("bookID", Integer.parseInt(detail.getUserID()));
					intent.putExtra("bookName", detail.getRealName());
					// The detail screen's keys are reused for other fields: authorName carries the
					// telephone, goodComm the AccountsGrade, commNum the ProfessionalLife and
					// createDate the UserName.
					intent.putExtra("authorName", detail.getTelephone());
					intent.putExtra("address", detail.getMAP());
					intent.putExtra("goodComm", detail.getAccountsGrade());
					intent.putExtra("commNum", detail.getProfessionalLife());
					intent.putExtra("createDate", detail.getUserName());
					// If a BookDatailActivity is already in the task, the activities above it are
					// finished and that instance receives the intent.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					DHZiXunActivity2.this.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Retry from the failure panel shows only the loading view and then reloads from page 1.
		case R.id.view_load_fail:
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			onRefresh();
			break;
		default:
			break;
		}
	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The query is built from the field values at call time, so page must already be updated
		// before getData runs.
		client.get(ApiConfig.GetURL(ApiConfig.URL_LAWER_LIST,
				"areaID", ""+AreaId, 
				"ProvinceID", ""+ProvinceID, 
				"experID", "" + zxTypeId, 
				"PageIndex", "" + page), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				super.onSuccess(arg0, arg1, arg2);
				try {
					// Only UnsupportedEncodingException is caught here; exceptions from JSON
					// parsing are not caught in this handler.
					String content = new String(arg2, "GB2312");
					String ret = JSONUtils.getString(content, "ret", "");
					// Only ret "0" replaces lawerlist. For any other value the list keeps whatever
					// it held before; onRefresh and onLoadMore empty it, so nothing stale is added.
					if ("0".equals(ret)) {
						lawerlist = (ArrayList<LawerListEntity>) JsonPaser.getArrayDatas(LawerListEntity.class, JSONUtils.getString(content, "content", ""));
					} 
					// Clearing only when isRefresh is set makes a refresh replace the rows, while
					// load-more appends to them.
					if(isRefresh){
						adapter.ClearData();
						isRefresh = false;
					}
					adapter.AddItems(lawerlist);
					setDataState();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// The full-screen error appears only for page 1. A failed later page leaves the
				// rows already loaded on screen, stops its indicator and steps the page back, so
				// the next load-more asks for it again.
				if (page == 1) {
					viewLoading.setVisibility(View.GONE);
					viewFailed.setVisibility(View.VISIBLE);
					viewNodata.setVisibility(View.GONE);
					listview.setVisibility(View.GONE);
				} else {
					page--;
					listview.stopLoadMore();
					listview.setPullRefreshEnable(true);
				}
			}
		});
	}

	/**
	 * Both pull indicators are stopped. Load-more stays enabled only when the latest reply brought
	 * rows, so an empty page (for example, page 3 returning 0 items) ends paging. The panel is
	 * then chosen by the adapter's total count.
	 */
	protected void setDataState() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setPullRefreshEnable(true);
		if(lawerlist.size()==0){
			listview.setPullLoadEnable(false);
		}else{
			listview.setPullLoadEnable(true);
		}
		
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
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

	@Override
    public void onRefresh() {
    	isRefresh = true;
    	// Load-more is disabled while a refresh is running, so the two requests do not overlap;
    	// setDataState enables it again.
    	listview.setPullLoadEnable(false);
    	page=1;
    	lawerlist.clear();
    	getData();
	}

	@Override
	public void onLoadMore() {
		// Refresh is disabled while a later page loads; setDataState or the failure branch enables
		// it again.
		listview.setPullRefreshEnable(false);
		page++;
		lawerlist.clear();
		getData();
	}
}
