/*
 * Base FragmentActivity that reports every resume and pause to the StatService and MobclickAgent
 * analytics, naming the page by the subclass's getPageTag and pairing each start with an end.
 */
package com.dalnolia.ui.base;

import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {
	// 返回activity的tag 友盟页面统计，百度统计 activity类
	protected abstract String getPageTag();

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("跳转到首页");
		// 页面名称 pageName category
		StatService.onResume(this);
		MobclickAgent.onPageStart(getPageTag());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面名称 pageName category
		StatService.onPause(this);
		MobclickAgent.onPageEnd(getPageTag());
		MobclickAgent.onPause(this);
	}

}
