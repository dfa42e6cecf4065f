/*
 * Runs a two-step phone registration: the user first requests an SMS verification code, then
 * submits a username, password, phone number and that code. getYZM asks the server to send the
 * code and keeps the returned send time and message id. isYZMRight later sends both back with the
 * typed code. All three network calls go through the shared Volley queue and report back by
 * posting message codes to mHandler, which shows toasts and dialogs on the main thread. Code 5
 * chains into getData, which sends the registration itself; on success the returned user is
 * completed with the typed credentials, stored through UserManager, and the flow moves on to a
 * certification screen.
 */
package com.dalnolia.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.AppManager;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.CountdownView;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.JsonPaser;
import com.dalnolia.utils.SharedPreferencesHelper;
import com.dalnolia.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

// 用户注册
public class UserRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "UserRegisterActivity";
	private Button reg_loginBtn; // 已有账号，直接登陆
	private EditText mName = null; // 用户名
	private EditText mPassword = null; // 密码
	private EditText mPhone = null; // 手机号
	/**
	 * Filled by getData's worker thread from the registration response and read by mHandler case
	 * 1; it stays null until a registration succeeds.
	 */
	private User user;
	/**
	 * Snapshot of the inputs taken in register(); getData and handler case 1 use these copies, so
	 * edits made after submitting do not change what is sent or stored.
	 */
	private String username, password, phone; // 用户名，密码，手机号
	private ImageView mImageCode = null; // 验证码图片
	private SharedPreferencesHelper sph;
	DialogProgress mProgress;
	private CountdownView cv_countdown;
	private TextView tv_reg_yzm;
	/**
	 * Text shown by handler cases 2 and 6; the network callbacks always set it before posting
	 * either code.
	 */
	private String errMSG;
	private EditText et_reg_yzm;
	/**
	 * Taken from the templateSMS object of a successful code request; stays null until such a
	 * response arrives, and isYZMRight appends it to its URL as it stands.
	 */
	private String smsTime;
	private String smsId;
	private String yzm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_user_register);
		AppManager.getAppManager().addActivity(this);
		sph = SharedPreferencesHelper.getInstance(this);
		sph.getStringValue("city");
		initView();
	}

	private void initView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		Button mRegister = (Button) findViewById(R.id.register);
		mRegister.setOnClickListener(this);

		mName = (EditText) findViewById(R.id.register_name);
		mPassword = (EditText) findViewById(R.id.register_password);
		mPhone = (EditText) findViewById(R.id.register_phone);
		et_reg_yzm = (EditText) findViewById(R.id.et_reg_yzm);
		tv_reg_yzm = (TextView) findViewById(R.id.tv_reg_yzm);
		tv_reg_yzm.setOnClickListener(this);
		cv_countdown = (CountdownView) findViewById(R.id.cv_countdown);
		// When the 60-second countdown ends, the code button gets back its text, clickability and
		// red background, undoing what the tv_reg_yzm click set.
		cv_countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			@Override
			public void onEnd(CountdownView cv) {
				cv_countdown.setVisibility(View.GONE);
				tv_reg_yzm.setText("获取验证码");
				tv_reg_yzm.setClickable(true);
				tv_reg_yzm
						.setBackgroundResource(R.drawable.common_round_shape_red_bq);
			}
		});

		reg_loginBtn = (Button) findViewById(R.id.reg_login_btn);
		reg_loginBtn.setOnClickListener(this); // 跳转至登陆界面
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.details_imageview_gohome:
		case R.id.title_left_back_layout:
			finish();
			break;
		case R.id.reg_login_btn:

			ActivityJumpControl.getInstance(this).gotoUserLoginActivity();
			break;
		case R.id.register:
			register();
			break;
		case R.id.tv_reg_yzm:
			// Only checks that the phone field is not blank; the format check happens in
			// register(), not before sending a code.
			if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
				ToastUtil.showShortToast(this, "请输入手机号");
			} else {
				// The button is disabled and the countdown started before the request goes out, so
				// further taps cannot send another request for 60000 ms (60 s), even if this
				// request fails.
				tv_reg_yzm.setText("");
				tv_reg_yzm.setClickable(false);
				tv_reg_yzm
						.setBackgroundResource(R.drawable.common_round_shape_gray_bq);
				cv_countdown.setVisibility(View.VISIBLE);
				cv_countdown.start(60000);
				getYZM();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Appends the trimmed phone directly to URL_GETYZM. A statusCode equal to "000000" counts as
	 * sent and stores the send time and message id. Any other code, or a network error, posts 4.
	 * The progress dialog is dismissed in both callbacks.
	 */
	private void getYZM() {
		mProgress = DialogProgress.show(this,
				"提交中...");
		String url = ApiConfig.URL_GETYZM + mPhone.getText().toString().trim();
		Log.i(TAG, "获取验证码url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String result = response.toString();
						Log.i(TAG, "获取验证码:" + result);
						if ("000000".equals(JSONUtils.getString(response,
								"statusCode", ""))) {
							JSONObject smsObj = JSONUtils.getJSONObject(response, 
									"templateSMS", null);
							smsTime = JSONUtils.getString(smsObj, "dateCreated", "");
							smsId = JSONUtils.getString(smsObj, "smsMessageSid", "");
							Log.i(TAG, smsTime + "....." + smsId);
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

	// 注册完后handler
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Overwrites name, password and phone on the server-parsed user with the values typed,
			// and sets login type "1", before storing it so the new account is logged in at once.
			case 1:
				// 注册成功后自动登录
				user.setUserName(username);
				user.setPassword(password);
				user.setTelephone(phone);
				user.setLoginType("1");
				// 存储账号信息
				UserManager.getUserManager(UserRegisterActivity.this).storeUser(
						user);
				DialogAlert alert = new DialogAlert(UserRegisterActivity.this, "注册提示",
						"注册成功，已成功登陆！");
				// The refresh flag, the broadcast and the jump to the certification screen only
				// happen when the alert is cancelled; this activity itself is not finished.
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface pDialogInterface) {
						pDialogInterface.dismiss();
						TieXueAndroidApplication.settingWantsRefresh = true;
						sendBroadcast(new Intent("cn.abel.action.broadcast"));
						startActivity(new Intent(UserRegisterActivity.this, Go2RenZhengActicity.class));
					}
				});
				alert.show();
				break;
			case 2:
				String aMSG = "";
				// An empty server message falls back to a generic failure text.
				if (errMSG.equals("")) {
					aMSG = "注册失败，请重试！";
				} else {
					aMSG = errMSG;
				}
				DialogAlert alert2 = new DialogAlert(UserRegisterActivity.this, "注册提示",
						aMSG);
				alert2.show();
				break;
			case 3:
				ToastUtil.showShortToast(UserRegisterActivity.this, "发送验证码成功");
				break;
			case 4:
				ToastUtil
						.showShortToast(UserRegisterActivity.this, "发送验证码失败,请重新获取");
				break;
			case 5:
				// Passes 1 so that a successful registration is later handled as case 1.
				getData(1);
				break;
			case 6:
				ToastUtil.showShortToast(UserRegisterActivity.this,
						errMSG);
				break;

			}
		}
	};

	// 校验输入后提交验证码
	protected void register() {
		// Name and password are trimmed but phone and code are not, so a phone number with
		// surrounding spaces fails the regex below.
		username = mName.getText().toString().trim();
		password = mPassword.getText().toString().trim();
		phone = mPhone.getText().toString();
		yzm = et_reg_yzm.getText().toString();

		if (username.length() < 1) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入用户名！").show();
		} else if (username.length() > 17) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "用户名在17位以下！")
					.show();
		} else if (password.length() < 1) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入密码！").show();
		} else if (phone.length() < 1) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入手机号！")
					.show();
		} else if (!phone.matches("^1[23456789][0-9]{9}$")) {
			new DialogAlert(UserRegisterActivity.this, "注册提示",
					"请输入正确的手机号！").show();
		} else if (TextUtils.isEmpty(yzm)) {
			new DialogAlert(UserRegisterActivity.this, "注册提示",
					"请输入验证码!").show();
		} else {
			isYZMRight();
		}

	}
	
	/**
	 * Sends the stored smsId and smsTime together with the trimmed code. A ret of "0" posts 5,
	 * which starts registration. Otherwise the server's msg, or a fixed fallback text, is shown
	 * through code 6.
	 */
	protected void isYZMRight() {
		mProgress = DialogProgress.show(this,
				"提交中...");
		String url = ApiConfig.URL_ISYZM_RIGHT + "smsMessageSid="
				+ smsId + "&sendTime=" + smsTime + "&securityCode="
				+ et_reg_yzm.getText().toString().trim();
		Log.i(TAG, "验证码url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String result = response.toString();
						Log.i(TAG, "验证码:" + result);
						if ("0".equals(JSONUtils.getString(response, "ret", ""))) {
							mHandler.sendEmptyMessage(5);
						} else {
							errMSG = JSONUtils.getString(response, "msg", "验证码错误");
							mHandler.sendEmptyMessage(6);
						}
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "验证码失败:" + error.toString());
						errMSG = "验证码错误";
						mHandler.sendEmptyMessage(6);
						mProgress.dismiss();
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * mLoadStatus is the message code posted on success. Name, password and the "user_imei"
	 * preference are GB2312 URL-encoded, as is the city, while the phone and the JPush
	 * registration id are appended unencoded.
	 */
	protected void getData(final int mLoadStatus) {
		mProgress = DialogProgress.show(this,
				"注册中...");
		String url = "";
		String uname = "";
		String pwd = "";
		String imei = "";
		String city = "";
		try {
			uname = URLEncoder.encode(username, "GB2312");
			pwd = URLEncoder.encode(password, "GB2312");
			User user = new User();
			user.setPassword(password);
			imei = URLEncoder
					.encode(sph.getString("user_imei", ""), "GB2312");
			// Removes the 市 suffix from the stored city. When the result is empty, a fixed
			// district name is sent instead.
			city = sph.getStringValue("city").replace("市", "");
			if (TextUtils.isEmpty(city)) {
				city = "丰台区";
			}
			city = URLEncoder.encode(city, "GB2312");

			url = ApiConfig.URL_USER_REGISTER_REQUEST + "?UserName=" + uname
					+ "&Password=" + pwd + "&telnumber=" + phone
					+ "&DeviceUniqueId=" + imei 
					+ "&areaName=" + city + "&registrationID="
					+ JPushInterface.getRegistrationID(this)
					+ "&AppID=1&loginType=1";
			// 日志中不输出密码
			Log.i(TAG, "注册url:" + url.replace("&Password=" + pwd, "&Password=***"));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						// The response is examined on a new thread and the outcome is posted to
						// mHandler. The progress dialog is dismissed right away, without waiting
						// for that thread.
						new Thread() {
							public void run() {
								// ret is read with 1 as the fallback value, so only an explicit 0
								// counts as success; JsonPaser then maps the whole response onto a
								// User.
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									user = JsonPaser.getObjectDatas(User.class,
											response.toString());
									Log.i(TAG, "注册返回user: "
											+ user);
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									// 注册失败
									errMSG = response.optString("msg");
									mHandler.sendEmptyMessage(2);
								}
								super.run();
							}
						}.start();
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "注册失败:" + error.getMessage());
						// Any Volley error, whether network or parsing, is reported as a network
						// error through code 2.
						errMSG = "网络错误";
						mHandler.sendEmptyMessage(2);
						mProgress.dismiss();
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return UserRegisterActivity.class.getSimpleName();

	}
}
