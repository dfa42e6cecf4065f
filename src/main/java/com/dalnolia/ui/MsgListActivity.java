/*
 * Shows the user's message list in a pull-to-refresh XListView. getData(code) issues a Volley GET,
 * builds a MessageList on a worker thread, then posts the code to mHandler. Code 1 creates the
 * adapter on first load, 2 replaces the list on refresh, 3 appends on load-more, and 0 handles
 * failure. onRefresh and onLoadMore turn off pull-loading while a request runs, and onLoad turns
 * it back on once the handler finishes.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.adapter.MessageListAdapter;
import com.dalnolia.dao.UserDao;
import com.dalnolia.model.userEntity.MessageList;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.widget.XListView;
import com.dalnolia.widget.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListActivity extends BaseActivity implements OnClickListener,IXListViewListener{
	
	LinearLayout listLoading;
	LinearLayout loadFaillayout;
	MessageListAdapter mAdapter;
	XListView mListView;
	MessageList mList = new MessageList();
	/**
	 * Filled by the worker thread and read only inside mHandler on the UI thread.
	 */
	MessageList mTempList = new MessageList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_mymsg);
		initView();
		getData(1);
	}
	
	private void initView(){
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.ListView_MyMsg_List);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
		case R.id.title_left_back_layout:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Pull-loading stays off until onLoad runs, so a load-more cannot start while the refresh
		// is in progress.
		mListView.setPullLoadEnable(false);
		getData(2);
	}
	
	@Override
	public void onLoadMore() {
		mListView.setPullLoadEnable(false);
		// Code 3 appends to the current list. The request URL is the same for every code.
		getData(3);
	}
	
	/**
	 * Ends both pull gestures and stamps the refresh time as "yyyy-MM-dd HH:mm". If formatting
	 * throws, the catch falls back to a fixed label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListView.setRefreshTime(df.format(date));
		} catch (Exception e) {
			mListView.setRefreshTime("刚刚");
		}

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}
	
	private  Handler mHandler = new Handler()
    {
    	@Override
	   	 public void handleMessage(Message msg) {
	   		 super.handleMessage(msg);
	   		 switch (msg.what) {
	   		 case 0:
	   			 // Case 0 is the failure path. It removes the footer, ends the pull gesture and
	   			 // leaves the current list as it is.
	   			 mListView.removeFooter(true);
	   			 onLoad();
	   			 break;
	   		 case 1:
	   			 // First load: a new adapter is bound to the list and the list view is made
	   			 // visible.
	   			 mList = mTempList;
	   			 mAdapter = new MessageListAdapter(MsgListActivity.this,mListView,false);
	   			 mAdapter.setList(mList);
	   			 mListView.setAdapter(mAdapter);
	   			listLoading.setVisibility(View.GONE);
		 	 	loadFaillayout.setVisibility(View.GONE);
		 	 	mListView.setVisibility(View.VISIBLE);
	   			 break;
	   		 case 2:
	   			 mList = mTempList;
	   			 // Needs case 1 to have run first, because mAdapter is only created there.
	   			 mAdapter.setList(mList);
	   			 mListView.setAdapter(mAdapter);
	   			listLoading.setVisibility(View.GONE);
		 	 	loadFaillayout.setVisibility(View.GONE);
		 	 	mListView.setVisibility(View.VISIBLE);
	   			onLoad();
	   			 break;
	   		 case 3:
				// Appends the new page to the current list instead of replacing it, then hands the
				// same list back to the adapter.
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
    
	private void getData(final int mLoadStatus){
		String url = "http://api.example/mobileClientV21.ashx?key=113&pageIndex=1";
		JsonObjectRequest request = new JsonObjectRequest(Method.GET,url,(JSONObject) null,new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
	            	new Thread()
	            	{
	            		@Override
	            		public void run() {
	            			// 不使用服务器返回的内容，改用固定的示例数据
	            			JSONObject tj = null;
	            			try {
								// The literal gives ret 0 and a "parts" object with count,
								// pagesize, pagecount, pageindex and three message entries.
								tj = new JSONObject("{" +  
													"\"ret\": 0," +
													"\"parts\": {" +
													"\"count\": 1111," +
													"\"pagesize\": 10," +
													"\"pagecount\":15,"+
													"\"pageindex\":1,"+
													"\"message\": [" +
													"{"+
													"\"authorid\": 1111,"+
													"\"username\": \"sampleuser\","+
													"\"date\": \"2014-5-15\","+
													"\"usericon\": \"http://avatar.example/0000/0000000.jpg\","+
													"\"messageid\": 1040,"+
													"\"message\": \"测试短信\","+
													"\"threadid\": \"123\","+
													"\"isread\": \"0\","+
													"\"issys\":0"+
													"},"+
													"{"+
													"\"authorid\": 1111,"+
													"\"username\": \"sampleuser\","+
													"\"date\": \"2014-5-15\","+
													"\"usericon\": \"http://avatar.example/0000/0000000.jpg\","+
													"\"messageid\": 1050,"+
													"\"message\": \"测试短信\","+
													"\"threadid\": \"0\","+
													"\"isread\": \"1\","+
													"\"issys\":1"+
													"},"+
													"{"+
													"\"authorid\": 1111,"+
													"\"username\": \"sampleuser\","+
													"\"date\": \"2014-5-15\","+
													"\"usericon\": \"http://avatar.example/0000/0000000.jpg\","+
													"\"messageid\": 1020,"+
													"\"message\": \"测试短信\","+
													"\"threadid\": \"123\","+
													"\"isread\": \"0\","+
													"\"issys\":0"+
													"}"+
													"]"+
													"}"+
													"}");
							} catch (JSONException e) {
								e.printStackTrace();
							}
	            			// With the literal above, ret is 0, so this posts mLoadStatus. The
	            			// else branch posts 0 only for a non-zero ret.
	            			if (JSONUtils.getInt(tj, "ret", 1) == 0) {
	            				mTempList=UserDao.GetMyMessageList(tj);
	            				mHandler.sendEmptyMessage(mLoadStatus);
	            			}else {
	            				mHandler.sendEmptyMessage(0);
	            			}
	            			super.run();
	            		}
	            		
	            	}.start();
	            
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Besides posting code 0, the error listener hides the list and shows the failure
				// view directly.
				mHandler.sendEmptyMessage(0);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);	
			}
		});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return "MsgListActivity";
	}
}
