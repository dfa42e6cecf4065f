/*
 * Lists the signed-in user's own forum threads with pull-to-refresh and paged load-more, and opens
 * a thread's detail screen on tap. getData fetches one page with the user's token and parses it
 * into mTempList on a new thread. It then posts to mHandler with what set to the load status (1
 * first, 2 refresh, 3 more), or 0 on failure, and with arg1 always carrying the status. mList
 * holds the shown threads and the current page; onLoadMore advances that page before requesting
 * it.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 
 *我的发表页面
 */
public class MyThreadPostActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	XListView mListView ;
	/**
	 * Shown threads plus paging state; replaced by mTempList on first load and refresh, extended
	 * in place on load-more.
	 */
	ForumThreadList mList = new ForumThreadList();
	LayoutInflater mLnflater; // 视图容器
	ThreadListAdapter mAdapter;
	ForumThreadList mTempList; // 等待从服务器获取的数据
	int forumID=0;
	String forumName="";
	
	User mUser = null;
	LinearLayout listLoading;
	LinearLayout loadFaillayout;
	/**
	 * Sent with every request; stays null when UserManager returns no user.
	 */
	String mUserToken;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_mythread_post);
		mUser = UserManager.getUserManager(this).getUser();
		if(mUser!=null){
			mUserToken = mUser.getUsertoken();
		}
		
		initView();
		getData(1, 1);
	}
	 @Override
	protected String getPageTag() {
		 return "MyThreadPostActivity";
	}
	
	private void initView(){
		listLoading = (LinearLayout) findViewById(R.id.view_loading);//加载初始等待
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);//加载失败
		mListView = (XListView) findViewById(R.id.ListView_MyPost_ForumList);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The row position is one higher than the data index, so row 1 opens the first
				// thread; items that are not ThreadDetail_Base are ignored.
				Object object =  mList.getDataList().get(position-1);
				if(object instanceof ThreadDetail_Base){
					ActivityJumpControl.getInstance(MyThreadPostActivity.this).gotoThreadDetailActivity((ThreadDetail_Base)object);
				}
			}
		});
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getData(1, 1);
			}
		});
		
		RelativeLayout title_left_back_layout = (RelativeLayout)findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Finishes the screen for either the back bar or the home icon id, though initView
		// attaches this listener only to the back bar.
		if (id == R.id.details_imageview_gohome || id == R.id.title_left_back_layout) {
			finish();
		}
	}
	
	public void onRefresh() {
		// Load-more stays disabled until onLoad, so a refresh and a load-more do not run together.
		mListView.setPullLoadEnable(false);
		getData(2, 1);
	}
	
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// The page is advanced before the request: from page 2 it asks for page 3, and a failure
		// sets it back to 2.
		mList.setCurrPage(mList.getCurrentPage()+1);
		getData(3, mList.getCurrentPage());
	}
	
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
		
		// Load-more stays on only while pages remain; with 5 pages and current page 5 it is turned
		// off.
		mListView.setPullLoadEnable(mList.getPageCount() > mList.getCurrentPage());
		mListView.setPullRefreshEnable(true);

	}
	/**
	 * 获取服务器数据
	 * @param mLoadStatus 刷新状态  1加载、2下拉刷新、3加载更多
	 * @param pageindex  页数
	 */
	private void getData(final int mLoadStatus,final int pageindex) {
		// For page 2 the address ends with ?pageindex=2&type=0&token= followed by the token, or by
		// the text null when there is none.
		String url = ApiConfig.URL_USER_MYTHREAD_REQUEST+"?pageindex="+pageindex+"&type=0&token="+mUserToken;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url, (JSONObject) null,
			new Response.Listener<JSONObject>() {
			    @Override
			    public void onResponse(final JSONObject response) {
			    	new Thread(){
		    			@Override
		    			public void run() {
		    				// Only a ret of 0 is parsed; a null parse result is also routed to
		    				// code 0.
		    				if (JSONUtils.getInt(response, "ret", 1) == 0) {
		    					mTempList = ThreadDao.GetForumThreadList(response);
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
			    public void onErrorResponse(VolleyError error) { 
					// Sends code 0 with the status so a failed load-more still rolls back its
					// page, then shows the failure view directly.
					mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();
					listLoading.setVisibility(View.GONE);//加载初始等待
					loadFaillayout.setVisibility(View.VISIBLE);//加载失败
					mListView.setVisibility(View.GONE);//加载成功
				}
			}
		); 
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0: // 请求失败
					mListView.removeFooter(true);
					// A failed load-more steps its page back, so the next one asks for it again.
					if (msg.arg1 == 3) {
						mList.setCurrPage(mList.getCurrentPage() - 1);
					}
					onLoad();
					// The failure view replaces the list only when nothing has loaded yet;
					// otherwise the existing rows stay.
					if (mAdapter == null) {
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
					}
					break;
				case 1: // 首次加载
					// When the first page is also the last, load-more is turned off and its footer
					// removed.
					if(mTempList.getPageCount()<=mTempList.getCurrentPage()){
						mListView.setPullLoadEnable(false);
						mListView.removeFooter(true);
					}
					mList=mTempList;
					mAdapter = new ThreadListAdapter(MyThreadPostActivity.this,mListView);
					mAdapter.setList(mList);
					mListView.setAdapter(mAdapter);
					listLoading.setVisibility(View.GONE);//加载初始等待
					loadFaillayout.setVisibility(View.GONE);//加载失败
					mListView.setVisibility(View.VISIBLE);//加载成功
				    break;
				case 2://下拉刷新
					mList = mTempList;
					// Refresh reuses the adapter made on the first load and reattaches it with the
					// new list.
					mAdapter.setList(mList);
					mListView.setAdapter(mAdapter);
					listLoading.setVisibility(View.GONE);//加载初始等待
					loadFaillayout.setVisibility(View.GONE);//加载失败
					mListView.setVisibility(View.VISIBLE);//加载成功
					onLoad();
					break;
				case 3://加载更多
					if(mTempList.getPageCount()<=mTempList.getCurrentPage()){
						mListView.setPullLoadEnable(false);
						mListView.removeFooter(true);
					}
					// Appends the new page's threads to mList, which keeps its own page count and
					// the page already advanced in onLoadMore.
					mList.getDataList().addAll(mTempList.getDataList());
					mAdapter.setList(mList);
					listLoading.setVisibility(View.GONE);//加载初始等待
					loadFaillayout.setVisibility(View.GONE);//加载失败
					mListView.setVisibility(View.VISIBLE);//加载成功
					onLoad();
					break;
			}
		}
	};
	
}
