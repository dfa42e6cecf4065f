/*
 * Pages a category list in a ViewPager. Each page's fragment is built afresh in getItem and
 * receives the category id under the "id" argument key. setMlistCategories must be called before
 * pages are requested. With no list, getCount reports zero and nothing else is asked for. The list
 * is kept by reference, so changing it needs a notifyDataSetChanged.
 */
package com.dalnolia.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dalnolia.ui.MyPhoneZXFragment;
import com.dalnolia.ui.MyWordZXFragment;
import com.dalnolia.ui.MyZiXunActivity;
import com.dalnolia.utils.Category;

import java.util.List;

/**
 * One page per category: MyWordZXFragment for the word category, MyPhoneZXFragment for the
 * others. Tab titles come from the category titles.
 */
public class ViewPagerZiXunAdapter extends FragmentStatePagerAdapter 
{
	private List<Category> mListCategorie;
	
	public ViewPagerZiXunAdapter(FragmentManager fm)
	{
		super(fm);
	}
	
	public void setMlistCategories(List<Category> mlistCategories) 
	{
		mListCategorie = mlistCategories;
	}
	
	@Override
	public Fragment getItem(int position) 
	{
		// The choice rests only on whether the id equals MyZiXunActivity.WORD. Any other id,
		// unknown ones included, gets a MyPhoneZXFragment.
		int categoryId = mListCategorie.get(position).getId();
		Fragment fragment = categoryId == MyZiXunActivity.WORD ? new MyWordZXFragment()
				: new MyPhoneZXFragment();

		Bundle data = new Bundle();
		data.putInt("id", categoryId);

		fragment.setArguments(data);

		return fragment;
	}
	
	@Override
	public int getCount() 
	{
		return mListCategorie != null ? mListCategorie.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return mListCategorie.get(position).getTitle();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		super.destroyItem(container, position, object);
	}
	
}
