package com.dalnolia.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.adapter.ThreadListAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.dao.ThreadDao;
import com.dalnolia.model.bbsEntity.ForumThreadList;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.titlebar.AppApplication;
import com.dalnolia.titlebar.ChannelItem;
import com.dalnolia.titlebar.ChannelManage;
import com.dalnolia.ui.SearchActivity;
import com.dalnolia.ui.VideoDetailActivity;
import com.dalnolia.ui.base.BaseFragment;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.SharedPreferencesHelper;
import com.dalnolia.widget.XListView;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新闻页：上方是频道（用户的频道在前，其余在后），下方是所选频道的新闻列表
 */
public class NewsFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private static final String TAG = "NewsFragment";
	// 推荐频道
	private static final int CHANNEL_RECOMMEND = -1;
	// 视频频道
	private static final int CHANNEL_VIDEO = 118;
	// 按所在城市取新闻的频道
	private static final String CHANNEL_LOCAL = "本地";

	private LinearLayout ll_channel;
	private XListView mListView;
	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;
	private List<ChannelItem> channelList = new ArrayList<ChannelItem>();
	private int currentChannel = 0;
	ForumThreadList mList = new ForumThreadList();
	ForumThreadList mTempList;
	ThreadListAdapter mAdapter;

	/**
	 * 0 失败或没有更多，1 首次加载，2 下拉刷新，3 加载更多，4 网络错误；arg1是发出请求时的频道，已切换频道的结果丢弃
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 != currentChannel || mListView == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				if (mAdapter == null) {
					mList = new ForumThreadList();
					mAdapter = new ThreadListAdapter(getActivity(), mListView);
					mListView.setAdapter(mAdapter);
				}
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				mListView.setPullLoadEnable(false);
				mListView.removeFooter(true);
				break;
			case 1:
			case 2:
				mList = mTempList;
				mAdapter = new ThreadListAdapter(getActivity(), mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				if (msg.what == 2) {
					onLoad();
				}
				// 已是最后一页时去掉“查看更多”
				if (mList.getPageCount() <= mList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				break;
			case 3:
				mList.getDataList().addAll(mTempList.getDataList());
				mList.setCurrPage(mTempList.getCurrentPage());
				mAdapter.setList(mList);
				onLoad();
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				break;
			case 4:
				onLoad();
				if (mAdapter == null) {
					listLoading.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, null);
		ll_channel = (LinearLayout) view.findViewById(R.id.news_channel_bar);
		listLoading = (LinearLayout) view.findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) view.findViewById(R.id.view_load_fail);
		mListView = (XListView) view.findViewById(R.id.news_listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// 第0行是下拉刷新的头
				if (position < 1 || position > mList.getDataList().size()) {
					return;
				}
				ThreadDetail_Base thread = mList.getDataList().get(position - 1);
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
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getData(1, 1);
			}
		});
		TextView search = (TextView) view.findViewById(R.id.news_search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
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
		if (ll_channel == null) {
			return;
		}
		List<ChannelItem> channels = ChannelManage.getManage(
				AppApplication.getApp().getSQLHelper()).getAllChannel();
		if (!sameChannels(channels)) {
			initChannel();
		}
	}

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
		ll_channel.removeAllViews();
		for (int i = 0; i < channelList.size(); i++) {
			final int index = i;
			TextView tv = new TextView(getActivity());
			tv.setText(channelList.get(i).getName());
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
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
		if (channelList.size() > 0) {
			selectChannel(0);
		}
	}

	private void selectChannel(int index) {
		currentChannel = index;
		for (int i = 0; i < ll_channel.getChildCount(); i++) {
			((TextView) ll_channel.getChildAt(i)).setTextColor(getResources()
					.getColor(i == index ? R.color.title_bar : R.color.black_gray));
		}
		mAdapter = null;
		mList = new ForumThreadList();
		mListView.setAdapter(null);
		mListView.setPullLoadEnable(true);
		listLoading.setVisibility(View.VISIBLE);
		loadFaillayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		getData(1, 1);
	}

	/**
	 * 频道对应的列表地址：推荐、视频、本地各有接口，其余按频道id取
	 */
	private String getUrl(int pageIndex) {
		ChannelItem channel = channelList.get(currentChannel);
		if (channel.getId() == CHANNEL_RECOMMEND) {
			return ApiConfig.URL_GETRECOMMENDLIST + pageIndex;
		} else if (channel.getId() == CHANNEL_VIDEO) {
			return ApiConfig.URL_VIDEOLIST + pageIndex;
		} else if (CHANNEL_LOCAL.equals(channel.getName())) {
			String city = SharedPreferencesHelper.getInstance(getActivity())
					.getString("channelCity", "北京");
			try {
				city = URLEncoder.encode(city, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return ApiConfig.URL_LOCALNEWS + city + "&PageIndex=" + pageIndex;
		}
		return ApiConfig.URL_GETNEWSLIST + channel.getId() + "&PageIndex="
				+ pageIndex;
	}

	@Override
	public void onRefresh() {
		mListView.setPullLoadEnable(false);
		getData(2, 1);
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		getData(3, mList.getCurrentPage() + 1);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mListView.setRefreshTime(df.format(new Date()));
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	/**
	 * @param mLoadStatus 1加载、2下拉刷新、3加载更多
	 */
	private void getData(final int mLoadStatus, int pageIndex) {
		if (channelList.size() == 0) {
			return;
		}
		final int channel = currentChannel;
		String url = getUrl(pageIndex);
		Log.i(TAG, "新闻列表地址:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						new Thread() {
							public void run() {
								ForumThreadList list = null;
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									list = ThreadDao.GetForumThreadList(response);
								}
								if (list != null && list.getDataList().size() > 0) {
									mTempList = list;
									mHandler.obtainMessage(mLoadStatus, channel, 0)
											.sendToTarget();
								} else {
									mHandler.obtainMessage(0, channel, 0).sendToTarget();
								}
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						mHandler.obtainMessage(4, channel, 0).sendToTarget();
					}
				});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
