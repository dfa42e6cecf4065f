/*
 * The home ViewPager keeps every page alive. It also lets a nested ViewPager take a horizontal
 * swipe until that inner pager reaches its first or last page.
 */
package com.dalnolia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dalnolia.ui.base.BaseFragment;

import java.util.List;

/**
 * 首页的ViewPager：四个页面都保留，页面里的ViewPager没有滑到头时先滑里面的
 */
public class MainViewPager extends ViewPager {
	private List<BaseFragment> mFragmentList;

	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFragmentList(List<BaseFragment> fragmentList) {
		mFragmentList = fragmentList;
		// A limit of size - 1 keeps every page within reach of any other, e.g. 4 pages gives 3.
		setOffscreenPageLimit(mFragmentList.size() - 1);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Only inner pagers get the special test; other views use ViewPager's default check.
		if (v != this && v instanceof ViewPager) {
			ViewPager inner = (ViewPager) v;
			if (inner.getAdapter() != null) {
				int current = inner.getCurrentItem();
				// dx > 0 means a swipe toward the previous page. E.g. an inner pager of 3 pages at
				// index 2 swiped left gives 2 < 2, which is false, so the outer pager moves.
				return dx > 0 ? current > 0 : current < inner.getAdapter()
						.getCount() - 1;
			}
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
