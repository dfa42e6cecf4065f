/*
 * Pages a list of BaseFragments in a ViewPager. getItemPosition always answers POSITION_NONE, so
 * every notifyDataSetChanged makes the pager drop and rebuild its current pages. destroyItem then
 * removes any fragment no longer in the list from the FragmentManager. The list is shared by
 * reference: the list constructor and addFragment(List) store the caller's own list.
 */
package com.dalnolia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dalnolia.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ScrollFragmentPagerAdapter extends FragmentPagerAdapter {

		FragmentManager fm;
		private List<BaseFragment>  fragmentList = new ArrayList<BaseFragment>();

		public ScrollFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}
		
		public ScrollFragmentPagerAdapter(FragmentManager fm,List<BaseFragment> fragments) {
			super(fm);
			this.fragmentList = fragments;
			this.fm = fm;
			
		}

		/**
		 * Replaces the list rather than adding to it, keeping the caller's list object.
		 */
		public void addFragment(List<BaseFragment> fragments){
			this.fragmentList=fragments;
			this.notifyDataSetChanged();
		}
		public void addFragment(BaseFragment fragment){
			this.fragmentList.add(fragment);
			this.notifyDataSetChanged();
		}
		

		@Override
		public int getCount() {
			// A null list, possible through the list constructor or addFragment(List), counts as
			// zero pages.
			return fragmentList == null ? 0: fragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		/**
		 * A fragment no longer in the list is removed, not only detached, so the fragment put at its
		 * position is added in its place instead of the old one being re-attached by its tag.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			if (fragmentList == null || !fragmentList.contains(object)) {
				fm.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
			}
		}
		@Override
		public int getItemPosition(Object object) {
			
			return POSITION_NONE;
		}
		/**
		 * Empties the list without notifying. A later notifyDataSetChanged, such as through
		 * addNullFragment, is needed before the pager sees it.
		 */
		public void Clear() {
			if (fragmentList != null) {
				fragmentList.clear();

			}
		}
		public void addNullFragment(){
			this.notifyDataSetChanged();
		}
	}
