/*
 * Base for fragments that report page start and end to the StatService and MobclickAgent analytics
 * under the name each subclass returns from getFragmentTag, pairing the calls across onResume and
 * onPause. It keeps the host activity and its base context from onAttach and helps list screens
 * show a tip when empty.
 */
package com.dalnolia.ui.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

	protected Context context;
	protected Activity mActivity;

	@Override
	public void onResume() {
		super.onResume();
		// The StatService start call is skipped while detached or when the tag is null.
		if (getActivity() != null && getFragmentTag() != null) {
			StatService.onPageStart(getActivity(), getFragmentTag());
		}
		// 页面名称 pageName category
		MobclickAgent.onPageStart(getFragmentTag());
	}

	public abstract String getFragmentTag();

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), getFragmentTag());
		// 页面名称 pageName category
		MobclickAgent.onPageEnd(getFragmentTag());
	}

	/**
	 * Adds a centered, hidden 16sp tip to the list's parent and registers it as the empty view, so
	 * the ListView shows it only while its adapter is empty. It uses the context from onAttach and
	 * does nothing while detached.
	 */
	public void setEmptyView(ListView listView,String tipsContent) {
		Activity activity = getActivity();
		if (activity != null) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			tv.setTextSize(16);
			tv.setText(tipsContent);
			tv.setVisibility(View.GONE);
			((ViewGroup) listView.getParent()).addView(tv);
			listView.setEmptyView(tv);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Stores the base context rather than the activity; setEmptyView builds views with it.
		context = activity.getBaseContext();
		mActivity = activity;
		super.onAttach(activity);
	}
}
