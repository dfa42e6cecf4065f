/*
 * Builds one ContentCollectFragment page per Category. Each page gets the category's id under the
 * "id" argument key and is titled with the category title. Until setMlistCategories is called,
 * getCount reports zero pages. The list is kept by reference.
 */
package com.dalnolia.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dalnolia.ui.base.ContentCollectFragment;
import com.dalnolia.utils.Category;

import java.util.List;

public class ViewPagerCollectAdapter extends FragmentStatePagerAdapter {

	private List<Category> mListCategorie;

	public ViewPagerCollectAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setMlistCategories(List<Category> mlistCategories) {
		mListCategorie = mlistCategories;
	}

	/**
	 * A new fragment is created on each call. As a FragmentStatePagerAdapter, the pager saves and
	 * restores page state itself when it recreates a page.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new ContentCollectFragment();

		int categoryId = mListCategorie.get(position).getId();
		Bundle data = new Bundle();
		data.putInt("id", categoryId);

		fragment.setArguments(data);

		return fragment;
	}

	@Override
	public int getCount() {
		return mListCategorie != null ? mListCategorie.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mListCategorie.get(position).getTitle();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
}
