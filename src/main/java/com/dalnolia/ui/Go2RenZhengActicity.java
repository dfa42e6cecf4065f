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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 实名认证：提交真实姓名和身份证号，等待审核
 */
public class Go2RenZhengActicity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "Go2RenZhengActicity";

	private TextView title; // 顶部标题
	private TextView back; // 顶部返回按钮
	private EditText et_name; // 真实姓名
	private EditText et_idcard; // 身份证号
	private Button btn_submit; // 提交认证
	private Button btn_skip; // 以后再说
	private User user;
	private String errMSG;
	DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_go2renzheng);
		AppManager.getAppManager().addActivity(this);
		user = UserManager.getUserManager(this).getUser();
		if (user == null) {
			ActivityJumpControl.getInstance(this).gotoUserLoginActivity();
			finish();
			return;
		}
		title = (TextView) findViewById(R.id.title);
		title.setText("实名认证");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_rz_name);
		et_idcard = (EditText) findViewById(R.id.et_rz_idcard);
		btn_submit = (Button) findViewById(R.id.btn_rz_submit);
		btn_submit.setOnClickListener(this);
		btn_skip = (Button) findViewById(R.id.btn_rz_skip);
		btn_skip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back || v == btn_skip) {
			finish();
		} else if (v == btn_submit) {
			String name = et_name.getText().toString().trim();
			String idcard = et_idcard.getText().toString().trim();
			if (name.length() < 1) {
				new DialogAlert(this, "认证提示", "请输入真实姓名！").show();
			} else if (!idcard.matches("^[0-9]{17}[0-9Xx]$")) {
				new DialogAlert(this, "认证提示", "请输入正确的身份证号！").show();
			} else {
				getData(1, name, idcard);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				DialogAlert alert = new DialogAlert(Go2RenZhengActicity.this,
						"认证提示", "认证资料已提交，请等待审核！");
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
				new DialogAlert(Go2RenZhengActicity.this, "认证提示", errMSG)
						.show();
				break;
			}
		}
	};

	/**
	 * 提交实名认证
	 */
	private void getData(final int mLoadStatus, String name, String idcard) {
		mProgress = DialogProgress.show(this, "提交中...");
		String url = "";
		try {
			url = ApiConfig.URL_RENZHENG + "userID=" + user.getUserID()
					+ "&RealName=" + URLEncoder.encode(name, "GB2312")
					+ "&IDCard=" + idcard;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "实名认证url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (JSONUtils.getInt(response, "ret", 1) == 0) {
							mHandler.sendEmptyMessage(mLoadStatus);
						} else {
							errMSG = JSONUtils.getString(response, "msg",
									"提交失败，请重试！");
							mHandler.sendEmptyMessage(2);
						}
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "实名认证失败:" + error.getMessage());
						errMSG = "网络错误";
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
