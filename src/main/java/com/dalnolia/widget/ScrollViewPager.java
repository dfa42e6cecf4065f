/*
 * Stores the page list and keeps all pages alive by raising the offscreen page limit.
 */
package com.dalnolia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.dalnolia.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 装着几个Fragment页面的ViewPager，页面列表由setFragmentList给出，左右滑动切换页面。
 */
public class ScrollViewPager extends ViewPager {
	private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 记下页面列表，所有页面都留在内存里，切换时不重新加载 */
	public void setFragmentList(List<BaseFragment> list) {
		mFragmentList = list;
		// Only raises the limit and never lowers it, so a shorter list keeps the earlier, larger
		// limit.
		if (getOffscreenPageLimit() < mFragmentList.size() - 1) {
			setOffscreenPageLimit(mFragmentList.size() - 1);
		}
	}
}
