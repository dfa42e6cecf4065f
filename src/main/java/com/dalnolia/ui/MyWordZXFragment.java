/*
 * Lists the user's legal consultations, page by page, from a text endpoint whose body
 * MyConsultParser turns into entities. A user type of "0" requests their own consultations; any
 * other type requests replies keyed by the user's ID. Each response is appended to the adapter.
 * setDataState then shows the list or the no-data view, while a network error shows the failure
 * view. load-more advances page, and pull-to-refresh is switched off. After the consultation
 * screen returns RESULT_OK, the list is cleared and reloaded from page 1.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.adapter.MyConsultListAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.commontools.Constants;
import com.dalnolia.commontools.FalvZixunDetailActivity;
import com.dalnolia.commontools.MyConsultParser;
import com.dalnolia.commontools.ZaixianzixunActivity;
import com.dalnolia.model.bbsEntity.BBSMyConsultEntity;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseFragment;
import com.dalnolia.widget.XListView;
import com.dalnolia.widget.XListView.IXListViewListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MyWordZXFragment extends BaseFragment implements OnClickListener,
		IXListViewListener {

	private static final String TAG = "MyWordZXFragment";
	private ImageView topBackButton;
	private TextView topTitleView;
	private TextView topTitleRight;
	private LinearLayout viewSpinner;
	private LinearLayout viewLoading;
	private LinearLayout viewFailed;
	private LinearLayout viewNodata;

	private XListView listview;
	private MyConsultListAdapter adapter;
	/**
	 * Holds only the most recently parsed page, because each response replaces it before it is
	 * added to the adapter.
	 */
	private ArrayList<BBSMyConsultEntity> arrayBBSItem = new ArrayList<BBSMyConsultEntity>();

	/**
	 * A 1-based page number sent as pageindex, advanced by onLoadMore and reset to 1 after a new
	 * consultation.
	 */
	private int page = 1;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.falvzixun_list, null);
		initViews(view);
		getData();
		return view;
	}

	private void initViews(View view) {
		topBackButton = (ImageView) view
				.findViewById(R.id.title_left_back_imageview);
		topTitleView = (TextView) view.findViewById(R.id.txTitleCaption);
		topTitleRight = (TextView) view.findViewById(R.id.top_title_right);

		viewSpinner = (LinearLayout) view.findViewById(R.id.mylayout_title);
		viewLoading = (LinearLayout) view.findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) view.findViewById(R.id.view_load_fail);
		viewNodata = (LinearLayout) view.findViewById(R.id.view_load_nodata);
		listview = (XListView) view.findViewById(R.id.falvzixun_list_listview);

		topTitleView.setText("我的咨询");
		viewSpinner.setVisibility(View.GONE);
		topBackButton.setOnClickListener(this);
		topTitleRight.setOnClickListener(this);
		viewFailed.setOnClickListener(this);

		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		adapter = new MyConsultListAdapter(getActivity());
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 1 to getCount map to items 0 to getCount-1, and higher positions are
				// ignored.
				if (position <= adapter.getCount()) {
					User user = UserManager.getUserManager(getActivity())
							.getUser();
					// Opening a detail needs a user with a non-empty token; otherwise the login
					// screen opens instead.
					if (user != null
							&& !TextUtils.isEmpty(user.getUsertoken())) {
						BBSMyConsultEntity item = adapter.getArray().get(
								position - 1);
						Intent i = new Intent(getActivity(),
								FalvZixunDetailActivity.class);
						// These extras carry the thread's ID, subject, date and reply count into
						// the detail screen, with an empty author and isDoc set to false.
						i.putExtra("postID", item.getThreadid());
						i.putExtra("title", item.getSubject());
						i.putExtra("author", "");
						i.putExtra("date", item.getPostDate());
						i.putExtra("viewCount", item.getTotalreplies());
						i.putExtra("isDoc", false);
						i.putExtra("aid", Constants.AID);
						startActivity(i);
					} else {
						Intent intent = new Intent(getActivity(),
								UserLoginActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}

	private void getData() {
		User user = UserManager.getUserManager(getActivity()).getUser();
		String UserToken = null;
		try {
			// The token is URL-encoded as gb2312. If that charset were unsupported, UserToken
			// would stay null and be joined into the URL as the text "null".
			UserToken = URLEncoder.encode(user.getUsertoken(), "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "";
		// Type "0" uses the own-consultations endpoint; any other type uses the reply endpoint,
		// with the user's ID sent as bookid.
		if ("0".equals(user.getUserType())) {
			url = ApiConfig.BBS_POST_MYCONSULT + "?UserToken=" + UserToken
					+ "&pageindex=" + page;
		} else {
			url = ApiConfig.BBS_POST_LAWERREPLY + "?bookid="
					+ user.getUserID() + "&UserToken=" + UserToken
					+ "&pageindex=" + page;
		}
		// keep the user token out of the log
		Log.i(TAG, "我的咨询/解答url:" + url.replace(String.valueOf(UserToken), "***"));
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						Log.i(TAG, "我的咨询::"+response);
						arrayBBSItem = MyConsultParser
								.parseXML2MyConsult(response);
						// Items are appended rather than replaced, so pages pile up in the adapter
						// in request order.
						adapter.AddItems(arrayBBSItem);
						// An empty page removes the footer, which marks the end of the list.
						if (arrayBBSItem.size() <= 0) {
							listview.removeFooter(true);
						}
						setDataState();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						viewLoading.setVisibility(View.GONE);
						viewFailed.setVisibility(View.VISIBLE);
						viewNodata.setVisibility(View.GONE);
						listview.setVisibility(View.GONE);
					}

				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.title_left_back_imageview) {
			getActivity().finish();
		} else if (viewId == R.id.top_title_right) {
			Intent intent = new Intent(getActivity(),
					ZaixianzixunActivity.class);
			// Request code 0 is the one onActivityResult checks before it reloads.
			startActivityForResult(intent, 0);
		} else if (viewId == R.id.view_load_fail) {
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			getData();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

	protected void setDataState() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setPullLoadEnable(true);
		// The no-data view appears only when the adapter is empty overall; for example, a first
		// page with zero items shows it, while an empty later page leaves the list visible.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == getActivity().RESULT_OK) {
				// The page, the last parsed batch and the adapter are all cleared before the
				// fetch, so the new list starts fresh at page 1.
				page = 1;
				arrayBBSItem.clear();
				adapter.ClearData();
				getData();
			}
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
