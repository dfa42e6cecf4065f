/*
 * Shows a lawyer's earnings figure and bound withdrawal account, and binds a new account. getData
 * queries with request code 0, and onAnswer fills the amount and account text from the first
 * element of the response's content array. A bind request uses code 1, and its answer toasts
 * success and reloads with getData. titleText, amountLabel and amountKey are protected fields a
 * subclass can change to show a different amount under another title.
 */
package com.dalnolia.commontools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.ui.base.BaseUserActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 我的收益（律师）：累计收益和提现账号，可绑定提现账号
 */
public class MyProfitMainActivity extends BaseUserActivity implements
		View.OnClickListener {

	/** 标题、金额说明和金额在EarningsSerch返回中的字段，申请提现页换成余额 */
	protected String titleText = "我的收益", amountLabel = "累计收益",
			amountKey = "Earnings";
	private TextView tv_amount; // 金额
	private TextView tv_account; // 已绑定的提现账号
	private EditText et_account; // 支付宝账号
	private EditText et_name; // 真实姓名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up and data loaded only when init reports true.
		if (init(R.layout.ui_sqtx, titleText)) {
			((TextView) findViewById(R.id.tv_sqtx_label)).setText(amountLabel);
			tv_amount = (TextView) findViewById(R.id.tv_sqtx_yue);
			tv_account = (TextView) findViewById(R.id.tv_sqtx_account);
			et_account = (EditText) findViewById(R.id.et_sqtx_account);
			et_name = (EditText) findViewById(R.id.et_sqtx_name);
			findViewById(R.id.btn_sqtx_bind).setOnClickListener(this);
			getData();
		}
	}

	/**
	 * 查询收益和提现账号
	 */
	private void getData() {
		// Code 0 routes the answer to the display branch of onAnswer.
		request(ApiConfig.URL_BIND_ACCOUNT + user.getUserID(), 0, "获取提现账号失败",
				false);
	}

	@Override
	protected void onAnswer(int what, JSONObject response) {
		// Code 1 is the bind; the data is queried again afterwards so the new account shows.
		if (what == 1) {
			ToastUtil.showShortToast(this, "绑定成功");
			getData();
			return;
		}
		// Only the first element of content is read.
		JSONObject info = response.optJSONArray("content").optJSONObject(0);
		String accountNo = JSONUtils.getString(info, "AccountNo", "");
		// A missing amount shows as 0元.
		tv_amount.setText(JSONUtils.getString(info, amountKey, "0") + "元");
		// An empty AccountNo shows the unbound message; otherwise account and name are joined.
		// Example: AccountNo abc with AccountName X gives 支付宝：abc（X）.
		tv_account.setText(TextUtils.isEmpty(accountNo) ? "未绑定提现账号" : "支付宝："
				+ accountNo + "（" + JSONUtils.getString(info, "AccountName", "")
				+ "）");
	}

	/**
	 * 绑定提现账号
	 */
	@Override
	public void onClick(View v) {
		String account = et_account.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		// Both fields are trimmed first, so whitespace-only input counts as empty and shows an
		// alert.
		if (account.length() < 1) {
			new DialogAlert(this, "提示", "请输入支付宝账号！").show();
		} else if (name.length() < 1) {
			new DialogAlert(this, "提示", "请输入真实姓名！").show();
		} else {
			try {
				// Values are percent-encoded from their GB2312 bytes; code 1 routes the answer to
				// the bind branch.
				request(ApiConfig.URL_BIND_ACCOUNT_BIND + "userID="
						+ user.getUserID() + "&AccountNo="
						+ URLEncoder.encode(account, "GB2312") + "&AccountName="
						+ URLEncoder.encode(name, "GB2312"), 1, "绑定失败，请重试！", true);
			} catch (UnsupportedEncodingException e) {
				// If GB2312 is not supported, no request is sent.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getPageTag() {
		return getClass().getSimpleName();
	}
}
