/*
 * Base for pages that need a logged-in user. init sets the layout, registers the page with
 * AppManager, loads the cached user, and when there is none sends the user to login and finishes.
 * user stays null until init has run. request issues an uncached Volley GET on the application's
 * queue and closes the optional progress dialog when a reply or an error arrives. A ret of "0" or
 * "00000" goes to onAnswer with the caller's what code; any other reply or a network error goes to
 * onFail.
 */
package com.dalnolia.ui.base;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.AppManager;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 登录用户的页面（用户中心、实名认证、修改密码、收益、提现、充值）：未登录时转到登录页；
 * 标题栏返回关闭页面；请求成功(ret为0或"00000")交给onAnswer，失败提示服务端的msg
 */
public abstract class BaseUserActivity extends BaseActivity {
	/**
	 * Loaded from UserManager in init; subclasses read the token and ID from it and update it in
	 * place.
	 */
	protected User user;
	/**
	 * Created only when request is called with progress true, and set back to null when dismissed.
	 */
	private DialogProgress mProgress;

	/**
	 * 设置界面和标题
	 * 
	 * @return 未登录时为false（已转到登录页）
	 */
	protected boolean init(int layout, String title) {
		setContentView(layout);
		// Registration happens before the login check, so a page that finishes at once is still
		// added.
		AppManager.getAppManager().addActivity(this);
		user = UserManager.getUserManager(this).getUser();
		if (user == null) {
			ActivityJumpControl.getInstance(this).gotoUserLoginActivity();
			finish();
			return false;
		}
		((TextView) findViewById(R.id.title)).setText(title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return true;
	}

	/**
	 * @param what
	 *            交给onAnswer的请求编号
	 * @param failMsg
	 *            服务端没有msg时的失败提示
	 * @param progress
	 *            是否显示"提交中..."
	 */
	protected void request(String url, final int what, final String failMsg,
			boolean progress) {
		if (progress) {
			mProgress = DialogProgress.show(this, "提交中...");
		}
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				(JSONObject) null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dismissProgress();
						// Example: ret "1" with msg "wrong password" shows that msg; ret "1"
						// without msg shows failMsg.
						String ret = JSONUtils.getString(response, "ret", "");
						if ("0".equals(ret) || "00000".equals(ret)) {
							onAnswer(what, response);
						} else {
							onFail(JSONUtils.getString(response, "msg", failMsg));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgress();
						onFail("网络错误");
					}
				});
		// With caching off, every call goes to the server and never answers from Volley's cache.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * The null check covers requests made without a progress dialog and a second callback after
	 * dismissal.
	 */
	private void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	protected abstract void onAnswer(int what, JSONObject response);

	protected void onFail(String msg) {
		new DialogAlert(this, "提示", msg).show();
	}

	/** 提示框关闭时关闭页面 */
	protected void alertAndFinish(String title, String msg) {
		DialogAlert alert = new DialogAlert(this, title, msg);
		// finish is tied to the alert's cancel event, so the page stays open until the dialog is
		// cancelled.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		});
		alert.show();
	}
}
