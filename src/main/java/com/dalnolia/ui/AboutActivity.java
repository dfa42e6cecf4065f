/*
 * About screen with a back link, a fixed title and the application's version name.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.ui.base.BaseActivity;

/**
 * 关于我们：应用名称和版本
 */
public class AboutActivity extends BaseActivity {
	private static final String TAG = "AboutActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title window feature is requested before setContentView, which must come first or
		// the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_about);

		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("关于我们");
		TextView version = (TextView) findViewById(R.id.about_version);
		// The version text comes from a static field on the application class, and "V" is added in
		// front of it.
		version.setText("版本号：V" + TieXueAndroidApplication.appVersionName);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
