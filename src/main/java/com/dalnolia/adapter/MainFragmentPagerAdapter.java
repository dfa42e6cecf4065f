/*
 * Serves a growing list of fragments to a ViewPager; pages are added only through addFragment and
 * never removed.
 */
package com.dalnolia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalnolia.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页四个页面的适配器
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

	public MainFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Appends every given fragment; calling it twice with the same list shows each page twice.
	 */
	public void addFragment(List<BaseFragment> fragments) {
		mFragments.addAll(fragments);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a position only when it has no fragment attached for it
		// yet.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
