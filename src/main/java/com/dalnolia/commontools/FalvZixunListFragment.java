/*
 * Hosts a three-page ViewPager of consultation lists, with tab labels and indicator images that
 * mark the current page, and a title-bar region picker. initViews binds the views and schedules
 * initFragment, which rebuilds all three child pages from the current groupID and the CategoryID
 * argument. Picking a region stores its id in groupID and calls initFragment again, so every child
 * reloads with the new region. setIndicator is the single place that syncs tab colours, indicator
 * images and the pager's page, whether a tab is tapped or the page is swiped.
 */
package com.dalnolia.commontools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.adapter.HomeFragmentPagerAdapter;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.ui.UserLoginActivity;
import com.dalnolia.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * 法律咨询列表fragment容器，内部有3个子fragment
 */
public class FalvZixunListFragment extends BaseFragment implements
		View.OnClickListener {

	private View rootView;
	private ViewPager mViewPager;
	private TextView top_title_back, topTitleLeft, topTitleRight;
	private TextView newZixunView;
	private TextView solvedZixunView;
	private TextView payZixunView;
	private TextView categoryView;
	private ImageView leadView1;
	private ImageView leadView2;
	private ImageView leadView3;
	/**
	 * Replaced with a fresh instance on every initFragment call, so it always wraps the current
	 * three children.
	 */
	HomeFragmentPagerAdapter adapter = null;
	/**
	 * Holds exactly the three children built by the last initFragment; the next rebuild removes
	 * them from the fragment manager before clearing the list.
	 */
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	/**
	 * Starts at 0, the value paired with the first label of newareasAsk, which initViews shows as
	 * the initial title.
	 */
	private int groupID = 0;// 区域id

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.falvzixun_list_fragment, container, false);
		initViews();
		return rootView;
	}

	private void initViews() {
		topTitleLeft = (TextView) rootView.findViewById(R.id.top_title_left);
		topTitleRight = (TextView) rootView.findViewById(R.id.top_title_right);
		topTitleLeft.setText(newareasAsk[0]);
		top_title_back = (TextView) rootView.findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(this);
		newZixunView = (TextView) rootView.findViewById(R.id.falvzixun_list_new);
		solvedZixunView = (TextView) rootView
				.findViewById(R.id.falvzixun_list_solved);
		payZixunView = (TextView) rootView.findViewById(R.id.falvzixun_list_pay);
		categoryView = (TextView) rootView
				.findViewById(R.id.falvzixun_list_cate);
		leadView1 = (ImageView) rootView.findViewById(R.id.indicator_one);
		leadView2 = (ImageView) rootView.findViewById(R.id.indicator_two);
		leadView3 = (ImageView) rootView.findViewById(R.id.indicator_three);
		mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		topTitleLeft.setOnClickListener(this);
		topTitleRight.setOnClickListener(this);
		newZixunView.setOnClickListener(this);
		solvedZixunView.setOnClickListener(this);
		payZixunView.setOnClickListener(this);
		categoryView.setOnClickListener(this);
		// Building the pages is deferred by 50 ms, so it runs on the main thread after
		// onCreateView has returned rootView.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initFragment();
			}
		}, 50);
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {

		// Old children are removed and executePendingTransactions runs before the new adapter is
		// set, so the removal has finished before the pager adds the replacement fragments.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (fragments != null) {
			for (Fragment f : fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			getFragmentManager().executePendingTransactions();
		}
		fragments.clear();

		// Child i gets forumGroupID = i (0, 1 or 2), matching the tab order new, solved, pay in
		// setIndicator.
		for (int i = 0; i < 3; i++) {

			Bundle data = new Bundle();
			data.putInt("forumGroupID", i);
			data.putInt("groupID", groupID);
			// getArguments() must be non-null here; if the Bundle lacks CategoryID, getInt yields
			// 0.
			data.putInt("CategoryID", getArguments().getInt("CategoryID"));
			FalvzixunChildlistFragment newfragment = new FalvzixunChildlistFragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);

		}

		adapter = new HomeFragmentPagerAdapter(getFragmentManager());
		adapter.addFragment(fragments);
		// ViewPager raises a limit below 1 to 1, so neighbouring pages are still created ahead of
		// time.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Each rebuild resets the highlighted tab and the pager to the first page.
		setIndicator(0);

	}

	@Override
	public String getFragmentTag() {
		return "FalvZixunListFragment";
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View view) {
		int viewId = view.getId();
		// The region dialog shows newareasAsk, and the tapped index also picks groupIds at that
		// same index, e.g. which = 3 ("[B]  北京") sets groupID to 8.
		if (viewId == R.id.top_title_left) {
			AlertDialog ad = new AlertDialog.Builder(getActivity(),
					AlertDialog.THEME_HOLO_LIGHT).setTitle("选择区域")
					.setItems(newareasAsk, new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							topTitleLeft.setText(newareasAsk[which]);
							groupID = groupIds[which];
							dialog.dismiss();
							initFragment();
						}
					}).show();
			// The platform dialog's title divider and title text are looked up by their android:
			// resource names so both can be recoloured.
			int divierId = ad.getContext().getResources()
					.getIdentifier("android:id/titleDivider", null, null);
			View divider = ad.findViewById(divierId);
			divider.setBackgroundColor(getResources().getColor( R.color.tv_background));

			int titleId = ad.getContext().getResources()
					.getIdentifier("android:id/alertTitle", null, null);
			TextView title = (TextView) ad.findViewById(titleId);
			title.setTextColor(getResources().getColor( R.color.tv_background));

		} else if (viewId == R.id.top_title_right) {
			// The consult screen opens only for a stored user with a non-empty token; anyone else
			// is sent to login.
			if (UserManager.getUserManager(mActivity).getUser() != null
					&& !TextUtils.isEmpty(UserManager.getUserManager(mActivity)
							.getUser().getUsertoken())) {

				Intent intent = new Intent(getActivity(),
						ZaixianzixunActivity.class);
				startActivityForResult(intent, 0);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}

		} else if (viewId == R.id.falvzixun_list_new) {
			setIndicator(0);
		} else if (viewId == R.id.falvzixun_list_solved) {
			setIndicator(1);
		} else if (viewId == R.id.falvzixun_list_pay) {
			setIndicator(2);
		} else if (viewId == R.id.falvzixun_list_cate) {
			// 分类按钮暂不处理
		} else if (viewId == R.id.top_title_back) {
			getActivity().finish();
		}

	}

	/**
	 * 设置底部的状态
	 */
	private void setIndicator(int i) {
		clearIndicator();
		// Cases 0 to 2 highlight one tab; any other value leaves all tabs cleared but still moves
		// the pager.
		switch (i) {
		case 0:
			leadView1.setVisibility(View.VISIBLE);
			newZixunView.setTextColor(getActivity().getResources().getColor(
					R.color.umeng_fb_lightblue));
			break;
		case 1:
			leadView2.setVisibility(View.VISIBLE);
			solvedZixunView.setTextColor(getActivity().getResources().getColor(
					R.color.umeng_fb_lightblue));
			break;
		case 2:
			leadView3.setVisibility(View.VISIBLE);
			payZixunView.setTextColor(getActivity().getResources().getColor(
					R.color.umeng_fb_lightblue));
			break;

		default:
			break;
		}
		// Tab taps move the pager here; swipes come back through onPageSelected, so both paths end
		// in the same state.
		mViewPager.setCurrentItem(i);
	}

	/**
	 * 清除底部的状态
	 */
	private void clearIndicator() {
		// Resets all three indicators and tab colours so only the tab chosen in setIndicator stays
		// highlighted.
		leadView1.setVisibility(View.INVISIBLE);
		leadView2.setVisibility(View.INVISIBLE);
		leadView3.setVisibility(View.INVISIBLE);
		newZixunView.setTextColor(getActivity().getResources().getColor(
				R.color.black_gray));
		solvedZixunView.setTextColor(getActivity().getResources().getColor(
				R.color.black_gray));
		payZixunView.setTextColor(getActivity().getResources().getColor(
				R.color.black_gray));
	}

	/**
	 * The title shows the first entry by default, and the dialog lists these labels in this order.
	 */
	static String newareasAsk[] = new String[] { "全国", "[A]  安徽", "[A]  澳门", "[B]  北京",
			"[C]  重庆", "[F]  福建", "[G]  广东", "[G]  广西", "[G]  甘肃", "[G]  贵州", "[H]  河北",
			"[H]  河南", "[H]  湖南", "[H]  湖北", "[H]  海南", "[H]  黑龙江", "[J]  江苏", "[J]  江西",
			"[J]  吉林", "[L]  辽宁", "[N]  内蒙古", "[N]  宁夏", "[Q]  青海", "[S]  上海", "[S]  四川",
			"[S]  山西", "[S]  山东", "[S]  陕西", "[T]  天津", "[T]  台湾", "[X]  新疆", "[X]  香港",
			"[X]  西藏", "[Y]  云南", "[Z]  浙江" };

	/**
	 * Parallel to newareasAsk: both hold 35 entries, and the region id for a label sits at the
	 * same index.
	 */
	static int[] groupIds = new int[] { 0, 24, 3218, 8, 2, 26, 19, 10, 32,
			29, 4, 13, 22, 31, 30, 3, 12, 16, 20, 14, 15, 1, 9, 23, 21, 28, 33,
			27, 11, 17, 7, 18, 6, 5, 25 };
	/**
	 * Parallel to forumIDs; both hold 14 entries, paired by index.
	 */
	static String[] askTypes = new String[] { "民事法律", "婚姻法律", "刑事法律", "房产法律",
			"公司法律", "合同法律", "劳动法律", "知识产权", "医疗事故", "债权债务", "消费维权", "交通事故",
			"律师协作", "网友交流" };
	static int[] forumIDs = new int[] { 11, 7, 23, 19, 20, 12, 8, 10, 9, 18,
			22, 29, 39, 41 };

}
