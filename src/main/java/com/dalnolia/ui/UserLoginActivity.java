/*
 * Signs a user in either with a phone number and password or through Sina Weibo, WeChat or QQ
 * using the Umeng social SDK. For phone login, login() checks the fields, getData() sends a Volley
 * GET with the hashed password and the JPush registration ID, and then posts a message to
 * mHandler: message 1 stores the user and closes the screen, and message 2 shows an error alert.
 * For social login, onClick registers the platform's SSO handler and then runs OAuth.
 * getPlatformInfo fills openID, face and UserName and posts message 3, which calls
 * uploadThirdInfo() to register the account with the server and store the user it returns.
 * Callbacks write shared fields and then hand control to the main thread through mHandler, and
 * onActivityResult passes SSO results back to the SDK.
 */
package com.dalnolia.ui;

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
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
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
import com.dalnolia.utils.CommonUtil;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.JsonPaser;
import com.dalnolia.utils.SharedPreferencesHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 用户登录
 */


public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mName = null;
	private EditText mPass = null;
	private SharedPreferencesHelper sph;
	/**
	 * city starts with a default and is replaced in onCreate by the "city" preference; openID is
	 * set only by getUserInfo.
	 */
	private String city = "北京", openID = "";
	private String UserName = "";
	/**
	 * The value "2" is sent to the third-party endpoint and stamped onto that user, while phone
	 * login stores "1" in mHandler case 1.
	 */
	private String loginType = "2";
	private String face = "";
	private String areaName = "";
	private TextView tv_back, tv_forget_pwd;
	private ImageView iv_delete;
	private String thirdpassword = "";
	private ImageView sinaImageView, wxImageView, qqImageView;
	/**
	 * The SSO handlers placed on this controller's config are looked up again by request code in
	 * onActivityResult.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	private static final String TAG = "UserLoginActivity";
	private String userInfo;
	private int userStatus;
	private EditText logInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initView because findViewById needs it, and sph is created
		// before city is read from it.
		setContentView(R.layout.ui_user_login);
		AppManager.getAppManager().addActivity(this);
		sph = SharedPreferencesHelper.getInstance(this);
		city = sph.getString("city", "北京");
		initView();
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.back);
		tv_back.setOnClickListener(this);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		tv_forget_pwd=(TextView) findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);
		Button mLogin = (Button) findViewById(R.id.tologin);
		mLogin.setOnClickListener(this);
		Button mRegister = (Button) findViewById(R.id.toregister);
		mRegister.setOnClickListener(this);
		sinaImageView = (ImageView) findViewById(R.id.login_sina);
		wxImageView = (ImageView) findViewById(R.id.login_wx);
		qqImageView = (ImageView) findViewById(R.id.login_qq);
		sinaImageView.setOnClickListener(this);
		wxImageView.setOnClickListener(this);
		qqImageView.setOnClickListener(this);

		logInfo = (EditText) findViewById(R.id.log);
		mName = (EditText) findViewById(R.id.l_userName);
		mPass = (EditText) findViewById(R.id.l_passwd);
	}

	@Override
	public void onClick(View v) {
		// Each social button registers its platform handler before login(platform), so the SDK
		// knows the platform when OAuth starts.
		switch (v.getId()) {
		case R.id.tologin:// 登录
			login();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.toregister:// 注册页面
			ActivityJumpControl.getInstance(this).gotoUserRegisterActivity();
			break;
		case R.id.login_sina:
			initSina();
			login(SHARE_MEDIA.SINA);
			break;
		case R.id.login_wx:
			initWX();
			login(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.login_qq:
			initQQ();
			login(SHARE_MEDIA.QQ);
			break;
		case R.id.iv_delete:
			// Only the phone field is cleared; the password stays.
			mName.setText("");
			break;
		case R.id.tv_forget_pwd:
			startActivity(new Intent(this, UserForgetPwdActivity.class));
			break;
		}
	}

	/**
	 * 初始化微信平台
	 */
	private void initWX() {
		// A new WeChat handler is created and added to the SDK on every tap.
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID");

		wxHandler.addToSocialSDK();
	}

	// 添加新浪微博授权
	private void initSina() {
		// The Sina handler goes on the controller config so that onActivityResult can find it by
		// request code.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
	}

	/**
	 * 初始化QQ平台
	 */
	private void initQQ() {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
	}

	/**
	 * Starts OAuth for the chosen platform. Only onComplete acts; errors and cancellation give the
	 * user no feedback.
	 */
	private void login(final SHARE_MEDIA platform) {
		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				String uid = value.getString("uid");
				// A missing or empty uid counts as a failed authorization.
				if (!TextUtils.isEmpty(uid)) {
					getUserInfo(platform);
				} else {
					Toast.makeText(UserLoginActivity.this, "授权失败...",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	/**
	 * Fetches the platform profile once authorization succeeds; a null info map is ignored and
	 * nothing follows.
	 */
	private void getUserInfo(final SHARE_MEDIA platform) {
		mController.getPlatformInfo(UserLoginActivity.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (info != null) {
							userInfo = info.toString();
							userStatus = status;
							if (platform == SHARE_MEDIA.QQ) {
								openID = (String) info.get("uid");
							} else {
								// For platforms other than QQ, the uid is joined with "" so a
								// non-string value becomes text, and a null uid becomes "null".
								openID = (info.get("uid")) + "";
							}
							face = (String) info.get("profile_image_url");
							UserName = (String) info.get("screen_name");
							// Message 3 moves the upload from the SDK callback into mHandler.
							mHandler.sendEmptyMessage(3);
						}
					}
				});
	}

	/**
	 * 点击登录
	 */
	private void login() {
		// Input is trimmed, so a field of only spaces counts as empty; the phone is checked before
		// the password, and each failure returns early.
		if (mName.getText().toString().trim().length() < 1) {
			DialogAlert alert = new DialogAlert(UserLoginActivity.this, "登录提示",
					"请输入手机号！");
			alert.show();
			return;
		}
		if (mPass.getText().toString().trim().length() < 1) {
			DialogAlert alert = new DialogAlert(UserLoginActivity.this, "登录提示",
					"请输入密码！");
			alert.show();
			return;
		}
		// Both values are kept in fields because getData and mHandler case 1 read them later.
		userphone = mName.getText().toString().trim();
		password = mPass.getText().toString().trim();
		// The argument 1 becomes the message code, which selects mHandler case 1 on success.
		getData(1);
	}

	protected void uploadThirdInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		// A fresh six-character random password is made on each upload and sent as the "password"
		// parameter.
		thirdpassword = CommonUtil.generateSixRandom();
		try {
			// UserName and city are URL-encoded as GB2312, while openID, face and the password are
			// passed as they are, in name/value pairs.
			String url = ApiConfig.GetURL(ApiConfig.POST_THIRDLOGIN_INFO,
					"UserName", URLEncoder.encode(UserName, "GB2312"),
					"openID", openID, "loginType", loginType, "face", face,
					"areaName", URLEncoder.encode(city, "GB2312"), "password",
					thirdpassword);
			client.get(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						// The reply is decoded as GB2312, the same charset used for the request.
						String result = new String(arg2, "GB2312");
						User user = JSON.parseObject(result, User.class);
						// The parsed user gets loginType "2" and the platform screen name before
						// it is stored.
						user.setLoginType(loginType);
						user.setUserName(UserName);
						UserManager.getUserManager(UserLoginActivity.this)
								.storeUser(user);
						DialogAlert alert = new DialogAlert(
								UserLoginActivity.this, "登录提示", "登录成功！");
						// The broadcast, the refresh flag and finish() run only when the success
						// alert is cancelled, so the screen stays open until then.
						alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								Intent intent = new Intent();
								intent.setAction("cn.abel.action.broadcast");
								sendBroadcast(intent);
								dialog.dismiss();
								//// 标识设置界面内容需要刷新
								TieXueAndroidApplication.settingWantsRefresh=true;
								finish();
							}
						});
						alert.show();
					} catch (UnsupportedEncodingException e1) {
						Toast.makeText(UserLoginActivity.this, "编码错误", 1000)
								.show();

					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// The toast appends the HTTP status code from arg0.
					Toast.makeText(UserLoginActivity.this,
							"上传信息失败" + arg0, 1000).show();
				}
			});
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure no request is sent and the user sees nothing.
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The user was parsed on the worker thread in getData; it is stored with the
				// trimmed password typed on this screen and loginType "1".
				user.setPassword(password);
				user.setLoginType("1");
				UserManager.getUserManager(UserLoginActivity.this).storeUser(
						user);
				Intent intent = new Intent();
				// The broadcast lets other components react to the login before this screen
				// closes.
				intent.setAction("cn.abel.action.broadcast");
				sendBroadcast(intent);
				//// 标识设置界面内容需要刷新
				TieXueAndroidApplication.settingWantsRefresh=true;
				finish();
				break;
			case 2:
				// alertMsg holds either the server's "msg" text or the network error text; the
				// screen stays open so the user can retry.
				DialogAlert alert1 = new DialogAlert(UserLoginActivity.this,
						"登录提示", alertMsg);
				alert1.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						//// 标识设置界面内容需要刷新
						TieXueAndroidApplication.settingWantsRefresh=true;
					}
				});
				alert1.show();
				break;
			case 3:
				// Message 3 comes from getUserInfo after the profile fields are filled.
				uploadThirdInfo();
				break;
			default:
				break;
			}
		}

	};
	private String userphone;
	private String password;
	private User user;
	private String alertMsg;
	DialogProgress mProgress;

	/**
	 * 
	 * @param mLoadStatus
	 *            成功后发送的消息，1为点击登录按钮
	 */

	private void getData(final int mLoadStatus) {
		// The progress dialog is dismissed in both the response listener and the error listener.
		mProgress = DialogProgress.show(this, "登录中...");
		// A temporary User is used only to compute the 16-character MD5 of the password, so the
		// raw password is not put in the URL.
		User tempuser=new User();
		tempuser.setPassword(password);
		String pwd=tempuser.getPasswordMD5_16();
		sph.getString("user_imei", "");
		// The query is appended directly onto URL_USER_LOGIN_REQUEST with no separator added here;
		// the phone number is not URL-encoded.
		String url = ApiConfig.URL_USER_LOGIN_REQUEST
				+ "mobilePhone=" + userphone + "&Password=" + pwd
				+ "&registrationID=" + JPushInterface.getRegistrationID(this)
				+ "&AppID=1";
		// 日志中不输出密码
		Log.i("UserLoginActivity",  "登录url:" + ApiConfig.URL_USER_LOGIN_REQUEST
				+ "mobilePhone=" + userphone + "&Password=***"
				+ "&registrationID=" + JPushInterface.getRegistrationID(this)
				+ "&AppID=1");
		// Volley delivers both listeners on the main thread.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						// Parsing runs on a new thread, and results return to the main thread
						// through mHandler; the dialog is dismissed right after the thread starts,
						// without waiting for it.
						new Thread() {
							@Override
							public void run() {
								// Only a "ret" of "00000" counts as success; any other value, or a
								// missing one, takes the msg path with "" as the default.
								if ("00000".equals(JSONUtils.getString(response,
										"ret", ""))) {
									// 成功返回
									user = JsonPaser.getObjectDatas(User.class,
											response.toString());
									Log.i("UserLoginActivity", "user实体: "+String.valueOf(user));
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									alertMsg = JSONUtils.getString(response, "msg", "");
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
						mProgress.dismiss();
						// A failed request reuses message 2 with a fixed network error text.
						alertMsg = "网络错误!";
						mHandler.sendEmptyMessage(2);
					}
				});
		// The request goes onto the application's shared Volley queue.
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded to the SSO handler registered for this request code, so the SDK
		// can finish authorization and call the listener passed to doOauthVerify.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
