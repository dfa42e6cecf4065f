/*
 * Writes and sends a private message to the Friend passed in the "friend" extra. send checks that
 * the text is not blank and URL-encodes it as GB2312; getSendData shows a progress dialog and puts
 * the token, content, friend id and message id into a GET query queued on Volley. Each callback
 * dismisses the progress dialog and posts 1 (success) or 2 (failure) to mSendHandler, which shows
 * an alert, and on success the screen closes when that alert is cancelled.
 */
package com.dalnolia.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.model.userEntity.Friend;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 给好友写私信（"friend"参数），发出的私信出现在对方的私信列表里。
 */
public class SendMsgActivity extends BaseActivity implements OnClickListener {

	EditText mMsgContent;
	Button mSend;
	/**
	 * initView reads this friend's name at once, so the extra must be present.
	 */
	Friend mFriend;
	/**
	 * Stays null when nobody is logged in.
	 */
	String mUserToken;
	User mUser = null;
	/**
	 * Kept in a field so that either Volley callback can dismiss it.
	 */
	DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_sendmsg);
		mFriend = (Friend) getIntent().getSerializableExtra("friend");
		mUser = UserManager.getUserManager(this).getUser();
		if (null != mUser) {
			mUserToken = mUser.getUsertoken();
		}
		initView();
	}

	private void initView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.txTitleCaption);
		mTitle.setText("给" + mFriend.getUserName() + "写私信");
		mMsgContent = (EditText) findViewById(R.id.msg_neirong);
		mSend = (Button) findViewById(R.id.btn_send);
		mSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		// Empty or whitespace-only text is refused with an alert and nothing is sent.
		if (mMsgContent.getText().toString().trim().length() < 1) {
			DialogAlert alert = new DialogAlert(this, "发信提示", "请输入发送内容！");
			alert.show();
			return;
		}
		try {
			// The trimmed text is encoded in GB2312; if that encoding fails, nothing is sent and
			// no alert is shown.
			mContent = URLEncoder.encode(mMsgContent.getText().toString().trim(), "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		getSendData(mContent);
	}

	private void getSendData(String mContent) {
		mProgress = DialogProgress.show(this, "发信中...");
		String mUserToken_encode = "";
		try {
			// If encoding the token fails, the request still goes out with an empty token.
			mUserToken_encode = URLEncoder.encode(mUserToken, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 新写的私信不属于已有的会话，messageid为0
		String url = ApiConfig.URL_MESSAGE_SEND_REQUEST + "?token=" + mUserToken_encode + "&content=" + mContent + "&authorid=" + mFriend.getFriendID() + "&messageid=0";
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				mProgress.dismiss();
				// A missing "ret" counts as 1, so it is reported as a failure.
				if (JSONUtils.getInt(response, "ret", 1) == 0) {
					mSendHandler.sendEmptyMessage(1);
				} else {
					mSendHandler.sendEmptyMessage(2);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mProgress.dismiss();
				mSendHandler.sendEmptyMessage(2);
			}
		});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	private Handler mSendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				DialogAlert alert = new DialogAlert(SendMsgActivity.this, "发信提示", "发信成功！");
				// The screen is closed from the cancel listener, so it stays open until the
				// success alert is cancelled.
				alert.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						finish();
					}
				});
				alert.show();
				break;
			case 2:
				// On failure the typed text stays in the box, so the user can send again.
				DialogAlert alert1 = new DialogAlert(SendMsgActivity.this, "发信提示", "发信失败，请重试!");
				alert1.show();
				break;
			}
		}
	};

	@Override
	protected String getPageTag() {
		return "SendMsgActivity";
	}
}
