/*
 * Lists the signed-in user's reply notices (type 1) in a pull-to-refresh list. mNoticeType picks
 * the request type, the title and which unread counter is reset, so another notice type can reuse
 * the screen by changing that field. getData requests one page through Volley, parses a successful
 * reply on a worker thread into mTempList and posts the load status to mHandler. On the UI thread,
 * mHandler replaces or extends mList and calls onLoad to stop spinners and set which gestures are
 * allowed. Row taps go through the static openThread listener.
 */
package com.dalnolia.ui;

import android.app.Activity;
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
 * 回复通知
 *
 */
public class NoticeReplyActivity extends BaseActivity implements
        XListView.IXListViewListener,View.OnClickListener{
	

	/**
	 * 网络繁忙或失败
	 */
	LinearLayout listLoading, loadFaillayout;
	
	/**
	 * Custom list with a pull-to-refresh header and a load-more footer; this activity handles both
	 * gestures.
	 */
	XListView  mListView;
	NoticeListAdapter  mAdapter;
	/**
	 * Notices on screen. Its current page is the last page requested and its page count gates
	 * load-more. It is replaced on first load and refresh, and appended to on load-more.
	 */
	NoticeList mList=new NoticeList();
	
	/**
	 * Most recent parsed page: the worker thread in getData writes it and mHandler reads it on the
	 * UI thread.
	 */
	NoticeList mTempList=new NoticeList();
	String mUserToken;
	/**
	 * Message for the error dialog, set right before a failure is posted.
	 */
	String netMSG="";
	
	User mUser=null;
	/** 通知类型：1回帖（本页），2提到我的（NoticeAboutMeActivity） */
	protected int mNoticeType = 1;
	  
	/**
	 * mNoticeType is read here, in InitView and in getData, so a subclass must give it its value
	 * before onCreate runs, for example in a field initializer.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_notice);
		
		mUser=UserManager.getUserManager(this).getUser();
		
		// With no signed-in user the token stays null.
		if(mUser!=null)
			mUserToken=mUser.getUsertoken();
		
		InitView();
		// The first page loads asynchronously; the reset and broadcast below do not wait for it.
		getData(Loadstatus_LOAD_FIRST, 1 ,mUserToken);
		TieXueAndroidApplication.settingWantsRefresh = true;
		// Type 1 clears the reply count and any other value clears the about-me count. The
		// broadcast then carries all five current counts.
		if (mNoticeType == 1) TieXueAndroidApplication.mNoticeReplyCount = 0; else TieXueAndroidApplication.mNoticeAboutMeCount = 0;
		Intent intent = new Intent("com.dalnolia.action.APP_NOTICE");
		intent.putExtra("noticeReplyCount", TieXueAndroidApplication.mNoticeReplyCount);
		intent.putExtra("noticeAboutMeCount", TieXueAndroidApplication.mNoticeAboutMeCount);
		intent.putExtra("noticeNewThreadCount", TieXueAndroidApplication.mNoticeNewTHreadCount);
		intent.putExtra("msgMyCount", TieXueAndroidApplication.mMsgMyCount);
		intent.putExtra("msgSysCount", TieXueAndroidApplication.mMsgSysCount);
		sendBroadcast(intent);
	}
	
	private void InitView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) this
				.findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		
		TextView txTitleCaption=(TextView)this.findViewById(R.id.txTitleCaption);
		// Any type other than 1 gets the about-me title.
		txTitleCaption.setText(this.getResources().getString(mNoticeType == 1 ? R.string.notice_reply : R.string.notice_aboutme));
		
		listLoading=(LinearLayout)this.findViewById(R.id.view_loading);
		
		loadFaillayout=(LinearLayout)this.findViewById(R.id.view_load_fail);
		
        mListView=(XListView)findViewById(R.id.ListView_MyNotice_List);
        
        // Both gestures start on; mHandler and onLoad switch load-more off once the last page has
        // arrived.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        
        mListView.setXListViewListener(this);
        // Row taps use the shared static listener, not a per-activity one.
        mListView.setOnItemClickListener(openThread(this));
		
	}

	/**
	 * A tap on a notice row opens its thread; MyNoticeActivity's list shares it.
	 */
	static AdapterView.OnItemClickListener openThread(final Activity activity) {
		// The factory is static, so the listener holds only the activity passed in. It finds the
		// row's notice through parent rather than a field, so it works for any list showing
		// MyNotice items.
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list's item skips the pull-to-refresh header, so row 1 shows notice 0 and
				// row 0 (the header) has no notice behind it.
				Object item = parent.getItemAtPosition(position);
				// The header, the footer or any other non-notice row is ignored.
				if (!(item instanceof MyNotice)) return;
				MyNotice mynotice=(MyNotice)item;
				
				// Only a positive thread ID opens the thread. The unread mark is hidden in either
				// case, in the row view only.
				if(mynotice.getThreadID()>0){
					
					ActivityJumpControl.getInstance(activity).gotoThreadDetailActivity(mynotice.getThreadID());
				
				}
				
				ImageView mark=(ImageView)view.findViewById(R.id.message_read);
				mark.setVisibility(View.INVISIBLE);
				
			}
		};
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		
		switch (id) {
		
		case R.id.details_imageview_gohome:
		// Either back control closes the screen.
		case R.id.title_left_back_layout:
			
			finish();
			
			break;
		}		
		
	}

	@Override
	public void onRefresh() {
		// Blocks load-more until this refresh finishes; onLoad re-enables refresh, and load-more
		// while pages are left.
		mListView.setPullLoadEnable(false);
		// Refresh always asks for page 1.
		getData(Loadstatus_REFRSH, 1,mUserToken);
		
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// The page is advanced first so the request asks for the next one; the failure case in
		// mHandler undoes it.
		mList.setCurrPage(mList.getCurrentPage()+1);
		getData(Loadstatus_LOADMORE, mList.getCurrentPage(),mUserToken);
		
	}
	
	/**
	 * Stops both spinners and stamps the refresh time, using 刚刚 if formatting throws. It then
	 * resets the gestures. With a page count of 2, load-more stays on at page 1 (2 > 1) and turns
	 * off at page 2.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date=new Date();
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try{
				mListView.setRefreshTime(df.format(date));
			}catch(Exception exx){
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
	  * Created on the UI thread, so work posted from the background parser runs there. what 0
	  * signals an error (arg1 the load status that failed) and 1 to 3 equal the load statuses,
	  * which therefore cannot be 0.
	  */
	 private Handler mHandler=new Handler()  
	    {  
	        public void handleMessage(Message msg)   
	        {  
	            super.handleMessage(msg);  
	              
	            switch (msg.what)   
	            {  
	            case 0:  
	            	    	
	            	//网络错误
				   	DialogAlert alert = new DialogAlert(NoticeReplyActivity.this, "提示", netMSG);

				   	alert.show();	            	
	            	
	            	// Failure hides the footer yet still runs onLoad. For example, a failed page 2
	            	// with page count 2 steps back to page 1, and 2 > 1 turns load-more back on.
	            	mListView.removeFooter(true);
	            	// A failed load-more steps its page back, so the next one asks for it again.
	            	if (msg.arg1 == Loadstatus_LOADMORE) {
	            		mList.setCurrPage(mList.getCurrentPage() - 1);
	            	}
	            	onLoad();
				   	
	            	break;
	            case Loadstatus_LOAD_FIRST:  
	            	
	            	// onLoad is not called on first load, so the last-page check happens here. A
	            	// page count of 0 or 1 with page 1 loaded drops the footer.
	            	if(mTempList.getPageCount()<=mTempList.getCurrentPage()){
		            	
		            	mListView.setPullLoadEnable(false);
		            	mListView.removeFooter(true);
	            	}
	            	
	            	mList=mTempList;
	            	// mAdapter is created only in this case; the refresh and load-more cases reuse
	            	// it.
	            	mAdapter=new NoticeListAdapter(NoticeReplyActivity.this,mListView);
	            	mAdapter.setList(mList);
	            	mListView.setAdapter(mAdapter);
					            
	            	listLoading.setVisibility(View.GONE);
	            	loadFaillayout.setVisibility(View.GONE);
	            	mListView.setVisibility(View.VISIBLE);
	            	break;
	            	
	            case Loadstatus_REFRSH:  
	            	
	            	// Refresh discards every loaded page and shows only the new first page.
	            	mList=mTempList;
	            	
	            	mAdapter.setList(mList);
	            	
	            	mListView.setAdapter(mAdapter);
					            
	            	listLoading.setVisibility(View.GONE);
	            	loadFaillayout.setVisibility(View.GONE);
	            	mListView.setVisibility(View.VISIBLE);
	            	onLoad();
	            	break;
	            	
	            case Loadstatus_LOADMORE:  
	            	
	            	if(mTempList.getPageCount()<=mTempList.getCurrentPage()){
		            	
		            	mListView.setPullLoadEnable(false);
		            	mListView.removeFooter(true);
	            	
	            	}
	            	// New notices are added after the existing ones. mList's page count stays from
	            	// the earlier load and its current page comes from onLoadMore.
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
	 * Builds the URL from the token, the page index and mNoticeType, then queues it on the
	 * application's shared Volley queue.
	 */
	private void getData(final int mLoadStatus, int  pageIndex,String userToken) {
		String url = ApiConfig.URL_MESSAGE_NOTICE_REQUEST + "?token="
				+ userToken + "&pageindex=" + pageIndex + "&type=" + mNoticeType;
		JsonObjectRequest request=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject jsonobject) {

				// Parsing happens on a separate thread; only mHandler touches the views.
				new Thread(){

					public void run() {
						
						// ret defaults to 1 when absent, so only an explicit 0 is treated as
						// success. Otherwise the dialog shows msg, or 网络错误 when msg is absent.
						int status=JSONUtils.getInt(jsonobject, "ret", 1);
						if(status==0){
		
							mTempList=(UserDao.GetMyNoticeList(jsonobject));
							
							mHandler.sendEmptyMessage(mLoadStatus);

						}else{
							
							netMSG=JSONUtils.getString(jsonobject, "msg", "网络错误");
							mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();

						}
					
					};
					
				}.start();
				
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				netMSG="网络错误";
				// Volley calls this on the main thread, so the views are changed directly. The
				// fail view replaces the list, and the same failure message is posted.
				mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();
            	listLoading.setVisibility(View.GONE);
            	loadFaillayout.setVisibility(View.VISIBLE);
            	mListView.setVisibility(View.GONE);

			}
		});
		
		// Caching is off so every refresh or page request reaches the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return "MyNoticeActivity";
	}

}
