/*
 * Collects a real name and an ID card number, checks them locally, and sends them to the
 * verification URL. The base class's init sets up the page, and only if it returns true are the
 * fields and buttons bound. Any answer passed to onAnswer shows a notice and closes the screen.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalnolia.R;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.ui.base.BaseUserActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 实名认证：提交真实姓名和身份证号，等待审核
 */
public class Go2RenZhengActicity extends BaseUserActivity implements
		View.OnClickListener {

	private EditText et_name; // 真实姓名
	private EditText et_idcard; // 身份证号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (init(R.layout.ui_go2renzheng, "实名认证")) {
			et_name = (EditText) findViewById(R.id.et_rz_name);
			et_idcard = (EditText) findViewById(R.id.et_rz_idcard);
			findViewById(R.id.btn_rz_submit).setOnClickListener(this);
			findViewById(R.id.btn_rz_skip).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Skip closes the screen without sending anything.
		if (v.getId() == R.id.btn_rz_skip) {
			finish();
			return;
		}
		String name = et_name.getText().toString().trim();
		String idcard = et_idcard.getText().toString().trim();
		// Both inputs are trimmed first, so a name of only spaces is rejected.
		if (name.length() < 1) {
			new DialogAlert(this, "认证提示", "请输入真实姓名！").show();
		} else if (!idcard.matches("^[0-9]{17}[0-9Xx]$")) {
			new DialogAlert(this, "认证提示", "请输入正确的身份证号！").show();
		} else {
			try {
				// The name is percent-encoded as GB2312; the ID number needs no encoding since the
				// pattern allows only digits and X.
				request(ApiConfig.URL_RENZHENG + "userID=" + user.getUserID()
						+ "&RealName=" + URLEncoder.encode(name, "GB2312")
						+ "&IDCard=" + idcard, 1, "提交失败，请重试！", true);
			} catch (UnsupportedEncodingException e) {
				// If the encoding is unavailable, the error is only logged and nothing is sent.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onAnswer(int what, JSONObject response) {
		alertAndFinish("认证提示", "认证资料已提交，请等待审核！");
	}

	@Override
	protected String getPageTag() {
		return "Go2RenZhengActicity";
	}
}
