/*
 * Payment screen that publishes a consultation once the user's balance covers the fee. The
 * question, fee and images arrive as intent extras. onCreate then fetches the balance
 * asynchronously into leftgold. Pressing next compares the fee with that balance and, if it is
 * enough, posts the form and both bitmaps on a background thread. The thread sends the parsed
 * thread id to the UI-thread handler, which reports the outcome. On success it triggers a push
 * request and leaves for the consultation list.
 */
package com.dalnolia.commontools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.alipay.AlipayActivity;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.AppManager;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.ui.MyZiXunActivity;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ZaixianzixunPayActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "ZaixianzixunPayActivity";
	private TextView topTitleView, backView, feeView, yueView;
	private String title, content, groupId, mForumID, payMoney, threadid,provinceId;
	private Button zhifuView, submitView;
	private DialogProgress prgDialog;
	/**
	 * Stays 0 until the balance response is parsed, so any fee above 0 is refused until then.
	 */
	private int leftgold = 0;
	private Bitmap bitmap1,bitmap2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zx_pay);
		AppManager.getAppManager().addActivity(this);
		initView();
		getyue();
	}

	private void initView() {
		title = getIntent().getStringExtra("Title");
		content = getIntent().getStringExtra("Content");
		mForumID = getIntent().getStringExtra("ForumID");
		// The fee comes from the "IsOriginal" extra and is sent back under the same key when
		// publishing. It must be an integer string for the check in onClick.
		payMoney = getIntent().getStringExtra("IsOriginal");
		groupId = getIntent().getStringExtra("ForumGroupID");
		provinceId = getIntent().getStringExtra("provinceId");
		bitmap1 = getIntent().getParcelableExtra("bitmap1");
		bitmap2 = getIntent().getParcelableExtra("bitmap2");
		Log.i("ZaixianzixunPayActivity", "标题:" + title + " 内容:" + content
				+ " 类型:" + mForumID + " 金额:" + payMoney + " 地区:" + groupId);
		Log.i("ZaixianzixunPayActivity", (bitmap1==null)+"========"+(bitmap2==null));
		topTitleView = (TextView) findViewById(R.id.title);
		backView = (TextView) findViewById(R.id.back);
		topTitleView.setText("付款");
		backView = (TextView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		feeView = (TextView) findViewById(R.id.tv_money);
		feeView.setText(payMoney + "元");
		yueView = (TextView) findViewById(R.id.tv_yue);
		zhifuView = (Button) findViewById(R.id.button1);
		zhifuView.setOnClickListener(this);
		submitView = (Button) findViewById(R.id.btn_next);
		submitView.setOnClickListener(this);
	}

	/**
	 * 获取余额
	 */
	private void getyue() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The user token is appended straight onto the balance endpoint to form the request URL.
		client.get(ApiConfig.BBS_POST_GETLEFTMONEY
				+ UserManager.getUserManager(this).getUser().getUsertoken(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// The body must be a bare integer in gb2312. Anything else throws,
							// leaving leftgold at 0 and the balance text unset.
							String res = new String(responseBody, "gb2312");
							leftgold = Integer.parseInt(res);
							yueView.setText(leftgold + "元");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// A failed request is ignored, so the balance stays 0 and publishing is
					// blocked.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	/**
	 * 提交发布
	 */
	private void publish() {
		prgDialog = DialogProgress.show(this, "提交中...");
		// The post runs off the UI thread, and its result reaches the UI only through the handler
		// message.
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> result = new ArrayList<NameValuePair>();
				result.add(new BasicNameValuePair("Title", title));
				result.add(new BasicNameValuePair("Content", content));
				result.add(new BasicNameValuePair("ForumID", mForumID));
				result.add(new BasicNameValuePair("UserToken", UserManager
						.getUserManager(ZaixianzixunPayActivity.this).getUser()
						.getUsertoken()));
				result.add(new BasicNameValuePair("app", "android"));
				result.add(new BasicNameValuePair("IsOriginal", payMoney));
				result.add(new BasicNameValuePair("type", "1"));
				result.add(new BasicNameValuePair("ForumGroupID", groupId));
				MyPostTool tool = new MyPostTool();
				String con = tool.post(ApiConfig.BBS_POST_POSTS, result,
						bitmap1,bitmap2);
				// rescode 0 stands for failure in handleMessage. It stays 0 when the response is
				// null, has no ThreadID tag, or holds a non-number.
				int rescode = 0;
				try {
					// The offset 10 is the length of "<ThreadID>". So "<ThreadID>57</ThreadID>"
					// sets threadid to "57" and rescode to 57.
					threadid = con.substring(con.indexOf("<ThreadID>") + 10,
							con.indexOf("</ThreadID>"));
					rescode = Integer.parseInt(threadid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.arg1 = rescode;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The handler is created when the activity is built, which ties it to the UI thread's looper,
	 * so it can touch views and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (prgDialog != null)
				prgDialog.dismiss();
			// The code decides the branch: 0 means the post failed, -1 means a duplicate question,
			// and any other value is taken as the new thread id.
			if (msg.arg1 == 0) {
				Toast.makeText(ZaixianzixunPayActivity.this, "发布失败!", 1000)
						.show();
			} else if (-1 == msg.arg1) {
				Toast.makeText(ZaixianzixunPayActivity.this, "您已经咨询过同样的问题！",
						1000).show();
			} else {
				// PushZixun reads threadid, which the background thread set before it sent this
				// message.
				PushZixun();
				startActivity(new Intent(getApplicationContext(),
						MyZiXunActivity.class));
				Toast.makeText(ZaixianzixunPayActivity.this, "发布成功", 1000)
						.show();
				finish();
				// Closes the earlier consultation screen through its static instance, if one is
				// still held.
				if (ZaixianzixunActivity.instance != null)
					ZaixianzixunActivity.instance.finish();
			}
		};
	};

	/**
	 * 推送消息
	 */
	private void PushZixun() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The push carries the new thread id plus the question fields, so it must run after a
		// successful publish.
		final String url = ApiConfig.GetURL(ApiConfig.URL_PUSH2LAWER, "content", content,
				"threadid", threadid, "title", title, "provinceID", provinceId,
				"skill", mForumID, "appName", "E法务");
		Log.i(TAG, "推送URL::" + url);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Log.i(TAG, "推送结果 : " + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "推送失败::" + content);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.button1:// 支付宝充值
			Intent zhifuIntent = new Intent(this, AlipayActivity.class);
			startActivity(zhifuIntent);
			break;
		case R.id.btn_next:
			// Integer.valueOf throws if payMoney is null or not numeric. A fee equal to the
			// balance is allowed through.
			if (Integer.valueOf(payMoney) > leftgold) {
				ToastUtil.showShortToast(this, "余额不足，请充值！");
			} else {
				publish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

}
