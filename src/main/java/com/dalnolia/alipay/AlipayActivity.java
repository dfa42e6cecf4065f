/*
 * Top-up screen: it checks the amount, runs the Alipay SDK's PayTask on a worker thread, and reads
 * the result on the main thread through mPayHandler. Only a result containing resultStatus={9000}
 * leads to the server request, whose answer arrives in onAnswer; onAnswer saves the new balance
 * and closes the screen. money and tradeNo carry the latest click's values from onClick to that
 * request.
 */
package com.dalnolia.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalnolia.R;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.ui.base.BaseUserActivity;
import com.dalnolia.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 在线充值：支付宝付款成功后由服务端核对并记入余额
 */
public class AlipayActivity extends BaseUserActivity implements
		View.OnClickListener {

	private static final String TAG = "AlipayActivity";
	private TextView tv_result; // 充值结果
	private EditText et_money; // 充值金额
	private String money;
	private String tradeNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound only when init returns true.
		if (init(R.layout.ui_alipay, "在线充值")) {
			((TextView) findViewById(R.id.tv_alipay_yue)).setText(user.getGold() + "元");
			et_money = (EditText) findViewById(R.id.et_alipay_money);
			findViewById(R.id.btn_alipay_pay).setOnClickListener(this);
			tv_result = (TextView) findViewById(R.id.tv_alipay_result);
		}
	}

	/**
	 * 调起支付宝付款
	 */
	@Override
	public void onClick(View v) {
		money = et_money.getText().toString().trim();
		// Whole yuan from 1 to 999999 with no leading zero: "100" passes, while "0", "05" and
		// "1.5" fail.
		if (!money.matches("^[1-9][0-9]{0,5}$")) {
			new DialogAlert(this, "充值提示", "请输入正确的充值金额！").show();
			return;
		}
		// The user id, an underscore, then the millisecond clock, so two clicks get different
		// numbers.
		tradeNo = user.getUserID() + "_" + System.currentTimeMillis();
		final String orderInfo = "out_trade_no=\"" + tradeNo
				+ "\"&subject=\"账户充值\"&total_fee=\"" + money + "\"";
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// PayTask.pay blocks until the SDK returns, so it runs off the main thread.
				msg.obj = new PayTask(AlipayActivity.this).pay(orderInfo);
				mPayHandler.sendMessage(msg);
			}
		}.start();
	}

	private Handler mPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			Log.i(TAG, "支付结果:" + result);
			// 9000为付款成功，其余均未付款；付款成功后请服务端核对该笔付款并记入余额
			if (result.contains("resultStatus={9000}")) {
				// Request code 1, with the text shown if the server call fails.
				request(ApiConfig.URL_CALLMONEY + "token=" + user.getUsertoken()
						+ "&tradeNo=" + tradeNo + "&money=" + money, 1,
						"充值失败，请联系客服！", true);
			} else {
				tv_result.setText("支付未完成，充值未成功，余额未变");
				new DialogAlert(AlipayActivity.this, "充值提示", "支付未完成，充值未成功！")
						.show();
			}
		}
	};

	@Override
	protected void onAnswer(int what, JSONObject response) {
		// Keeps the old balance if the answer has no Gold, then stores the user and sends the
		// broadcast before closing.
		user.setGold(JSONUtils.getString(response, "Gold", user.getGold()));
		UserManager.getUserManager(this).storeUser(user);
		sendBroadcast(new Intent("cn.abel.action.broadcast"));
		alertAndFinish("充值提示", "充值成功！");
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
