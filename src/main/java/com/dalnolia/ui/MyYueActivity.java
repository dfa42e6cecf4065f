/*
 * Shows the account balance passed in through the "gold" intent extra, followed by a currency
 * suffix. One tap target opens the withdrawal screen, another opens the Alipay top-up screen, and
 * the back text finishes the activity.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.alipay.AlipayActivity;
import com.dalnolia.ui.base.BaseActivity;

public class MyYueActivity extends BaseActivity implements OnClickListener {
	private String gold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yue);
		// If the "gold" extra is missing, this is null, and the balance then reads "null" before
		// the suffix.
		this.gold = getIntent().getStringExtra("gold");
		initView();
		initData();
	}

	private void initView() {
		TextView title, back, right_wenzi;
		RelativeLayout yue_sqtx, yue_zxcz;
		TextView uesr_zhanghu_yue;
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		right_wenzi = (TextView) findViewById(R.id.right_wenzi);
		yue_sqtx = (RelativeLayout) findViewById(R.id.yue_sqtx);
		yue_zxcz = (RelativeLayout) findViewById(R.id.yue_zxcz);
		uesr_zhanghu_yue = (TextView) findViewById(R.id.uesr_zhanghu_yue);
		// The balance is shown as passed in, with no number parsing or formatting.
		uesr_zhanghu_yue.setText(gold + "元");
		title.setText("账户金额");
		right_wenzi.setText("账单");
		yue_sqtx.setOnClickListener(this);
		yue_zxcz.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each tap target is matched by view ID; any other ID does nothing.
		if (id == R.id.yue_sqtx) {
			Intent sqtxIntent = new Intent(MyYueActivity.this,
					SqtxActivity.class);
			startActivity(sqtxIntent);
		} else if (id == R.id.yue_zxcz) {
			Intent onlinePayIntent = new Intent(MyYueActivity.this,
					AlipayActivity.class);
			startActivity(onlinePayIntent);
		} else if (id == R.id.back) {
			MyYueActivity.this.finish();
		}
	}

	@Override
	protected String getPageTag() {
		return null;
	}

}
