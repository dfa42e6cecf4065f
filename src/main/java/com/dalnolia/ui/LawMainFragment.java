/*
 * Builds the home screen in one of two modes, chosen when the view is created. A signed-in user
 * whose type is "1" gets a phone-consultation switch and a list of consultation threads; anyone
 * else gets a nine-cell category grid. Each mode fetches its data with AsyncHttpClient, decodes
 * the body as GB2312, checks the "ret" field and posts a message to one shared Handler, which
 * either swaps the loading, failed and list views or fills the grid. The network callbacks,
 * adapters and click handlers all share zxlist, tlist and isPhoneOff, and isPhoneOff is also
 * persisted so a recreated fragment starts from the last confirmed switch state.
 */
package com.dalnolia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.adapter.ZiXunListAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.commontools.FalvZixunDetailActivity;
import com.dalnolia.commontools.FalvZixunListActivity;
import com.dalnolia.commontools.ZaixianzixunActivity;
import com.dalnolia.model.ZiXunListEntity;
import com.dalnolia.model.ZiXunTypeEntity;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseFragment;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.JsonPaser;
import com.dalnolia.utils.SharedPreferencesHelper;
import com.dalnolia.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LawMainFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "LawMainFragment";
	private View rootView;
	private Context mContext;
	private LinearLayout viewLoading, viewFailed, viewNodata;
	private RelativeLayout rl_lawer;
	private TextView title, back, tv_more, tv_phone;
	private TextView btn_word;
	private ImageView titlebar_gengduo;
	private ImageView iv_phone;
	private ListView lv_zixun;
	private GridView gv_user;
	/**
	 * Consultation threads for the list. Each successful lawyer-data response replaces this list,
	 * and message 0 then wraps it in a new adapter.
	 */
	private List<ZiXunListEntity> zxlist = new ArrayList<ZiXunListEntity>();
	/**
	 * Sent as the "aid" extra when a thread is opened; nothing in this class changes it.
	 */
	private int groupID = 8;
	/**
	 * Categories for the grid, replaced by each successful user-data response; gvAdapter and the
	 * grid's click handler both index into it by position.
	 */
	private List<ZiXunTypeEntity> tlist = new ArrayList<ZiXunTypeEntity>();
	/**
	 * Mirrors the phone-consultation switch, where true means off. It is read from
	 * SharedPreferences in onCreateView with a default of true, and rewritten only after the
	 * server confirms a toggle.
	 */
	private boolean isPhoneOff = true;
	private SharedPreferencesHelper sph;
	private User user;
	/**
	 * Shake animation on the phone icon, created only when the switch starts off. It may stay
	 * null, so the click handler checks it before cancelling.
	 */
	private Animation animation;

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_main_user, container, false);
		// The user is read once and kept in this field; switchPhoneState later builds its URL from
		// this instance's user id.
		user = UserManager.getUserManager(getActivity()).getUser();
		sph = SharedPreferencesHelper.getInstance(getActivity());
		isPhoneOff = sph.getBooleanValue("isPhoneOff", true);
		initView(rootView);
		// User type "1" selects the lawyer layout: the grid is hidden and the phone switch plus
		// thread list are shown. Any other type, or no signed-in user, gets the category grid
		// instead.
		if (user != null && "1".equals(user.getUserType())) {
			gv_user.setVisibility(View.GONE);
			rl_lawer.setVisibility(View.VISIBLE);
			if (isPhoneOff) {
				tv_phone.setText("电话咨询关闭");
				iv_phone.setBackgroundResource(R.drawable.dhzx_h);
				animation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.shake);
				animation.setDuration(1500);
				animation.setStartOffset(1000);
				// With three repeats the shake plays four times in all, and only while the switch
				// is off.
				animation.setRepeatCount(3);// 重复播放次数，-1=无限循环
				iv_phone.startAnimation(animation);
			} else {
				tv_phone.setText("电话咨询开启");
				iv_phone.setBackgroundResource(R.drawable.dhzx);
			}

			getLawerData();
		} else {
			rl_lawer.setVisibility(View.GONE);
			getUserData();
		}
		return rootView;
	}

	private void initView(View rootView) {
		titlebar_gengduo = (ImageView) rootView
				.findViewById(R.id.titlebar_gengduo);
		titlebar_gengduo.setVisibility(View.VISIBLE);
		title = (TextView) rootView.findViewById(R.id.title);
		title.setText("");
		title.setBackgroundResource(R.drawable.titlebar_zgfz);
		back = (TextView) rootView.findViewById(R.id.back);
		back.setVisibility(View.INVISIBLE);
		iv_phone = (ImageView) rootView.findViewById(R.id.iv_phone);
		iv_phone.setOnClickListener(this);
		tv_phone = (TextView) rootView.findViewById(R.id.tv_phone);
		btn_word = (TextView) rootView.findViewById(R.id.btn_word);
		btn_word.setOnClickListener(this);
		gv_user = (GridView) rootView.findViewById(R.id.gv_user);
		gv_user.setFocusable(false);
		// A signed-in user tapping cell 8 goes to MoreZiXunActivity, while cells 0 to 7 open
		// DHZiXunActivity2 with the name and id of tlist's category at that position. Without a
		// user, every cell leads to login.
		gv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (UserManager.getUserManager(mActivity).getUser() != null) {
					if (position != 8) {
						Intent i = new Intent(getActivity(),
								DHZiXunActivity2.class);
						i.putExtra("zxtype", tlist.get(position)
								.getCategoryName());
						i.putExtra("zxTypeId",
								Integer.valueOf(tlist.get(position)
										.getCategoryID()));
						startActivity(i);
					} else {
						startActivity(new Intent(getActivity(),
								MoreZiXunActivity.class));
					}
				} else {
					startActivity(new Intent(getActivity(),
							UserLoginActivity.class));
				}

			}
		});
		rl_lawer = (RelativeLayout) rootView.findViewById(R.id.rl_lawer);
		tv_more = (TextView) rootView.findViewById(R.id.tv_more);
		tv_more.setOnClickListener(this);
		titlebar_gengduo.setOnClickListener(this);
		viewLoading = (LinearLayout) rootView.findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) rootView.findViewById(R.id.view_load_fail);
		viewFailed.setOnClickListener(this);
		viewNodata = (LinearLayout) rootView.findViewById(R.id.view_load_nodata);
		lv_zixun = (ListView) rootView.findViewById(R.id.lv_zixun);
		lv_zixun.setFocusable(false);
		lv_zixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position <= adapter.getCount()) {
					User user = UserManager.getUserManager(getActivity())
							.getUser();
					// Opening a thread needs both a user and a non-empty token, a stricter check
					// than the grid's, which only needs a user.
					if (user != null
							&& !TextUtils.isEmpty(user.getUsertoken())) {
						// The position maps straight into zxlist because the adapter was built
						// from that same list in message 0.
						ZiXunListEntity zxle = zxlist.get(position);
						Intent i = new Intent(getActivity(),
								FalvZixunDetailActivity.class);
						i.putExtra("postID", Integer.valueOf(zxle.getThreadID()));
						i.putExtra("title", zxle.getSubject());
						i.putExtra("author", zxle.getUserName());
						i.putExtra("date", zxle.getThreadDate());
						i.putExtra("viewCount",
								Integer.valueOf(zxle.getTotalReplies()));
						i.putExtra("isDoc", false);
						i.putExtra("aid", groupID);
						startActivity(i);
					} else {
						Intent i = new Intent(getActivity(),
								UserLoginActivity.class);
						startActivity(i);
					}

				}
			}
		});

	}

	/**
	 * Created anew on each message 0 from the current zxlist; it is null before the first
	 * successful load.
	 */
	private ZiXunListAdapter adapter;
	// 律师异步数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 更新UI加载问题咨询消息
			switch (msg.what) {
			case 0:
				viewLoading.setVisibility(View.GONE);
				viewFailed.setVisibility(View.GONE);
				viewNodata.setVisibility(View.GONE);
				lv_zixun.setVisibility(View.VISIBLE);
				adapter = new ZiXunListAdapter(zxlist, getActivity());
				lv_zixun.setAdapter(adapter);
				break;
			case 1:// 加载失败
				viewLoading.setVisibility(View.GONE);
				viewFailed.setVisibility(View.VISIBLE);
				viewNodata.setVisibility(View.GONE);
				lv_zixun.setVisibility(View.GONE);
				break;
			case 2:// 加载用户首页分类咨询
				gv_user.setVisibility(View.VISIBLE);
				gv_user.setAdapter(new gvAdapter());
				break;
			case 3:// 加载失败
				gv_user.setVisibility(View.GONE);
				break;
			}
		}
	};

	// 律师异步数据请求
	private void getLawerData() {

		AsyncHttpClient client = new AsyncHttpClient();
		Log.i(TAG, "律师首页url::" + ApiConfig.URL_ZIXUN_LIST);
		client.get(ApiConfig.URL_ZIXUN_LIST, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					// Any exception from decoding or parsing below takes the same failure path as
					// a bad "ret".
					String content = new String(responseBody, "GB2312");
					String ret = JSONUtils.getString(content, "ret", "1");
					// The thread list treats "0" as success, while the category and switch
					// requests expect "00000". A missing ret falls back to "1", which counts as
					// failure.
					if ("0".equals(ret)) {
						zxlist = JsonPaser.getArrayDatas(ZiXunListEntity.class,
								JSONUtils.getString(content, "content", ""));
						handler.sendEmptyMessage(0);// 刷新状态变为成功状态
					} else {
						handler.sendEmptyMessage(1);// 刷新状态列表为加载失败状态
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 刷新状态列表为加载失败状态
					handler.sendEmptyMessage(1);
				}
			}

			// HTTP and network errors show the same failed view, and tapping that view reruns this
			// request.
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// 刷新状态列表为加载失败状态
				handler.sendEmptyMessage(1);
			}
		});
	}

	// fragment数据请求
	private void getUserData() {
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i(TAG, "用户首页url::" + ApiConfig.URL_FIRSTPAGE);
		client.get(ApiConfig.URL_FIRSTPAGE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String content = new String(responseBody, "GB2312");
					String ret = JSONUtils.getString(content, "ret", "1");
					// tlist is replaced before message 2 is sent, so the new gvAdapter reads the
					// fresh categories.
					if ("00000".equals(ret)) {
						tlist = JsonPaser.getArrayDatas(
								ZiXunTypeEntity.class,
								JSONUtils.getString(content, "content", ""));
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				handler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * 图片适配器
	 * 
	 */
	class gvAdapter extends BaseAdapter {

		/**
		 * The grid always reports nine cells whatever tlist's size: positions 0 to 7 show
		 * categories and position 8 is the fixed "更多" cell.
		 */
		@Override
		public int getCount() {
			return 9;
		}

		@Override
		public Object getItem(int position) {
			return tlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is reused as is, so the icon and text are set again on every
			// call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.activity_main_user_item, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			Bitmap bitmap =null;
			TextView tv = (TextView) convertView.findViewById(R.id.tv);
			// The icon is loaded from assets as the category's imgID plus ".png", and this happens
			// for every position including 8. A failed open leaves bitmap null, so the cell shows
			// no image.
			try {
				InputStream in = getActivity().getAssets()
						.open(tlist.get(position).getImgID() + ".png");
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (position != 8) {
				iv.setImageBitmap(bitmap);
				tv.setText(tlist.get(position).getCategoryName());
			} else {
				iv.setImageResource(R.drawable.zxmore);
				tv.setText("更多");
			}
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		// The failed view belongs only to the thread list, so tapping it returns to the loading
		// state and reruns the lawyer request.
		if (v == viewFailed) {
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			lv_zixun.setVisibility(View.GONE);
			getLawerData();
		}
		// For a lawyer the icon toggles the switch: when it is off, the shake stops and state "1"
		// is requested, otherwise "0". The label and icon change only once the server answers.
		// Other signed-in users may start a phone consultation outside 22:30-08:00.
		if (v == iv_phone) {
			if (UserManager.getUserManager(mActivity).getUser() != null) {
				if ("1".equals(UserManager.getUserManager(mActivity).getUser()
						.getUserType())) {
					if (isPhoneOff) {
						if(animation != null)animation.cancel();
						switchPhoneState("1");
					} else {
						switchPhoneState("0");
					}
				} else if (isCurrentInTimeScope(22, 30, 8, 0)) {
					Toast.makeText(getActivity(), "22:30-08:00暂停电话咨询服务", 1000)
							.show();
				} else {
					startActivity(new Intent(getActivity(),
							DHZiXunActivity2.class));
				}
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
		}

		if (v == btn_word) {
			if (UserManager.getUserManager(mActivity).getUser() != null) {
				if ("1".equals(UserManager.getUserManager(mActivity).getUser()
						.getUserType())) {
					startActivity(new Intent(getActivity(),
							FalvZixunListActivity.class));
				} else {
					startActivity(new Intent(getActivity(),
							ZaixianzixunActivity.class));
				}
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
		}
		if (v == tv_more) {
			startActivity(new Intent(getActivity(), FalvZixunListActivity.class));
		}
		// Unlike the checks above, this compares ids rather than view instances.
		if (v.getId() == R.id.titlebar_gengduo) {
			Intent intent = new Intent(mContext, LvshiPaiHangActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * Tells whether the current local time falls within begin to end, inclusive at both ends. When
	 * the begin time is not before the end time, the range crosses midnight and is checked in two
	 * parts. Example with 22:30-08:00: at 07:00, now lies between yesterday 22:30 and today 08:00,
	 * so the result is true. At 23:00 that test fails, but now is not before today 22:30, so it is
	 * true. At 12:00 both tests fail. Equal begin and end make every time match.
	 */
	public static boolean isCurrentInTimeScope(int beginHour, int beginMin,
			int endHour, int endMin) {
		boolean result = false;
		final long aDayInMillis = 1000 * 60 * 60 * 24;
		final long currentTimeMillis = System.currentTimeMillis();

		Time now = new Time();
		now.set(currentTimeMillis);

		// All three Time objects start from the same instant, so they share today's date and only
		// the bounds' hour and minute are overwritten.
		Time startTime = new Time();
		startTime.set(currentTimeMillis);
		startTime.hour = beginHour;
		startTime.minute = beginMin;

		Time endTime = new Time();
		endTime.set(currentTimeMillis);
		endTime.hour = endHour;
		endTime.minute = endMin;

		if (!startTime.before(endTime)) {
			// 跨天的特殊情况（比如22:00-8:00）
			startTime.set(startTime.toMillis(true) - aDayInMillis);
			result = !now.before(startTime) && !now.after(endTime); // 比开始时间晚并且比结束时间早
			// Moving the start back one day covers only the early-morning part of the range;
			// today's start time covers the evening part up to midnight.
			Time startTimeInThisDay = new Time();
			startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
			if (!now.before(startTimeInThisDay)) {
				result = true;
			}
		} else {
			// 普通情况(08:00-22:00)
			result = !now.before(startTime) && !now.after(endTime); // 比开始时间晚并且比结束时间早
		}
		return result;
	}

	/**
	 * 电话咨询开关
	 * 
	 * @param phoneState
	 *            0关闭，1开启
	 */
	private void switchPhoneState(final String phoneState) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The lawyer id comes from the user captured in onCreateView, and phoneState is sent as
		// the requested state.
		String url = ApiConfig.URL_LOWERCHECK + "LawyerID=" + user.getUserID()
				+ "&lawyerCheckState=" + phoneState;
		Log.i(TAG, "电话开关url:" + url);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String content = new String(responseBody, "gb2312");
					Log.i(TAG, "电话开关:" + content);
					String ret = JSONUtils.getString(content, "ret", "1");
					// Only a "00000" reply updates the label, icon and isPhoneOff, and the new
					// value is saved so the next onCreateView restores it. Any other reply leaves
					// the UI as it was and shows a toast.
					if ("00000".equals(ret)) {
						if ("0".equals(phoneState)) {
							tv_phone.setText("电话咨询关闭");
							isPhoneOff = true;
							// 本地存储电话开关的状态
							sph.putBooleanValue("isPhoneOff", isPhoneOff);
							iv_phone.setBackgroundResource(R.drawable.dhzx_h);
						} else {
							tv_phone.setText("电话咨询开启");
							iv_phone.setBackgroundResource(R.drawable.dhzx);
							isPhoneOff = false;
							sph.putBooleanValue("isPhoneOff", isPhoneOff);
						}
					} else {
						ToastUtil.showShortToast(getActivity(), "操作失败,请稍后再试");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(getActivity(), "操作失败,请稍后再试");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				Log.i(TAG, "电话开关失败:" + content);
				ToastUtil.showShortToast(getActivity(), "操作失败,请稍后再试");
			}
		});

	}
}
