package com.dalnolia.alipay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 在线充值：支付宝付款成功后由服务端核对并记入余额
 */
public class AlipayActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "AlipayActivity";
	private static final int SDK_PAY_FLAG = 1;
	private TextView title, back;
	private TextView tv_yue; // 当前余额
	private EditText et_money; // 充值金额
	private Button btn_pay;
	private TextView tv_result; // 充值结果
	private User user;
	private String money;
	private String tradeNo;
	private String errMSG;
	DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_alipay);
		user = UserManager.getUserManager(this).getUser();
		if (user == null) {
			ActivityJumpControl.getInstance(this).gotoUserLoginActivity();
			finish();
			return;
		}
		title = (TextView) findViewById(R.id.title);
		title.setText("在线充值");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_yue = (TextView) findViewById(R.id.tv_alipay_yue);
		tv_yue.setText(user.getGold() + "元");
		et_money = (EditText) findViewById(R.id.et_alipay_money);
		btn_pay = (Button) findViewById(R.id.btn_alipay_pay);
		btn_pay.setOnClickListener(this);
		tv_result = (TextView) findViewById(R.id.tv_alipay_result);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == btn_pay) {
			money = et_money.getText().toString().trim();
			if (!money.matches("^[1-9][0-9]{0,5}$")) {
				new DialogAlert(this, "充值提示", "请输入正确的充值金额！").show();
			} else {
				pay();
			}
		}
	}

	/**
	 * 调起支付宝付款
	 */
	private void pay() {
		tradeNo = user.getUserID() + "_" + System.currentTimeMillis();
		final String orderInfo = "out_trade_no=\"" + tradeNo
				+ "\"&subject=\"账户充值\"&total_fee=\"" + money + "\"";
		mProgress = DialogProgress.show(this, "支付中...");
		new Thread() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(AlipayActivity.this);
				String result = payTask.pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG:
				mProgress.dismiss();
				String result = (String) msg.obj;
				Log.i(TAG, "支付结果:" + result);
				// 9000为付款成功，其余均未付款
				if ("9000".equals(getResultStatus(result))) {
					credit();
				} else {
					tv_result.setText("支付未完成，充值未成功，余额未变");
					new DialogAlert(AlipayActivity.this, "充值提示",
							"支付未完成，充值未成功！").show();
				}
				break;
			case 2:
				tv_yue.setText(user.getGold() + "元");
				tv_result.setText("充值成功");
				DialogAlert alert = new DialogAlert(AlipayActivity.this, "充值提示",
						"充值成功！");
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						finish();
					}
				});
				alert.show();
				break;
			case 3:
				tv_result.setText(errMSG);
				new DialogAlert(AlipayActivity.this, "充值提示", errMSG).show();
				break;
			}
		}
	};

	private String getResultStatus(String result) {
		String key = "resultStatus={";
		int start = result == null ? -1 : result.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		return result.substring(start, result.indexOf("}", start));
	}

	/**
	 * 付款成功后请服务端核对该笔付款并记入余额
	 */
	private void credit() {
		mProgress = DialogProgress.show(this, "提交中...");
		String url = ApiConfig.URL_CALLMONEY + "token=" + user.getUsertoken()
				+ "&tradeNo=" + tradeNo + "&money=" + money;
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						mProgress.dismiss();
						if ("00000".equals(JSONUtils.getString(response, "ret", ""))) {
							user.setGold(JSONUtils.getString(response, "Gold",
									user.getGold()));
							UserManager.getUserManager(AlipayActivity.this)
									.storeUser(user);
							Intent intent = new Intent();
							intent.setAction("cn.abel.action.broadcast");
							sendBroadcast(intent);
							mHandler.sendEmptyMessage(2);
						} else {
							errMSG = JSONUtils.getString(response, "msg",
									"充值失败，请联系客服！");
							mHandler.sendEmptyMessage(3);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mProgress.dismiss();
						errMSG = "网络错误";
						mHandler.sendEmptyMessage(3);
					}
				});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
