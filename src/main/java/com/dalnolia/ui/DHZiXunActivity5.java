/*
 * Shows one phone-consultation record passed in the intent and lets the user play its recording or
 * rate the lawyer. The recording address is built from the order id and handed to any app that
 * plays audio. The rating is sent through the inherited send, and onSent locks the form after a
 * success or unlocks it after a failure.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.commontools.LawerPageActivity;
import com.dalnolia.model.MyPhoneZXEntity;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.utils.ToastUtil;

/**
 * 一次电话咨询的记录：类型、律师、订单号、时间；收听通话录音（Cloud/CallRec.aspx，订单号即通话号），
 * 给律师评分和评价（user/EUserRecSubmit.aspx）。
 */
public class DHZiXunActivity5 extends LawerPageActivity {
	private Button recordView, submitView;
	private RatingBar ratingBar;
	private EditText contentView;
	private MyPhoneZXEntity record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_zixun_phone5, "咨询记录");
		// The record extra is required: it is read right away to fill the text rows.
		record = (MyPhoneZXEntity) getIntent().getSerializableExtra("MyPhoneZXEntity");
		recordView = (Button) findViewById(R.id.zx5_record);
		ratingBar = (RatingBar) findViewById(R.id.zx5_rating);
		contentView = (EditText) findViewById(R.id.zx5_content);
		submitView = (Button) findViewById(R.id.zx5_submit);
		recordView.setOnClickListener(this);
		submitView.setOnClickListener(this);

		((TextView) findViewById(R.id.zx5_type)).setText("咨询类型：" + record.getCategoryName());
		((TextView) findViewById(R.id.zx5_lawer)).setText("咨询律师：" + record.getRealName());
		((TextView) findViewById(R.id.zx5_number)).setText("订单编号：" + record.getUserOrderID());
		((TextView) findViewById(R.id.zx5_time)).setText("咨询时间：" + record.getCreateDate());
	}

	/** 评价成功后不能再改 */
	@Override
	protected void onSent(boolean ok) {
		// After a failure the button and the text box are enabled again and the stars stay
		// editable, so the user can retry.
		submitView.setEnabled(!ok);
		ratingBar.setIsIndicator(ok);
		contentView.setEnabled(!ok);
	}

	@Override
	public void onClick(View v) {
		if (v == recordView) {
			// 通话录音交给系统的播放器
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(ApiConfig.URL_GET_RECORD + record.getUserOrderID()), "audio/*");
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShortToast(this, "无法播放录音");
			}
		} else if (v == submitView) {
			// 1到5星和评价内容
			int score = (int) ratingBar.getRating();
			if (score <= 0) {
				ToastUtil.showShortToast(this, "请给律师打分");
				return;
			}
			User user = UserManager.getUserManager(this).getUser();
			// Disabled until onSent reports the outcome, so the rating cannot be sent twice.
			submitView.setEnabled(false);
			send(ApiConfig.GetURL(ApiConfig.URL_PHONEZX_PJ,
					"userID", user.getUserID(),
					"UserToken", user.getUsertoken(),
					"UserOrderID", record.getUserOrderID(),
					"score", "" + score,
					"content", contentView.getText().toString().trim()), "评价成功", "评价失败");
		} else {
			super.onClick(v);
		}
	}
}
