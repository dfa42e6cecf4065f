/*
 * Reads the old and new password, rejects either one when empty, and sends a single GET through
 * the inherited request helper. The query carries the user token, the old password as returned by
 * getPasswordMD5_16 on a temporary User, and the new password URL-encoded as GB2312. The response
 * arrives later in onAnswer, so the new password is kept in a field until then. On success the
 * cached user is updated and saved, and the page closes when the alert is cancelled.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalnolia.R;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseUserActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 修改密码：输入原密码和新密码
 */
public class UserAlertPassworldAcitvity extends BaseUserActivity implements
		View.OnClickListener {

	private EditText et_oldpwd; // 原密码
	private EditText et_newpwd; // 新密码
	/**
	 * Written in onClick and read back in onAnswer; it bridges the gap between sending the request
	 * and getting its answer.
	 */
	private String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (init(R.layout.ui_user_alertpwd, "修改密码")) {
			et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
			et_newpwd = (EditText) findViewById(R.id.et_newpwd);
			findViewById(R.id.btn_alertpwd_submit).setOnClickListener(this);
		}
	}

	/**
	 * 原密码与登录时一样取16位MD5，新密码与注册、重置时一样按GB2312编码提交
	 */
	@Override
	public void onClick(View v) {
		User old = new User();
		old.setPassword(et_oldpwd.getText().toString().trim());
		newPassword = et_newpwd.getText().toString().trim();
		// Input is trimmed first, so a field holding only spaces counts as empty.
		if (old.getPassword().length() < 1) {
			new DialogAlert(this, "修改密码提示", "请输入原密码！").show();
		} else if (newPassword.length() < 1) {
			new DialogAlert(this, "修改密码提示", "请输入新密码！").show();
		} else {
			try {
				request(ApiConfig.URL_USER_ALERTPWD_REQUEST + "?token="
						+ user.getUsertoken() + "&OldPassword="
						+ old.getPasswordMD5_16() + "&Password="
						+ URLEncoder.encode(newPassword, "GB2312"), 1,
						"修改密码失败，请重试！", true);
			} catch (UnsupportedEncodingException e) {
				// If GB2312 were unavailable, no request is sent and the user gets no alert.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onAnswer(int what, JSONObject response) {
		// The plain new password replaces the cached one only after the server accepted the
		// change; a failed request leaves the stored user untouched.
		user.setPassword(newPassword);
		UserManager.getUserManager(this).storeUser(user);
		alertAndFinish("修改密码提示", "修改密码成功，下次登录生效！");
	}

	@Override
	protected String getPageTag() {
		return "UserAlertPassworldAcitvity";
	}
}
