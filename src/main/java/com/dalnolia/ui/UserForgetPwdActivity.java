/*
 * Reuses the registration page for password recovery. onCreate relabels the title and button and
 * hides the name, password and login-link views. register is overridden to check only the phone
 * and SMS code before calling the inherited isYZMRight. getData is overridden to open UserResetPwd
 * with the phone number as the "phone" extra.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.dialog.DialogAlert;

/**
 * 忘记密码：与注册同一界面，只填手机号和短信验证码，校验通过后进入重置密码
 */
public class UserForgetPwdActivity extends UserRegisterActivity {
	/**
	 * Static handle to the page, set in onCreate.
	 */
	public static UserForgetPwdActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		((TextView) findViewById(R.id.register_title)).setText("忘记密码");
		findViewById(R.id.register_name).setVisibility(View.GONE);
		findViewById(R.id.register_password).setVisibility(View.GONE);
		findViewById(R.id.reg_login_btn).setVisibility(View.GONE);
		((Button) findViewById(R.id.register)).setText("下一步");
	}

	/**
	 * Reads the trimmed text of the EditText with the given id; the view must be an EditText or
	 * the cast fails.
	 */
	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	/** 只校验手机号和验证码 */
	@Override
	protected void register() {
		// Needs 11 digits, a leading 1 and a second digit from 2 to 9: "13812345678" passes,
		// "10812345678" and "1381234567" fail.
		if (!text(R.id.register_phone).matches("^1[23456789][0-9]{9}$")) {
			new DialogAlert(this, "找回密码提示", "请输入正确的手机号！").show();
		} else if (TextUtils.isEmpty(text(R.id.et_reg_yzm))) {
			new DialogAlert(this, "找回密码提示", "请输入验证码!").show();
		} else {
			isYZMRight();
		}
	}

	/** 验证码正确后重置密码 */
	@Override
	protected void getData(int mLoadStatus) {
		// The phone is read from the field again at this point, so it is the field's current text.
		startActivity(new Intent(this, UserResetPwd.class).putExtra("phone",
				text(R.id.register_phone)));
	}

	@Override
	protected String getPageTag() {
		return "UserForgetPwdActivity";
	}
}
