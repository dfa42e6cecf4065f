package com.dalnolia.ui.base;

import android.app.Activity;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the plain activities: each resume and pause reports the session and page to Baidu and
 * Umeng in matching pairs, as BaseFragmentActivity does for fragment activities.
 */
public abstract class BaseActivity extends Activity {
	// 返回activity的tag 友盟页面统计，百度统计
	protected abstract String getPageTag();

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart(getPageTag());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd(getPageTag());
		MobclickAgent.onPause(this);
	}

}
