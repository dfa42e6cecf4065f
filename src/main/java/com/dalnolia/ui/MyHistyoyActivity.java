/*
 * Reuses the collection screen of MyCollectNewActivity for browsing history, overriding only the
 * title, the pager adapter built over the parent's categories and the page tag.
 */
package com.dalnolia.ui;

import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalnolia.adapter.ViewPagerHistoryAdapter;
import com.dalnolia.utils.Category;

import java.util.List;

/**
 * 浏览历史：与我的收藏相同的三个分类，每类一页
 */
public class MyHistyoyActivity extends MyCollectNewActivity {

	private static final String TAG = "MyHistyoyActivity";

	@Override
	protected String getTitleText() {
		return "浏览历史";
	}

	@Override
	protected FragmentStatePagerAdapter newAdapter(List<Category> categories) {
		ViewPagerHistoryAdapter adapter = new ViewPagerHistoryAdapter(
				getSupportFragmentManager());
		adapter.setMlistCategories(categories);
		return adapter;
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
