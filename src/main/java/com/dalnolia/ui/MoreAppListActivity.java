/*
 * Shows a list of recommended apps loaded from a remote JSON endpoint, plus two fixed rows that
 * each start an apk download. onCreate builds the views and calls getData(1). The Volley response
 * is checked and parsed on a new background thread, which stores the result in mTempList and posts
 * a message to mHandler. The handler runs on the main thread: message 1 moves mTempList into a
 * fresh adapter and shows the list, and message 0 shows the failure view. mTempList is written
 * only by that worker thread, before it sends the message, so the handler reads a list that is
 * already parsed.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.adapter.MoreAppAdapter;
import com.dalnolia.dao.OtherDao;
import com.dalnolia.model.otherEntity.MoreAppList;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.DownloadManagerHelper;
import com.dalnolia.utils.JSONUtils;

import org.json.JSONObject;

/**
* 应用推荐
*/
public class MoreAppListActivity extends BaseActivity implements
		OnClickListener {

	private TextView mTitle;

	private ImageView mBack;

	private ListView mListView;

	MoreAppAdapter mAdapter;

	/**
	 * Starts as an empty list and is replaced as a whole by mTempList when message 1 arrives; the
	 * adapter is built over whatever mList holds at that moment.
	 */
	MoreAppList mList = new MoreAppList();
	/**
	 * Hand-off slot filled by the background parsing thread and read by mHandler; it stays null
	 * until a successful response has been parsed.
	 */
	MoreAppList mTempList;

	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;
	private LinearLayout listCantainer;
	
	LinearLayout setting_recommend_app_tiexuereader_layout;
	
	LinearLayout setting_recommend_app_pengfu_layout;
	
	/**
	 * Reassigned on every download-row click, so this field keeps only the helper from the latest
	 * click.
	 */
	DownloadManagerHelper downloadHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_moreapp_list);

		initView();
		// The 1 is the message code sent back on success, so a good load reaches the handler's
		// case 1, which installs the list.
		getData(1);
	}

	private void initView() {

		mTitle = (TextView) findViewById(R.id.txTitleCaption);
		mTitle.setText("应用推荐");

		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);

		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		listCantainer = (LinearLayout) findViewById(R.id.moreapplistcantainer);
		mListView = (ListView) findViewById(R.id.moreapplist);

		
		setting_recommend_app_tiexuereader_layout = (LinearLayout) findViewById(R.id.setting_recommend_app_tiexuereader_layout);
		setting_recommend_app_tiexuereader_layout.setOnClickListener(this);
		setting_recommend_app_pengfu_layout = (LinearLayout) findViewById(R.id.setting_recommend_app_pengfu_layout);
		setting_recommend_app_pengfu_layout.setOnClickListener(this);
	}

	/**
	 * mLoadStatus is only the what-code posted on success; both failure paths post 0 whatever it
	 * is.
	 */
	private void getData(final int mLoadStatus) {
		String url = "http://api.jokes.example/mobileClientV21.ashx?key=113&pageIndex=1";
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				(JSONObject) null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Parsing runs on a new thread rather than in the Volley callback, and
						// results reach the UI only through mHandler.
						new Thread() {
							@Override
							public void run() {
								// With the default of 1, a response that lacks ret counts as a
								// failure; only a ret of 0 leads to parsing.
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									mTempList = OtherDao.GetMoreAppList(response);
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									// 请求数据失败
									mHandler.sendEmptyMessage(0);
								}
								super.run();
							}
						}.start();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Besides posting 0, this switches the views directly; the handler's case
						// 0 sets the same states and also hides listCantainer.
						mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}

				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);

	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views; 0 means the load failed and 1 means mTempList is ready.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				listCantainer.setVisibility(View.GONE);
				break;

			case 1:
				mList = mTempList;
				mAdapter = new MoreAppAdapter(MoreAppListActivity.this, mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				listCantainer.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the home icon and the title back area close the screen.
		case R.id.details_imageview_gohome:
		case R.id.title_left_back_layout:
			finish();
			break;
		case R.id.setting_recommend_app_tiexuereader_layout:
			// Each recommended-app row builds a helper from a download address, an apk file name
			// and two text strings, starts the download and then registers the helper's receiver.
			downloadHelper = new DownloadManagerHelper(this,"http://m.app.example/download/app.apk","junshishu.apk","星河阅读","军事小说随时随地自由阅读");
			downloadHelper.startDown();
			downloadHelper.registerReceiver();
			break;
		case R.id.setting_recommend_app_pengfu_layout:
			downloadHelper = new DownloadManagerHelper(this,"http://www.jokes.example/app/jokes_v1.5.apk","jokes.apk","开心趣闻","开怀一笑,乐享人生");
			downloadHelper.startDown();
			downloadHelper.registerReceiver();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getPageTag() {
		return "MoreAppListActivity";
	}

}
