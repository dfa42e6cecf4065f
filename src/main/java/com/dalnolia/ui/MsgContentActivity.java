/*
 * Shows one private-message conversation and lets the user reply to it. onCreate takes the opened
 * message from the intent extra "msg" and the saved user's token, builds the views and calls
 * getData. A Volley callback checks the response on a worker thread, then posts a status code to
 * mHandler so the UI thread can show the thread through loadMsg. A reply goes through send and
 * getSendData, and mSendHandler reports it as code 1 (success, then the screen closes) or code 2
 * (failure). mTempList and netMSG carry results from the worker thread to the handlers.
 */
package com.dalnolia.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dao.UserDao;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.model.userEntity.MessageList;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MsgContentActivity extends BaseActivity implements OnClickListener{
	
	LinearLayout listLoading;
	LinearLayout loadFaillayout;
	LinearLayout mCantainer;
	EditText mMsgContent;
	Button mSend;
	/**
	 * The message this screen was opened from. initView, both request URLs and loadMsg dereference
	 * it, so the intent must carry it under "msg".
	 */
	com.dalnolia.model.userEntity.Message msg;
	String mUserToken;
	/**
	 * Error text for mHandler case 0. The worker thread or the error listener writes it just
	 * before posting that code.
	 */
	String netMSG = "";
	User mUser = null;
	MessageList mList = new MessageList();
	/**
	 * Written on the worker thread with the parsed response, and copied into mList only on the UI
	 * thread by mHandler cases 1 and 2.
	 */
	MessageList mTempList = new MessageList();
	DialogProgress mProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_msgcontent);
		
		msg = (com.dalnolia.model.userEntity.Message)getIntent().getSerializableExtra("msg");
		mUser = UserManager.getUserManager(this).getUser();
		// Without a logged-in user mUserToken stays null: the server then refuses the conversation,
		// and send() asks for a login first.
		if (null != mUser) {
			mUserToken = mUser.getUsertoken();
		}
		initView();
		// Status 1 is the code getData posts on success, which selects mHandler case 1 and renders
		// the thread.
		getData(1,mUserToken);
	}
	
	private void initView(){
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.txTitleCaption);
		mTitle.setText("与"+msg.getOtherName()+"通讯中");
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mCantainer = (LinearLayout) findViewById(R.id.msgcontent);
		mMsgContent = (EditText) findViewById(R.id.msg_neirong);
		mSend = (Button) findViewById(R.id.btn_send);
		mSend.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
		case R.id.title_left_back_layout:
			finish();
			break;
		case R.id.btn_send:
			send();
			break;
		default:
			break;
		}
	}
	
	private void send() {
		String mContent;
		// Blank or whitespace-only input shows an alert and sends nothing. The same trimmed text
		// is what gets encoded below.
		if(mMsgContent.getText().toString().trim().length()<1){
			DialogAlert alert = new DialogAlert(this,"发信提示","请输入发送内容！");
			alert.show();
			return;
		}
		// The empty check comes first, so without a token the login screen only opens once some
		// text has been typed.
		if (mUserToken == null) {
			ActivityJumpControl.getInstance(this).gotoUserLoginActivity();
			return;
		}
		try {
			// Encodes to GB2312 bytes: a space becomes '+' and each Chinese character becomes two
			// %XX escapes.
			mContent = URLEncoder.encode(mMsgContent.getText().toString().trim(),"gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If the charset is unavailable the reply is dropped with no dialog shown.
			return;
		}
		getSendData(1,mContent);
	}
	
	private void getSendData(final int mLoadStatus,String mContent){
		// Kept in a field so both Volley listeners can dismiss it.
		mProgress = DialogProgress.show(this, "发信中...");
		String mUserToken_encode = "";
		try {
			// If encoding fails, the token stays the empty string and the request still goes out.
			mUserToken_encode = URLEncoder.encode(mUserToken,"gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Token and content arrive already encoded. authorid and messageid are appended exactly as
		// msg returns them.
		String url = ApiConfig.URL_MESSAGE_SEND_REQUEST + "?token=" + mUserToken_encode +"&content=" + mContent + "&authorid=" + msg.getOtherID() +"&messageid="+msg.getMessageID();
		JsonObjectRequest request = new JsonObjectRequest(Method.GET,url,(JSONObject) null,new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
					final JSONObject tj  = response;
	            	new Thread()
	            	{
	            		@Override
	            		public void run() {
	            			
	            			// getInt defaults to 1, so a missing "ret" counts as failure. Only ret
	            			// 0 posts mLoadStatus (1 from send), and anything else posts 2.
	            			if (JSONUtils.getInt(tj, "ret", 1) == 0) {
	            				mSendHandler.sendEmptyMessage(mLoadStatus);
	            			}else {
	            				mSendHandler.sendEmptyMessage(2);
	            			}
	            			super.run();
	            		}
	            		
	            	}.start();
				// Runs on the callback thread right after the worker starts, so the progress
				// dialog closes before the result alert appears.
				mProgress.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mProgress.dismiss();
				// Volley errors take the same path as a non-zero ret.
				mSendHandler.sendEmptyMessage(2);
			}
		});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}
	
/**
 * Code 1 shows a success alert whose cancel closes the screen. Code 2 shows a failure alert and
 * keeps the screen and the typed text for a retry. Cancelling either alert sets
 * settingWantsRefresh.
 */
private  Handler mSendHandler = new Handler()
    {
    	@Override
	   	 public void handleMessage(Message msg) {
	   		 super.handleMessage(msg);
	   		 switch (msg.what) {
	   		 case 1:
	   			DialogAlert alert = new DialogAlert(MsgContentActivity.this,"发信提示","发信成功！");
				alert.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						// The flag is set before finish() so it is already true when the previous
						// screen resumes.
						TieXueAndroidApplication.settingWantsRefresh = true;
						finish();
					}
				});
				alert.show();
	   			 break;
	   		 case 2:
	   			DialogAlert alert1 = new DialogAlert(MsgContentActivity.this,"发信提示","发信失败，请重试!");
				alert1.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						TieXueAndroidApplication.settingWantsRefresh = true;
					}
				});
				alert1.show();
	   		 }
    	}
    };
    
    
    /**
     * Code 0 shows the failure layout and a netMSG alert, 1 swaps in the list and renders it, 2
     * swaps without rendering, and 3 only hides the indicators. In this file getData is only
     * called with 1, so only codes 0 and 1 arrive.
     */
    private Handler mHandler = new Handler()
    {
    	@Override
	   	 public void handleMessage(Message msg) {
	   		 super.handleMessage(msg);
	   		 
	   		 switch (msg.what) {
	   		 case 0:
	   			listLoading.setVisibility(View.GONE);
		 	 	loadFaillayout.setVisibility(View.VISIBLE);
		 	 	new DialogAlert(MsgContentActivity.this, "提示", netMSG).show();
	   			 break;
	   		 case 1:
	   			 // mList and mTempList now reference the same object, so loadMsg's insert at index
	   			 // 0 changes both.
	   			 mList = mTempList;
	   			loadMsg();
	   			listLoading.setVisibility(View.GONE);
		 	 	loadFaillayout.setVisibility(View.GONE);
		 	 	mCantainer.setVisibility(View.VISIBLE);
	   			 break;
	   		 case 2:
	   			 mList = mTempList;
	   			listLoading.setVisibility(View.GONE);
		 	 	loadFaillayout.setVisibility(View.GONE);
	   			 break;
	   		 case 3:
	   			listLoading.setVisibility(View.GONE);
		 	 	loadFaillayout.setVisibility(View.GONE);
	   			 break;
	   		 }
    	}
    };
    
    /**
     * The user id is the token's text before the first underscore; for example, "123_abc" gives
     * 123, and a non-numeric prefix makes Integer.valueOf throw. Rows are appended to mCantainer
     * with the opened message first, so calling this twice duplicates every row.
     */
    private void loadMsg(){
    	int userid;
    	String suserid = mUserToken.split("_")[0];
    	mList.getDataList().add(0, msg);//将当前短信放到第一项
    	userid = Integer.valueOf(suserid);
    	for(com.dalnolia.model.userEntity.Message nmsg : mList.getDataList()){
    		View item = LayoutInflater.from(this).inflate(R.layout.msg_content_item, null);
    		LinearLayout content = (LinearLayout)item.findViewById(R.id.msg_content);
    		TextView client = (TextView)item.findViewById(R.id.message_client);
    		TextView date = (TextView)item.findViewById(R.id.message_date);
    		client.setText(nmsg.getMessge());
    		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    		// Dashes are turned into slashes so the Date(String) parser accepts a year-month-day
    		// value. A string it cannot parse throws IllegalArgumentException and stops the loop.
    		String mdate = sd.format(new Date(nmsg.getDate().replace("-", "/")));
    		// Messages whose author id matches the token's id are marked as the user's own, with a
    		// red date and a highlighted background.
    		if(nmsg.getAuthorid() == userid){
    			date.setText(mdate+" 发自 本人 ");
    			date.setTextColor(getResources().getColor(R.color.tab_text_red_press));//文字设为红色
    			content.setBackgroundColor(getResources().getColor(R.color.UserCenter));//底色设置
    		}else{
    			date.setText(mdate+" 来自 "+nmsg.getUserName());
    		}
    		mCantainer.addView(item);
    		// This broadcast goes out once per rendered message. Each one carries the same counts,
    		// with msgMyCount one below mMsgMyCount when the opened conversation was unread (opening
    		// it reads it); the receiver takes the value over.
    		Intent intent = new Intent("com.dalnolia.action.APP_NOTICE");
    	    intent.putExtra("noticeReplyCount", TieXueAndroidApplication.mNoticeReplyCount);
    	    intent.putExtra("noticeAboutMeCount", TieXueAndroidApplication.mNoticeAboutMeCount);
    	    intent.putExtra("noticeNewThreadCount", TieXueAndroidApplication.mNoticeNewTHreadCount);
    	    intent.putExtra("msgMyCount", TieXueAndroidApplication.mMsgMyCount-(msg.getIsRead()==0?1:0));
    	    intent.putExtra("msgSysCount", TieXueAndroidApplication.mMsgSysCount);
    	    sendBroadcast(intent);
    	}
    }
    
	private void getData(final int mLoadStatus,String userToken){
		// Here the user id comes from getAuthorid(), while the send request uses getOtherID(). The
		// token is appended without encoding.
		String url = ApiConfig.URL_MESSAGE_USER_REQUEST + "?token=" + userToken +"&userid=" + msg.getAuthorid() + "&messageid="+msg.getMessageID();
		JsonObjectRequest request = new JsonObjectRequest(Method.GET,url,(JSONObject) null,new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
					final JSONObject tj  = response;
	            	new Thread()
	            	{
	            		@Override
	            		public void run() {
	            			if (JSONUtils.getInt(tj, "ret", 1) == 0) {
	            				// Parsed off the UI thread and stored before the handler message
	            				// is posted, so case 1 sees the new list.
	            				mTempList=UserDao.GetMyMessageList(tj);
	            				mHandler.sendEmptyMessage(mLoadStatus);
	            			}else {
	            				// Uses the server's "msg" text when present, otherwise the fixed
	            				// network-error text.
	            				netMSG = JSONUtils.getString(tj, "msg", "网络错误");
	            				mHandler.sendEmptyMessage(0);
	            			}
	            			super.run();
	            		}
	            		
	            	}.start();
	            
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				netMSG = "网络错误";
				mHandler.sendEmptyMessage(0);
				// Hides loading and shows the failure view directly. Handler case 0 repeats this
				// and adds the alert.
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
			}
		});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return "MsgContentActivity";
	}

}
