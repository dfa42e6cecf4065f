package com.dalnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.CountdownView;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 忘记密码：手机号和短信验证码校验通过后进入重置密码
 */
public class UserForgetPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "UserForgetPwdActivity";
	public static UserForgetPwdActivity instance;

	private TextView title; // 顶部标题
	private TextView back; // 顶部返回按钮
	private EditText et_phone; // 手机号
	private EditText et_yzm; // 验证码
	private TextView tv_yzm; // 获取验证码
	private CountdownView cv_countdown;
	private Button btn_next;
	private String phone;
	private String smsTime;
	private String smsId;
	private String errMSG;
	DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_user_forgetpwd);
		AppManager.getAppManager().addActivity(this);
		instance = this;

		title = (TextView) findViewById(R.id.title);
		title.setText("忘记密码");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_fp_phone);
		et_yzm = (EditText) findViewById(R.id.et_fp_yzm);
		tv_yzm = (TextView) findViewById(R.id.tv_fp_yzm);
		tv_yzm.setOnClickListener(this);
		cv_countdown = (CountdownView) findViewById(R.id.cv_countdown);
		cv_countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			@Override
			public void onEnd(CountdownView cv) {
				cv_countdown.setVisibility(View.GONE);
				tv_yzm.setText("获取验证码");
				tv_yzm.setClickable(true);
				tv_yzm.setBackgroundResource(R.drawable.common_round_shape_red_bq);
			}
		});
		btn_next = (Button) findViewById(R.id.btn_fp_next);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == tv_yzm) {
			if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
				ToastUtil.showShortToast(this, "请输入手机号");
			} else {
				tv_yzm.setText("");
				tv_yzm.setClickable(false);
				tv_yzm.setBackgroundResource(R.drawable.common_round_shape_gray_bq);
				cv_countdown.setVisibility(View.VISIBLE);
				cv_countdown.start(60000);
				getYZM();
			}
		} else if (v == btn_next) {
			phone = et_phone.getText().toString().trim();
			if (phone.length() < 1) {
				new DialogAlert(this, "找回密码提示", "请输入手机号！").show();
			} else if (!phone.matches("^1[23456789][0-9]{9}$")) {
				new DialogAlert(this, "找回密码提示", "请输入正确的手机号！").show();
			} else if (TextUtils.isEmpty(et_yzm.getText().toString().trim())) {
				new DialogAlert(this, "找回密码提示", "请输入验证码!").show();
			} else {
				isYZMRight();
			}
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 验证通过，重置密码
				Intent intent = new Intent(UserForgetPwdActivity.this,
						UserResetPwd.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
				break;
			case 2:
				ToastUtil.showShortToast(UserForgetPwdActivity.this, errMSG);
				break;
			case 3:
				ToastUtil.showShortToast(UserForgetPwdActivity.this, "发送验证码成功");
				break;
			case 4:
				ToastUtil.showShortToast(UserForgetPwdActivity.this,
						"发送验证码失败,请重新获取");
				break;
			}
		}
	};

	/**
	 * 获取短信验证码
	 */
	private void getYZM() {
		mProgress = DialogProgress.show(this, "提交中...");
		String url = ApiConfig.URL_GETYZM + et_phone.getText().toString().trim();
		Log.i(TAG, "获取验证码url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "获取验证码:" + response.toString());
						if ("000000".equals(JSONUtils.getString(response,
								"statusCode", ""))) {
							JSONObject smsObj = JSONUtils.getJSONObject(response,
									"templateSMS", null);
							smsTime = JSONUtils.getString(smsObj, "dateCreated", "");
							smsId = JSONUtils.getString(smsObj, "smsMessageSid", "");
							mHandler.sendEmptyMessage(3);
						} else {
							mHandler.sendEmptyMessage(4);
						}
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "获取验证码失败:" + error.toString());
						mHandler.sendEmptyMessage(4);
						mProgress.dismiss();
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * 校验短信验证码
	 */
	private void isYZMRight() {
		mProgress = DialogProgress.show(this, "提交中...");
		String url = ApiConfig.URL_ISYZM_RIGHT + "smsMessageSid=" + smsId
				+ "&sendTime=" + smsTime + "&securityCode="
				+ et_yzm.getText().toString().trim();
		Log.i(TAG, "验证码url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "验证码:" + response.toString());
						if ("0".equals(JSONUtils.getString(response, "ret", ""))) {
							mHandler.sendEmptyMessage(1);
						} else {
							errMSG = JSONUtils.getString(response, "msg", "验证码错误");
							mHandler.sendEmptyMessage(2);
						}
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "验证码失败:" + error.toString());
						errMSG = "验证码错误";
						mHandler.sendEmptyMessage(2);
						mProgress.dismiss();
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		cv_countdown.stop();
		super.onDestroy();
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
