/*
 * Shows a channel bar built from the channels stored in the local database and a paged thread list
 * for the selected channel. Selecting a channel stores its index, recolours the bar and reloads
 * the ThreadListLoader. The loader asks getUrl for each page, so channelList and currentChannel
 * must stay consistent. The channel list is read again on resume and whenever the page becomes
 * visible, and the bar is rebuilt only when the id order has changed. Taps open a
 * VideoDetailActivity for threads with a HumorID and a thread detail page for all others.
 */
package com.dalnolia.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.adapter.ThreadListLoader;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.titlebar.AppApplication;
import com.dalnolia.titlebar.ChannelItem;
import com.dalnolia.titlebar.ChannelManage;
import com.dalnolia.ui.SearchActivity;
import com.dalnolia.ui.VideoDetailActivity;
import com.dalnolia.ui.base.BaseFragment;
import com.dalnolia.utils.SharedPreferencesHelper;
import com.dalnolia.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻页：上方是频道（用户的频道在前，其余在后），下方是所选频道的新闻列表
 */
public class NewsFragment extends BaseFragment {

	private static final String TAG = "NewsFragment";
	// 推荐频道
	private static final int CHANNEL_RECOMMEND = -1;
	// 视频频道
	private static final int CHANNEL_VIDEO = 118;
	// 按所在城市取新闻的频道
	private static final String CHANNEL_LOCAL = "本地";

	private LinearLayout ll_channel;
	private ThreadListLoader mLoader;
	private List<ChannelItem> channelList = new ArrayList<ChannelItem>();
	/**
	 * An index into channelList, not a channel id; getUrl reads it on every page request.
	 */
	private int currentChannel = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, null);
		ll_channel = (LinearLayout) view.findViewById(R.id.news_channel_bar);
		XListView listView = (XListView) view.findViewById(R.id.news_listview);
		// The URL is supplied through a callback, so a channel change affects the next page the
		// loader fetches.
		mLoader = new ThreadListLoader(getActivity(), listView,
				view.findViewById(R.id.view_loading),
				view.findViewById(R.id.view_load_fail),
				new ThreadListLoader.UrlSource() {
					@Override
					public String getUrl(int pageIndex) {
						return NewsFragment.this.getUrl(pageIndex);
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				ThreadDetail_Base thread = mLoader.getThread(position);
				// A position for which the loader has no thread is ignored.
				if (thread == null) {
					return;
				}
				if (!TextUtils.isEmpty(thread.getHumorID())) {
					// 视频
					Intent intent = new Intent(getActivity(),
							VideoDetailActivity.class);
					intent.putExtra("thread", thread);
					startActivity(intent);
				} else {
					ActivityJumpControl.getInstance(getActivity())
							.gotoThreadDetailActivity(thread);
				}
			}
		});
		TextView search = (TextView) view.findViewById(R.id.news_search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		// Runs after ll_channel is set, because initChannel writes into the bar.
		initChannel();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshChannel();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			refreshChannel();
		}
	}

	/**
	 * 频道在首页启动后才从服务器取回：显示本页时有变化就重新显示
	 */
	private void refreshChannel() {
		// setUserVisibleHint can arrive before onCreateView, when the views do not exist yet.
		if (ll_channel == null) {
			return;
		}
		List<ChannelItem> channels = ChannelManage.getManage(
				AppApplication.getApp().getSQLHelper()).getAllChannel();
		if (!sameChannels(channels)) {
			initChannel();
		}
	}

	/**
	 * Compares size and then ids position by position, e.g. [-1, 118, 5] against [-1, 5, 118]
	 * differs at index 1. A renamed channel with the same id counts as unchanged.
	 */
	private boolean sameChannels(List<ChannelItem> channels) {
		if (channels.size() != channelList.size()) {
			return false;
		}
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).getId() != channelList.get(i).getId()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 显示频道并载入第一个频道
	 */
	private void initChannel() {
		channelList = ChannelManage.getManage(
				AppApplication.getApp().getSQLHelper()).getAllChannel();
		// Clears the old tabs so a rebuild does not duplicate them.
		ll_channel.removeAllViews();
		for (int i = 0; i < channelList.size(); i++) {
			// Each tab captures its own index for its click listener.
			final int index = i;
			TextView tv = new TextView(getActivity());
			tv.setText(channelList.get(i).getName());
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			// setPadding takes pixels, so the gap is 24 px whatever the density.
			tv.setPadding(24, 0, 24, 0);
			tv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectChannel(index);
				}
			});
			ll_channel.addView(tv);
		}
		// With no channels nothing is selected and no load starts.
		if (channelList.size() > 0) {
			// A rebuild always returns to the first channel, dropping the user's previous choice.
			selectChannel(0);
		}
	}

	private void selectChannel(int index) {
		currentChannel = index;
		// Every child is a TextView, because initChannel is the only code that adds children.
		for (int i = 0; i < ll_channel.getChildCount(); i++) {
			((TextView) ll_channel.getChildAt(i)).setTextColor(getResources()
					.getColor(i == index ? R.color.title_bar : R.color.black_gray));
		}
		mLoader.reload();
	}

	/**
	 * 频道对应的列表地址：推荐、视频、本地各有接口，其余按频道id取
	 */
	private String getUrl(int pageIndex) {
		ChannelItem channel = channelList.get(currentChannel);
		// Ids are checked before the name, so the name test applies only to channels that are
		// neither -1 nor 118.
		if (channel.getId() == CHANNEL_RECOMMEND) {
			return ApiConfig.URL_GETRECOMMENDLIST + pageIndex;
		} else if (channel.getId() == CHANNEL_VIDEO) {
			return ApiConfig.URL_VIDEOLIST + pageIndex;
		} else if (CHANNEL_LOCAL.equals(channel.getName())) {
			// The city comes from the "channelCity" preference and defaults to 北京 when unset.
			String city = SharedPreferencesHelper.getInstance(getActivity())
					.getString("channelCity", "北京");
			try {
				// Encoding turns non-ASCII city names into %XX escapes of their UTF-8 bytes; on
				// the exception the raw name is used.
				city = URLEncoder.encode(city, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return ApiConfig.URL_LOCALNEWS + city + "&PageIndex=" + pageIndex;
		}
		// E.g. channel id 5 and page 2 give URL_GETNEWSLIST + "5&PageIndex=2".
		return ApiConfig.URL_GETNEWSLIST + channel.getId() + "&PageIndex="
				+ pageIndex;
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
