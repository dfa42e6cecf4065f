package com.dalnolia.adapter;

import android.support.v4.app.FragmentManager;

/**
 * The fragment pager of the tabbed screens: ScrollFragmentPagerAdapter under the name those
 * screens use.
 */
public class HomeFragmentPagerAdapter extends ScrollFragmentPagerAdapter {

	public HomeFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
