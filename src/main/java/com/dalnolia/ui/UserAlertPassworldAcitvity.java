package com.dalnolia.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.AppManager;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 修改密码：输入原密码和新密码
 */
public class UserAlertPassworldAcitvity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "UserAlertPassworldAcitvity";

	private TextView title; // 顶部标题
	private TextView back; // 顶部返回按钮
	private EditText et_oldpwd; // 原密码
	private EditText et_newpwd; // 新密码
	private Button btn_submit;
	private User user;
	private String oldPassword, newPassword;
	private String errMSG;
	DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_user_alertpwd);
		AppManager.getAppManager().addActivity(this);
		user = UserManager.getUserManager(this).getUser();
		if (user == null) {
			ActivityJumpControl.getInstance(this).gotoUserLoginActivity();
			finish();
			return;
		}
		title = (TextView) findViewById(R.id.title);
		title.setText("修改密码");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		btn_submit = (Button) findViewById(R.id.btn_alertpwd_submit);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == btn_submit) {
			oldPassword = et_oldpwd.getText().toString().trim();
			newPassword = et_newpwd.getText().toString().trim();
			if (oldPassword.length() < 1) {
				new DialogAlert(this, "修改密码提示", "请输入原密码！").show();
			} else if (newPassword.length() < 1) {
				new DialogAlert(this, "修改密码提示", "请输入新密码！").show();
			} else {
				getData(1);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 保存新密码
				user.setPassword(newPassword);
				UserManager.getUserManager(UserAlertPassworldAcitvity.this)
						.storeUser(user);
				DialogAlert alert = new DialogAlert(
						UserAlertPassworldAcitvity.this, "修改密码提示",
						"修改密码成功，下次登录生效！");
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						finish();
					}
				});
				alert.show();
				break;
			case 2:
				new DialogAlert(UserAlertPassworldAcitvity.this, "修改密码提示",
						errMSG).show();
				break;
			}
		}
	};

	/**
	 * 提交修改：原密码与登录时一样取16位MD5，新密码与注册、重置时一样原样提交
	 */
	private void getData(final int mLoadStatus) {
		mProgress = DialogProgress.show(this, "提交中...");
		User tempuser = new User();
		tempuser.setPassword(oldPassword);
		String url = ApiConfig.URL_USER_ALERTPWD_REQUEST + "?token="
				+ user.getUsertoken() + "&OldPassword="
				+ tempuser.getPasswordMD5_16() + "&Password=" + newPassword;
		// 日志中不输出密码
		Log.i(TAG, "修改密码url:" + ApiConfig.URL_USER_ALERTPWD_REQUEST
				+ "?token=" + user.getUsertoken());
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if ("00000".equals(JSONUtils.getString(response, "ret", ""))) {
							mHandler.sendEmptyMessage(mLoadStatus);
						} else {
							errMSG = JSONUtils.getString(response, "msg",
									"修改密码失败，请重试！");
							mHandler.sendEmptyMessage(2);
						}
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "修改失败:" + error.getMessage());
						errMSG = "修改失败,请稍候重试";
						mHandler.sendEmptyMessage(2);
						mProgress.dismiss();
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
