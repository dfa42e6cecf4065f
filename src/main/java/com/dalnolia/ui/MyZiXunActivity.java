/*
 * Two-page pager for consultations, with one page per category (WORD, PHONE) and one tab TextView
 * per page that stays in step with the pager. Swiping reaches setTab through the page-change
 * listener, and tapping a tab moves the pager and recolors the tabs.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.adapter.ViewPagerZiXunAdapter;
import com.dalnolia.ui.base.BaseFragmentActivity;
import com.dalnolia.utils.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的咨询：文字咨询（MyWordZXFragment）和电话咨询（MyPhoneZXFragment）两页，底部标签切换
 */
public class MyZiXunActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "MyZiXunActivity";
	/** 标签id：文字咨询、电话咨询 */
	public static final int WORD = 0;
	public static final int PHONE = 1;

	private ViewPager viewPager;
	private ViewPagerZiXunAdapter adapter;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myzixun);
		List<Category> categories = new ArrayList<Category>();
		// Pages are added in index order, word first and phone second, and the tab array below
		// relies on that order.
		categories.add(new Category(WORD, "文字咨询"));
		categories.add(new Category(PHONE, "电话咨询"));

		viewPager = (ViewPager) findViewById(R.id.myzixun_pager);
		adapter = new ViewPagerZiXunAdapter(getSupportFragmentManager());
		adapter.setMlistCategories(categories);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTab(position);
			}
		});

		// The tabs must be listed in page order, because index i labels and selects page i.
		tabs = new TextView[] { (TextView) findViewById(R.id.myzixun_tab_word),
				(TextView) findViewById(R.id.myzixun_tab_phone) };
		for (int i = 0; i < tabs.length; i++) {
			// Each tab takes its label from the adapter's title for the same index.
			tabs[i].setText(adapter.getPageTitle(i));
			tabs[i].setOnClickListener(this);
		}
		// The first tab is colored here because the listener is not called for the page shown at
		// start.
		setTab(0);
	}

	/**
	 * Colors the tab at position red and every other tab gray.
	 */
	private void setTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(
					i == position ? R.color.tab_text_red_press : R.color.black_gray));
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				// Moving the pager also calls onPageSelected, and setTab here also covers a tap on
				// the tab already shown.
				viewPager.setCurrentItem(i);
				setTab(i);
			}
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
