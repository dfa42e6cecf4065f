package com.dalnolia.commontools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.SqtxActivity;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 我的收益（律师）：累计收益和提现账号
 */
public class MyProfitMainActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "MyProfitMainActivity";
	private TextView title, back;
	private TextView tv_earnings; // 累计收益
	private TextView tv_account; // 提现账号
	private RelativeLayout rl_bind; // 绑定提现账号
	private User user;
	private String earnings = "0", accountNo = "", accountName = "";
	private String errMSG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_myprofit);
		user = UserManager.getUserManager(this).getUser();
		title = (TextView) findViewById(R.id.title);
		title.setText("我的收益");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_earnings = (TextView) findViewById(R.id.tv_profit_earnings);
		tv_account = (TextView) findViewById(R.id.tv_profit_account);
		rl_bind = (RelativeLayout) findViewById(R.id.rl_profit_bind);
		rl_bind.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从绑定账号页返回时刷新
		getData();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				tv_earnings.setText(earnings + "元");
				if (TextUtils.isEmpty(accountNo)) {
					tv_account.setText("未绑定提现账号");
				} else {
					tv_account.setText("支付宝：" + accountNo + "（" + accountName
							+ "）");
				}
				break;
			case 1:
				ToastUtil.showShortToast(MyProfitMainActivity.this, errMSG);
				break;
			}
		}
	};

	private void getData() {
		String url = ApiConfig.URL_BIND_ACCOUNT + user.getUserID();
		Log.i(TAG, "我的收益url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (JSONUtils.getInt(response, "ret", 1) == 0) {
								JSONObject info = response.getJSONArray("content")
										.getJSONObject(0);
								earnings = JSONUtils.getString(info, "Earnings", "0");
								accountNo = JSONUtils.getString(info, "AccountNo", "");
								accountName = JSONUtils.getString(info,
										"AccountName", "");
								mHandler.sendEmptyMessage(0);
							} else {
								errMSG = JSONUtils.getString(response, "msg",
										"获取收益失败");
								mHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							errMSG = "获取收益失败";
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

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == rl_bind) {
			startActivity(new Intent(this, SqtxActivity.class));
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
