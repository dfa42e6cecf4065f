/*
 * Shows the three-page introduction in a ViewPager. The three fragments are created once, kept
 * both in fields and in an array, and handed to the pager by position. When page 1 or 2 is
 * selected, the page listener starts that fragment's animations through the fields.
 */
package com.dalnolia.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.dalnolia.R;
import com.dalnolia.ui.LeadFragment1;
import com.dalnolia.ui.LeadFragment2;
import com.dalnolia.ui.LeadFragment3;
import com.dalnolia.ui.base.BaseFragmentActivity;

/**
 * 首次进入app的引导页：三页，翻到第二、三页时播放该页的动画，最后一页进入首页
 */
public class GuideActivity extends BaseFragmentActivity {
	private static final String TAG = "GuideActivity";

	private ViewPager mViewPager;
	private LeadFragment1 leadFragment1;
	private LeadFragment2 leadFragment2;
	private LeadFragment3 leadFragment3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_guide);

		leadFragment1 = new LeadFragment1();
		leadFragment2 = new LeadFragment2();
		leadFragment3 = new LeadFragment3();
		// Array order is page order: index 0 is the first page.
		final Fragment[] fragments = new Fragment[] { leadFragment1,
				leadFragment2, leadFragment3 };

		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		// A limit of 2 keeps all three pages alive, so the fragments stay created while the user
		// swipes and can start their animations when selected.
		mViewPager.setOffscreenPageLimit(fragments.length - 1);
		mViewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Returns the instances created above, which are the ones the page listener
				// animates.
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The first page has no animation. The others restart each time their page is
				// selected again, for example swiping from page 2 to 1 and back.
				switch (position) {
				case 1:
					leadFragment2.startLeadTextAnim();
					leadFragment2.startLeadPhoneAnim();
					break;
				case 2:
					leadFragment3.startTextAnim();
					leadFragment3.startImageAnim();
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
