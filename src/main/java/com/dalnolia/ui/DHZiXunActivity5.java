package com.dalnolia.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.MyPhoneZXEntity;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 一次电话咨询的记录：类型、律师、订单号、时间；收听通话录音（Cloud/CallRec.aspx，订单号即通话号），
 * 给律师评分和评价（user/EUserRecSubmit.aspx）。
 */
public class DHZiXunActivity5 extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "DHZiXunActivity5";
	private TextView back, title;
	private TextView typeView, lawerView, numberView, timeView;
	private Button recordView, submitView;
	private RatingBar ratingBar;
	private EditText contentView;

	private MyPhoneZXEntity record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_phone5);
		record = (MyPhoneZXEntity) getIntent().getSerializableExtra("MyPhoneZXEntity");
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		back.setOnClickListener(this);
		title.setText("咨询记录");
		typeView = (TextView) findViewById(R.id.zx5_type);
		lawerView = (TextView) findViewById(R.id.zx5_lawer);
		numberView = (TextView) findViewById(R.id.zx5_number);
		timeView = (TextView) findViewById(R.id.zx5_time);
		recordView = (Button) findViewById(R.id.zx5_record);
		ratingBar = (RatingBar) findViewById(R.id.zx5_rating);
		contentView = (EditText) findViewById(R.id.zx5_content);
		submitView = (Button) findViewById(R.id.zx5_submit);
		recordView.setOnClickListener(this);
		submitView.setOnClickListener(this);

		typeView.setText("咨询类型：" + record.getCategoryName());
		lawerView.setText("咨询律师：" + record.getRealName());
		numberView.setText("订单编号：" + record.getUserOrderID());
		timeView.setText("咨询时间：" + record.getCreateDate());
	}

	/**
	 * 通话录音交给系统的播放器
	 */
	private void playRecord() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(ApiConfig.URL_GET_RECORD + record.getUserOrderID()), "audio/*");
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast(this, "无法播放录音");
		}
	}

	/**
	 * 评价律师：1到5星和评价内容，答复 ret 为 "0" 表示成功
	 */
	private void submit() {
		int score = (int) ratingBar.getRating();
		if (score <= 0) {
			ToastUtil.showShortToast(this, "请给律师打分");
			return;
		}
		User user = UserManager.getUserManager(this).getUser();
		submitView.setEnabled(false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiConfig.GetURL(ApiConfig.URL_PHONEZX_PJ,
				"userID", user.getUserID(),
				"UserToken", user.getUsertoken(),
				"UserOrderID", record.getUserOrderID(),
				"score", "" + score,
				"content", contentView.getText().toString().trim());
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String content = new String(responseBody, "GB2312");
					Log.i(TAG, "评价:" + content);
					String ret = JSONUtils.getString(content, "ret", "1");
					String msg = JSONUtils.getString(content, "msg", "");
					if ("0".equals(ret)) {
						ToastUtil.showShortToast(DHZiXunActivity5.this, "评价成功");
						ratingBar.setIsIndicator(true);
						contentView.setEnabled(false);
					} else {
						submitView.setEnabled(true);
						ToastUtil.showShortToast(DHZiXunActivity5.this,
								TextUtils.isEmpty(msg) ? "评价失败" : msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					submitView.setEnabled(true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				submitView.setEnabled(true);
				ToastUtil.showShortToast(DHZiXunActivity5.this, "评价失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zx5_record:
			playRecord();
			break;
		case R.id.zx5_submit:
			submit();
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
