package com.dalnolia.ui;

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
import com.dalnolia.assistant.UserManager;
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
 * 申请提现：查看和绑定提现账号
 */
public class SqtxActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "SqtxActivity";
	private TextView title, back;
	private TextView tv_yue; // 账户余额
	private TextView tv_account; // 已绑定的提现账号
	private EditText et_account; // 支付宝账号
	private EditText et_name; // 真实姓名
	private Button btn_bind;
	private User user;
	private String accountNo = "", accountName = "";
	private String errMSG;
	DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_sqtx);
		user = UserManager.getUserManager(this).getUser();
		title = (TextView) findViewById(R.id.title);
		title.setText("申请提现");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_yue = (TextView) findViewById(R.id.tv_sqtx_yue);
		tv_yue.setText(user.getGold() + "元");
		tv_account = (TextView) findViewById(R.id.tv_sqtx_account);
		et_account = (EditText) findViewById(R.id.et_sqtx_account);
		et_name = (EditText) findViewById(R.id.et_sqtx_name);
		btn_bind = (Button) findViewById(R.id.btn_sqtx_bind);
		btn_bind.setOnClickListener(this);
		getData();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (TextUtils.isEmpty(accountNo)) {
					tv_account.setText("未绑定提现账号");
				} else {
					tv_account.setText("支付宝：" + accountNo + "（" + accountName
							+ "）");
				}
				break;
			case 1:
				ToastUtil.showShortToast(SqtxActivity.this, errMSG);
				break;
			case 2:
				ToastUtil.showShortToast(SqtxActivity.this, "绑定成功");
				getData();
				break;
			case 3:
				new DialogAlert(SqtxActivity.this, "提示", errMSG).show();
				break;
			}
		}
	};

	/**
	 * 查询提现账号
	 */
	private void getData() {
		String url = ApiConfig.URL_BIND_ACCOUNT + user.getUserID();
		Log.i(TAG, "提现账号url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (JSONUtils.getInt(response, "ret", 1) == 0) {
								JSONObject info = response.getJSONArray("content")
										.getJSONObject(0);
								accountNo = JSONUtils.getString(info, "AccountNo", "");
								accountName = JSONUtils.getString(info,
										"AccountName", "");
								mHandler.sendEmptyMessage(0);
							} else {
								errMSG = JSONUtils.getString(response, "msg",
										"获取提现账号失败");
								mHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							errMSG = "获取提现账号失败";
							mHandler.sendEmptyMessage(1);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						errMSG = "网络错误";
						mHandler.sendEmptyMessage(1);
					}
				});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * 绑定提现账号
	 */
	private void bindAccount(String account, String name) {
		mProgress = DialogProgress.show(this, "提交中...");
		String url = "";
		try {
			url = ApiConfig.URL_BIND_ACCOUNT_BIND + "userID=" + user.getUserID()
					+ "&AccountNo=" + URLEncoder.encode(account, "GB2312")
					+ "&AccountName=" + URLEncoder.encode(name, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (JSONUtils.getInt(response, "ret", 1) == 0) {
							mHandler.sendEmptyMessage(2);
						} else {
							errMSG = JSONUtils.getString(response, "msg",
									"绑定失败，请重试！");
							mHandler.sendEmptyMessage(3);
						}
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						errMSG = "网络错误";
						mHandler.sendEmptyMessage(3);
						mProgress.dismiss();
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == btn_bind) {
			String account = et_account.getText().toString().trim();
			String name = et_name.getText().toString().trim();
			if (account.length() < 1) {
				new DialogAlert(this, "提示", "请输入支付宝账号！").show();
			} else if (name.length() < 1) {
				new DialogAlert(this, "提示", "请输入真实姓名！").show();
			} else {
				bindAccount(account, name);
			}
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
