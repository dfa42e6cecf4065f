/*
 * Lets a user set a new password for the phone number passed in the "phone" intent extra. onClick
 * closes the screen, toggles whether the password field shows plain text, or checks that the
 * trimmed password is not empty and calls getData. getData sends the phone number and the
 * GB2312-encoded password in a GET request through the shared Volley queue. A worker thread checks
 * the response and posts code 1 or 2 to mHandler. After the success alert is dismissed, the open
 * user-center and forgot-password screens are finished, a new user center is started and this
 * screen closes.
 */
package com.dalnolia.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.AppManager;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * @Description: 重置密码界面
 * @ClassName: UserResetPwd
 */
public class UserResetPwd extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "UserResetPwd";

	private TextView title; // 顶部标题
	private TextView back; // 顶部返回按钮
	private EditText et_newpwd; // 新密码
	private Button btn_submit; // 提交按钮

	/**
	 * Read once in onCreate from the intent extra and appended to the request URL without
	 * encoding.
	 */
	private String phone; // 待重置手机号
	private String password; // 密码
	private ImageView iv_ispwdsee; // 是否看密码
	private boolean isPwdsee = false; // 默认密码不可见
	private User user;
	private String errMSG; // 服务端errMSG
	DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_user_resetpwd);
		// 添加到activity容器中
		AppManager.getAppManager().addActivity(this);
		phone = getIntent().getStringExtra("phone");

		title = (TextView) findViewById(R.id.title);
		title.setText("重置密码");

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		et_newpwd = (EditText) findViewById(R.id.et_newpwd);

		iv_ispwdsee = (ImageView) findViewById(R.id.iv_ispwdsee);
		iv_ispwdsee.setOnClickListener(this);

		btn_submit = (Button) findViewById(R.id.btn_rp_submit);
		btn_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == iv_ispwdsee) {
			// isPwdsee holds the current state; showing uses HideReturnsTransformationMethod,
			// which displays plain text, and the icon is swapped to match.
			if (isPwdsee) {
				et_newpwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				isPwdsee = false;
				iv_ispwdsee.setImageResource(R.drawable.pwd_unsee);
			} else {
				et_newpwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				isPwdsee = true;
				iv_ispwdsee.setImageResource(R.drawable.pwd_see);
			}
		} else if (v == btn_submit) {
			password = et_newpwd.getText().toString().trim();
			// Only emptiness is checked, so input made only of spaces trims to empty and is
			// rejected.
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showShortToast(this, "密码不能为空!");
			} else {
				// 1 is the code mHandler treats as success.
				getData(1, user);
			}
		}
	}

	/**
	 * 重置密码
	 */
	private void getData(final int mLoadStatus, final User mUser) {
		mProgress = DialogProgress.show(this, "提交中...");
		String pwd = "";
		try {
			pwd = URLEncoder.encode(password, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The phone goes in as read from the intent, while the password is the GB2312-encoded
		// form.
		String url = ApiConfig.URL_RESET_PWD + "mobilePhone=" + phone
				+ "&Password=" + pwd;
		// 日志中不输出密码
		Log.i(TAG, "新密码:***" + " url:" + url.replace("&Password=" + pwd, "&Password=***"));
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Final copy so the worker thread below can read the response.
						final JSONObject tj = response;
						Log.i(TAG, "修改成功:" + response.toString());
						new Thread() {
							public void run() {
								// Success only when ret equals the string "00000"; any other
								// value, or a missing ret, is a failure that shows the server's
								// msg.
								if ("00000".equals(JSONUtils.getString(tj, "ret", ""))) {
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									errMSG = tj.optString("msg");
									mHandler.sendEmptyMessage(2);
								}
								super.run();
							}
						}.start();
						// Dismissed at once, before the worker thread has posted its result.
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "修改失败:" + error.getMessage());
						// Every Volley error shows this fixed retry text through code 2.
						errMSG = "修改失败,请稍候重试";
						mHandler.sendEmptyMessage(2);
						mProgress.dismiss();
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Runs on the main thread: code 1 shows the success alert, code 2 shows the failure alert.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				DialogAlert alert = new DialogAlert(UserResetPwd.this,
						"修改密码提示", "修改密码成功，下次登录生效！");
				// Everything after success waits for the alert to be cancelled, so the screen
				// stays open until the user dismisses it.
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(
							DialogInterface pDialogInterface) {
						pDialogInterface.dismiss();
						TieXueAndroidApplication.settingWantsRefresh = true;

						// Finishes the user-center screen if one is open and the forgot-password
						// screen. It then opens a fresh user center and closes this screen,
						// leaving that new user center on top.
						if (null != UserCenterActivity.instance) {
							UserCenterActivity.instance.finish();
						}
						UserForgetPwdActivity.instance.finish();
						
						startActivity(new Intent(UserResetPwd.this,
								UserCenterActivity.class));
						finish();
					}

				});
				alert.show();
				break;
			case 2:
				String aMSG = "";
				// An empty server message falls back to a generic failure text.
				if (errMSG.equals("")) {
					aMSG = "修改密码失败，请重试！";
				} else {
					aMSG = errMSG;
				}
				DialogAlert alert2 = new DialogAlert(UserResetPwd.this,
						"修改密码提示", aMSG);
				alert2.show();
				break;
			}
		}
	};

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
