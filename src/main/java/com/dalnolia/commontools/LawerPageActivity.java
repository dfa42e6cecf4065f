/*
 * Base for small lawyer and phone-consult pages. setPage installs the layout and title, wires the
 * back button and looks up the loading, failed and no-data views. Subclasses override getData to
 * load content and then call showState with a count to swap between the list and the state views.
 * Tapping the failed view shows loading and calls getData again. send performs a GET whose reply
 * carries ret and msg, toasts a message and reports the outcome through onSent, which subclasses
 * override.
 */
package com.dalnolia.commontools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 律师与电话咨询的小页面：标题栏（返回）、加载中/加载失败（点击重试）/暂无数据，
 * 以及答复为 {ret, msg} 的请求。
 */
public abstract class LawerPageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set by setPage; any of them is null when the layout lacks that id, and showState and the
	 * retry click use them without a null check.
	 */
	protected LinearLayout viewLoading, viewFailed, viewNodata;

	/** 布局与标题；布局里有状态视图时一并取出 */
	protected void setPage(int layout, String title) {
		setContentView(layout);
		// The layout must contain back and title views for these calls to succeed.
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(title);
		viewLoading = (LinearLayout) findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) findViewById(R.id.view_load_fail);
		viewNodata = (LinearLayout) findViewById(R.id.view_load_nodata);
		// Only the failed view is made clickable, routing taps to onClick for a retry.
		if (viewFailed != null) {
			viewFailed.setOnClickListener(this);
		}
	}

	/** 加载页面数据，点击"加载失败"时重新加载 */
	protected void getData() {
	}

	/** count 条时显示列表，0 显示暂无数据，小于 0 显示加载失败 */
	protected void showState(View list, int count) {
		// Loading is hidden whatever the count. Example: count 3 shows only the list, 0 only the
		// no-data view, -1 only the failed view.
		viewLoading.setVisibility(View.GONE);
		viewFailed.setVisibility(count < 0 ? View.VISIBLE : View.GONE);
		viewNodata.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
		list.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * GET 答复 {ret, msg}：ret 为 "0" 时提示 msg（没有时提示 ok），否则提示 msg（没有时提示 fail），再调用 onSent
	 */
	protected void send(String url, final String ok, final String fail) {
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// If decoding fails, content stays empty and is still passed to the lookups below.
				String content = "";
				try {
					content = new String(responseBody, "GB2312");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Success only when ret is exactly the string "0"; when the lookup falls back to
				// the default "1" the send counts as failed.
				boolean done = "0".equals(JSONUtils.getString(content, "ret", "1"));
				String msg = JSONUtils.getString(content, "msg", "");
				// The server's msg takes precedence, and ok or fail is used only when msg is
				// empty. Example: ret "0" with no msg shows ok.
				ToastUtil.showShortToast(LawerPageActivity.this, msg.length() > 0 ? msg : done ? ok : fail);
				onSent(done);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request shows the fail text and reports false.
				ToastUtil.showShortToast(LawerPageActivity.this, fail);
				onSent(false);
			}
		});
	}

	/** send 的结果 */
	protected void onSent(boolean ok) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.view_load_fail) {
			// Shows loading before retrying; getData must call showState again to hide it.
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			getData();
		}
	}

	@Override
	protected String getPageTag() {
		// Uses the runtime subclass name, so each subclass reports its own tag.
		return getClass().getSimpleName();
	}
}
