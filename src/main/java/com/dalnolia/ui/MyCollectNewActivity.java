/*
 * Shows a tab row over a pager with one page for each collection category: video, topic and joke.
 * Tabs are built in code from the adapter's page titles; tapping a tab moves the pager, and paging
 * recolours the tabs. Subclasses can change the title and page adapter by overriding getTitleText
 * and newAdapter.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.adapter.ViewPagerCollectAdapter;
import com.dalnolia.ui.base.BaseFragmentActivity;
import com.dalnolia.utils.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：视频、话题、段子三个分类，每类一页
 */
public class MyCollectNewActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final String TAG = "MyCollectNewActivity";
	private TextView back, title;
	private LinearLayout ll_tabs;
	private ViewPager mViewPager;
	private List<Category> mListCategories = new ArrayList<Category>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getTitleText());
		ll_tabs = (LinearLayout) findViewById(R.id.mycollect_tabs);
		mViewPager = (ViewPager) findViewById(R.id.mycollect_viewpager);

		// The category ids 11, 12 and 13 go to the adapter, which builds a page for each; tab
		// order follows this list.
		mListCategories.add(new Category(11, "视频"));
		mListCategories.add(new Category(12, "话题"));
		mListCategories.add(new Category(13, "段子"));
		FragmentStatePagerAdapter adapter = newAdapter(mListCategories);
		mViewPager.setAdapter(adapter);

		// One tab is added per category, labelled with the title the adapter gives that page.
		for (int i = 0; i < mListCategories.size(); i++) {
			// A final copy of i is captured, so each listener moves to its own page.
			final int index = i;
			TextView tab = new TextView(this);
			tab.setText(adapter.getPageTitle(i));
			tab.setTextSize(16);
			tab.setGravity(Gravity.CENTER);
			// Zero width with weight 1 gives every tab an equal share of the row.
			tab.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			ll_tabs.addView(tab);
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The listener does not fire for the initial page, so the first tab is coloured here.
		selectTab(0);
	}

	protected String getTitleText() {
		return "我的收藏";
	}

	/**
	 * 每个分类一页
	 */
	protected FragmentStatePagerAdapter newAdapter(List<Category> categories) {
		ViewPagerCollectAdapter adapter = new ViewPagerCollectAdapter(
				getSupportFragmentManager());
		adapter.setMlistCategories(categories);
		return adapter;
	}

	private void selectTab(int position) {
		// Each child of the tab row is cast to TextView, which holds because this class adds only
		// TextViews. The current tab gets the title-bar colour and the others grey.
		for (int i = 0; i < ll_tabs.getChildCount(); i++) {
			((TextView) ll_tabs.getChildAt(i)).setTextColor(getResources()
					.getColor(i == position ? R.color.title_bar : R.color.black_gray));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
