/*
 * Shows the points screen of MyJiFenActivity under a rules title, hiding the counters and buttons
 * after the parent's onCreate has built the screen.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnolia.R;

/**
 * @description 积分规则：我的积分同一界面，只留每项任务可得的积分
 */
public class MyJiFenGuiZeActivity extends MyJiFenActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText("积分规则");
		findViewById(R.id.jifen_counters).setVisibility(View.GONE);
		findViewById(R.id.jifen_buttons).setVisibility(View.GONE);
	}

	@Override
	protected String getPageTag() {
		return "MyJiFenGuiZeActivity";
	}
}
