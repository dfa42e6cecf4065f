/*
 * Shows the same list one page at a time from an XML reply, using previous and next buttons in a
 * list footer instead of pull gestures. getData shows a progress dialog and requests the current
 * page. On success, XStream turns the body into a LayerListBean; its header gives the page count
 * and total count, which set the button states and the "page/pageMax" label, and its rows replace
 * the adapter contents. onLoadPre and onLoadNext keep page between 1 and pageMax before fetching,
 * and the retry panel calls onRefresh. Any reply that cannot be parsed goes through the same
 * failure handler as a network error.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.adapter.LayerBean;
import com.dalnolia.adapter.LayerHeadBean;
import com.dalnolia.adapter.LayerListAdapter_old;
import com.dalnolia.adapter.LayerListBean;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.commontools.AlertProgressDialog;
import com.dalnolia.commontools.BookDatailActivity;
import com.dalnolia.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.apache.http.Header;

public class DHZiXunActivity2_old extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "DHZiXunActivity2_old";
	/**
	 * Set in onCreate and cleared in onDestroy only if it still refers to this instance.
	 */
	public static DHZiXunActivity2_old instance = null;
	private TextView back;
	private TextView title;
	private LinearLayout viewLoading;
	private LinearLayout viewFailed;
	private LinearLayout viewNodata;
	private ListView listview;
	private LayerHeadBean headLayer;
	private LayerListAdapter_old adapter; // 适配器
	
	private ImageView prePageView;
	private ImageView nextPageView;
	private TextView currentPageView;
	private View footerView;

	private int zxTypeId = 0;
	private int AreaId = 0;
	/**
	 * One-based current page; pageMax stays 10 until the first reply replaces it with the header's
	 * page count.
	 */
	private int page = 1;
	private int pageMax = 10;
	private String zxtype;
	private String zxfy;
	/**
	 * Total count from the header; a value of 0 or below empties the page's rows before they reach
	 * the adapter.
	 */
	private int currentLayerCount = 0;

	/**
	 * Null until the first successful reply; after that it holds only the rows of the page on
	 * screen.
	 */
	private ArrayList<LayerBean> arrayLayer = null;
	private AlertProgressDialog mprogress = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_phone2);
		instance = this;
		// AreaId defaults to 8 and is sent as the listtype parameter.
		AreaId = getIntent().getIntExtra("AreaId", 8);
		zxTypeId = getIntent().getIntExtra("zxTypeId", 0);
		zxtype = getIntent().getStringExtra("zxtype");
		zxfy = getIntent().getStringExtra("zxfy");
		Log.i(TAG, "地区id：" + AreaId + " 类型id：" + zxTypeId);
		initView();
		getData();
	}

	private void initView() {
		mprogress = new AlertProgressDialog(this);
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		back.setOnClickListener(this);
		title.setText("电话咨询");

		viewLoading = (LinearLayout) findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) findViewById(R.id.view_load_fail);
		viewFailed.setOnClickListener(this);
		viewNodata = (LinearLayout) findViewById(R.id.view_load_nodata);

		footerView = LayoutInflater.from(this).inflate(R.layout.findlayer_list_footer, null);
		prePageView = (ImageView) footerView.findViewById(R.id.findlayer_pre_page);
		nextPageView = (ImageView) footerView.findViewById(R.id.findlayer_next_page);
		currentPageView = (TextView) footerView.findViewById(R.id.findlayer_current_page);
		// The previous button starts disabled because page starts at 1.
		prePageView.setEnabled(false);
		prePageView.setOnClickListener(this);
		nextPageView.setOnClickListener(this);
		
		listview = (ListView) findViewById(R.id.findlayer_list);
		// The footer is added before setAdapter, which older Android releases require for footer
		// views.
		listview.addFooterView(footerView);
		adapter = new LayerListAdapter_old(this, zxTypeId, AreaId,zxtype,zxfy);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				LayerBean detail = null;
				try {
					// Positions count the list's header views first. Any exception leaves detail
					// null, and nothing is opened.
					detail = (LayerBean) adapter.getItem(arg2 - listview.getHeaderViewsCount());
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", detail.getName());
					map.put("address", detail.getLocate());
					MobclickAgent.onEvent(DHZiXunActivity2_old.this, "layer_view", map);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (detail != null) {
					Intent intent = new Intent(DHZiXunActivity2_old.this, BookDatailActivity.class);
					// getId must hold a decimal integer; this parseInt sits outside the try above.
					intent.putExtra("bookID", Integer.parseInt(detail.getId()));
					intent.putExtra("bookName", detail.getName());
					intent.putExtra("authorName", detail.getPhoneNo());

					// goodComm and commNum are passed as strings built by concatenation, and
					// createDate is filled from getLocate, the same value as address.
					intent.putExtra("goodComm", "" + detail.getGoodMark());
					intent.putExtra("address", detail.getLocate());
					intent.putExtra("commNum", "" + detail.getCommentNum());
					intent.putExtra("createDate", "" + detail.getLocate());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					DHZiXunActivity2_old.this.startActivity(intent);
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
		case R.id.view_load_fail:
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			onRefresh();
			break;
		// These two cases handle the footer page buttons.
		case R.id.findlayer_pre_page:
			onLoadPre();
			break;
		case R.id.findlayer_next_page:
			onLoadNext();
			break;
		default:
			break;
		}
	}

	private void getData() {
		// Every request shows the progress dialog. The success and failure paths each dismiss it;
		// an unreadable body takes the failure path.
		mprogress.showProgress();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(ApiConfig.GetURL(ApiConfig.BBS_GET_LAYERLIST,
				"listtype", ""+AreaId, 
				"experid", "" + zxTypeId, 
				"PageIndex", "" + page), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				super.onSuccess(arg0, arg1, arg2);
				try {
					String content = new String(arg2, "GB2312");
					XStream xstream = new XStream(new DomDriver());
					// XStream first denies all types, then allows only String, the bean classes,
					// Collection subtypes and classes under com.dalnolia.adapter. XML naming any other
					// class fails to deserialize.
					xstream.addPermission(NoTypePermission.NONE);
					xstream.addPermission(NullPermission.NULL);
					xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
					xstream.allowTypes(new Class[] { String.class, LayerListBean.class, LayerBean.class, LayerHeadBean.class });
					xstream.allowTypeHierarchy(Collection.class);
					xstream.allowTypesByWildcard(new String[] { "com.dalnolia.adapter.*" });
					xstream.processAnnotations(LayerListBean.class);
					LayerListBean bbsitem = (LayerListBean) xstream.fromXML(content);
					if (arrayLayer != null)
						arrayLayer.clear();
					arrayLayer = bbsitem.getArrayList();
					headLayer = bbsitem.getHeader();
					// A reply without a header throws here and falls through to the catch, which
					// takes the failure path.
					pageMax = headLayer.getPageCount();

					// enable the page buttons according to the current position
					if (page > 1 && page < pageMax) {
						nextPageView.setEnabled(true);
						prePageView.setEnabled(true);
					} else if (page <= 1) {
						nextPageView.setEnabled(true);
						prePageView.setEnabled(false);
					} else if (page >= pageMax) {
						nextPageView.setEnabled(false);
						prePageView.setEnabled(true);
					}

					if (pageMax == 1) {
						nextPageView.setEnabled(false);
						prePageView.setEnabled(false);
					}
					// For example, page 2 of 5 shows "2/5".
					currentPageView.setText(new StringBuilder().append(page).append("/").append(pageMax).toString());

					currentLayerCount = headLayer.getTotalCount();
					if (currentLayerCount <= 0)
						arrayLayer.clear();
					// The adapter is cleared before the rows are added, so each page replaces the
					// previous one rather than being appended to it.
					adapter.ClearData();
					adapter.AddItems(arrayLayer);

					setDataState();
					mprogress.dismissProgress();
				} catch (Exception e) {
					// A body that is no readable lawyer list (bad XML, a type not allowed, no
					// header) is handled as a failed request.
					e.printStackTrace();
					// The handler's own onFailure is called with the caught exception and null
					// content; past page 1, this only dismisses the dialog and leaves the shown
					// rows in place.
					onFailure(arg0, e, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// The full-screen error appears only for page 1.
				if (page == 1) {
					viewLoading.setVisibility(View.GONE);
					viewFailed.setVisibility(View.VISIBLE);
					viewNodata.setVisibility(View.GONE);
					listview.setVisibility(View.GONE);
				}
				mprogress.dismissProgress();
			}
		});
	}

	/**
	 * The panel is chosen by the adapter's row count alone, and the page buttons are not touched
	 * here.
	 */
	protected void setDataState() {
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

    /**
     * Also reached from the retry panel; it restarts at page 1.
     */
    public void onRefresh() {
		page = 1;
		if (arrayLayer != null)
			arrayLayer.clear();

		getData();
	}

	/**
	 * On the last page a toast is shown and the current panel state is reapplied without sending a
	 * request. For example, page 5 of 5 does not advance.
	 */
	public void onLoadNext() {
		if (page >= pageMax) {
			Toast.makeText(this, "已经是最后一页", 1000).show();
			setDataState();
			return;
		} else {
			page++;
			getData();
		}

	}

	/**
	 * This mirrors onLoadNext: on page 1 it shows a toast and sends no request; otherwise it steps
	 * back one page and fetches it.
	 */
	public void onLoadPre() {
		if (page <= 1) {
			Toast.makeText(this, "已经是第一页", 1000).show();
			setDataState();
			return;
		} else {
			page--;
			getData();
		}
	}
}
