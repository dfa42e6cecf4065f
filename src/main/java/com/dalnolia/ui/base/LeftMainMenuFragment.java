/*
 * Runs the side menu's personal-centre panel. It inflates the layout and wires every menu row to
 * this fragment as click listener, then shows either the guest login/register strip or the
 * logged-in user block, depending on whether UserManager returns a user. For a logged-in user,
 * initUserData fills the name, calls setUserHead to apply avatar, balance, grade and role wording,
 * and starts getUserData, which fetches the person-centre JSON, copies it into the stored User and
 * posts a handler message so setUserHead runs again. A broadcast receiver registered in initView
 * and unregistered in onDestroy reruns initUserData, and onResume refreshes the header. Menu
 * clicks open the matching activity, a share dialog or a phone call.
 */
package com.dalnolia.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.alipay.AlipayActivity;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.commontools.MyProfitMainActivity;
import com.dalnolia.dialog.ShareAppDialog;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.MyCollectNewActivity;
import com.dalnolia.ui.MyHistyoyActivity;
import com.dalnolia.ui.MyJiFenActivity;
import com.dalnolia.ui.MyYueActivity;
import com.dalnolia.ui.MyZiXunActivity;
import com.dalnolia.ui.SettingActivity;
import com.dalnolia.ui.UserCenterActivity;
import com.dalnolia.ui.UserLoginActivity;
import com.dalnolia.ui.UserRegisterActivity;
import com.dalnolia.utils.CommonUtil;
import com.dalnolia.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @ClassName: LeftMainMenuFragment
 * @Description: 处理侧滑栏项目逻辑
 */
public class LeftMainMenuFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Used as the log tag and also returned by getFragmentTag as this fragment's tag.
	 */
	private static final String TAG = "LeftMainMenuFragment";
	private LinearLayout userLinearView;// 用户登录之后个人信息栏
	private LinearLayout unloginLinear;// 游客
	private LinearLayout myCommonUtilLayout;// 常用资料
	private LinearLayout myConsultLayout;// 我的咨询
	private LinearLayout mySettingLayout;// 我的设置
	private LinearLayout myCollectLayout;// 我的收藏
	private LinearLayout myProfitLayout;// 我要创收
	private LinearLayout myHistroyLayout;// 我的历史
	private LinearLayout mySharetoFriendLayout;// 分享给朋友
	private LinearLayout myOnlinePay;// 在线充值
	private LinearLayout myKefu;// 联系客服

	private TextView loginBtn;// 登录
	private TextView registerBtn;// 注册
	private TextView userTypeView;// 用户类型
	private TextView userName;// 用户姓名
	private TextView goldTipView;// 用户余额
	private TextView goldView;// 用户余额
	private TextView myconsultView;// 我的咨询（我的解答）
	private TextView topBackView;
	private TextView topTitleView;
	private RelativeLayout myCenterInfo;

	/**
	 * 用户类型
	 * */
	private String userType;
	/**
	 * 用户信息
	 * */
	private User user;

	// 账号跳转
	private Button user_zhanghu_jifen;
	private Button user_zhanghu_jine;

	private OnLeftMainMenuClickListener listener;
	private Activity mActivity;

	private ImageView userImageView;
	// 背景图片视图
	private ImageView user_beijing_pic;

	private RelativeLayout user_touxiang;// 头像视图

	private LinearLayout user_yue, jifen;// 我的积分，我的余额

	private LinearLayout user_jifen_yue;// 用户积分余额(未登录隐藏)
	/**
	 * Taken from the application's shared field in onCreateView; initPopupWindow_Share inflates
	 * its own view only when this is null and then keeps that view for later calls.
	 */
	FrameLayout pop_window_share_view = null;

	private TextView user_grade;// 会员等级

	// 我的律币
	private TextView tv_lawermoney;
	private LinearLayout ll_lawer_score;
	// 我的积分
	private TextView tv_lawerscore;

	/**
	 * Order matters here: initView must run before initUserData, because initUserData and
	 * setUserHead use views and the mActivity field that initView assigns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_* attributes are not resolved against
		// container.
		View v = inflater.inflate(R.layout.fragment_left_main_menu, null);
		pop_window_share_view = TieXueAndroidApplication.pop_window_share_view;
		initView(v);
		initUserData();

		return v;
	}

	private void initView(View v) {

		// Every later startActivity, registerReceiver and UserManager call goes through this
		// field, so it must be set before anything else in the fragment runs.
		this.mActivity = getActivity();
		topBackView = (TextView) v.findViewById(R.id.back);

		topTitleView = (TextView) v.findViewById(R.id.title);

		userLinearView = (LinearLayout) v
				.findViewById(R.id.personal_login_account);
		userImageView = (ImageView) v.findViewById(R.id.setting_user_header_imgview);
		user_zhanghu_jifen = (Button) v.findViewById(R.id.user_zhanghu_jifen);
		user_zhanghu_jine = (Button) v.findViewById(R.id.user_zhanghu_jine);

		user_jifen_yue = (LinearLayout) v.findViewById(R.id.user_jifen_yue);
		user_touxiang = (RelativeLayout) v.findViewById(R.id.user_touxiang);

		myCenterInfo = (RelativeLayout) v.findViewById(R.id.relative_login);
		unloginLinear = (LinearLayout) v.findViewById(R.id.linear_unlogin);
		mySettingLayout = (LinearLayout) v.findViewById(R.id.mysetting);
		myProfitLayout = (LinearLayout) v.findViewById(R.id.myprofit);
		myConsultLayout = (LinearLayout) v.findViewById(R.id.myconsult);
		myCollectLayout = (LinearLayout) v.findViewById(R.id.mycollect);
		myCommonUtilLayout = (LinearLayout) v.findViewById(R.id.mycommonutilty);
		myHistroyLayout = (LinearLayout) v.findViewById(R.id.myhistroy);
		user_grade = (TextView) v.findViewById(R.id.user_grade);
		mySharetoFriendLayout = (LinearLayout) v.findViewById(R.id.myshare);
		myOnlinePay = (LinearLayout) v.findViewById(R.id.onlinepay);
		// 联系客服
		myKefu = (LinearLayout) v.findViewById(R.id.mykefu);
		loginBtn = (TextView) v.findViewById(R.id.user_login);
		registerBtn = (TextView) v.findViewById(R.id.user_register);
		userName = (TextView) v.findViewById(R.id.user_login_name);
		userTypeView = (TextView) v.findViewById(R.id.isconfirmed);
		goldTipView = (TextView) v.findViewById(R.id.user_goldtip);
		goldView = (TextView) v.findViewById(R.id.user_gold);
		myconsultView = (TextView) v.findViewById(R.id.personal_myconsult_text);
		// The shared header bar is reused with its back button hidden and a fixed title.
		topBackView.setVisibility(View.GONE);
		topTitleView.setText("个人中心");

		myCenterInfo.setOnClickListener(this);
		mySettingLayout.setOnClickListener(this);
		myProfitLayout.setOnClickListener(this);
		myConsultLayout.setOnClickListener(this);
		myCollectLayout.setOnClickListener(this);
		myCommonUtilLayout.setOnClickListener(this);
		myHistroyLayout.setOnClickListener(this);
		mySharetoFriendLayout.setOnClickListener(this);
		myKefu.setOnClickListener(this);
		myOnlinePay.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		user_zhanghu_jifen.setOnClickListener(this);
		user_zhanghu_jine.setOnClickListener(this);
		userImageView.setOnClickListener(this);
		// 注册广播接受者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast");
		// Registered on the activity rather than the fragment, so it keeps receiving until
		// onDestroy unregisters this same receiver object.
		mActivity.registerReceiver(myBroadcastReciver, intentFilter);
	}

	/**
	 * setUserHead runs before super.onResume so the header shows whatever user is stored now, for
	 * example after returning from login or from UserCenterActivity.
	 */
	@Override
	public void onResume() {
		// 设置头部头像
		setUserHead();
		super.onResume();
	}

	// 设置头像数据
	private void setUserHead() {
		// Re-reads the stored user on every call and overwrites the field that onClick later reads
		// for the avatar and balance branches.
		user = UserManager.getUserManager(mActivity).getUser();
		/**
		 * 头像数据以及跳转显示
		 */
		if (user == null) {
			user_touxiang.setVisibility(View.GONE);
			user_jifen_yue.setVisibility(View.GONE);

		} else {
			user_touxiang.setVisibility(View.VISIBLE);
			user_jifen_yue.setVisibility(View.VISIBLE);
			// An empty face URL falls back to the bundled default avatar; otherwise ImageLoader
			// loads it with the options built near the end of the class.
			if (TextUtils.isEmpty(user.getFace())) {
				userImageView.setImageResource(R.drawable.toux);
			} else {
				ImageLoader.getInstance().displayImage(user.getFace(),
						userImageView, options);
			}
		}
		/**
		 * 余额
		 */
		if (user != null && !TextUtils.isEmpty(user.getGold())) {
			// For example, gold "12.5" is shown as "12.5元"; an empty gold leaves the previous text
			// in place.
			goldView.setText(new StringBuilder(String.valueOf(user.getGold()))
					.append("元").toString());
		}
		/**
		 * 设置等级
		 */
		if (user != null && user.getAccountsGrade() != null) {
			user_grade.setText(user.getAccountsGrade());
		} else {
			user_grade.setText("");
		}
		/**
		 * 判断用户类型
		 */
		if (user != null && !TextUtils.isEmpty(user.getUserType())) {
			userType = user.getUserType();
			// Codes "0" and "Member" mean an ordinary user and hide the earn-income row; "1" and
			// "6" show the certified lawyer or judge label, the answers wording and the
			// earn-income row, and hide online pay. Any other code leaves all these views
			// unchanged.
			if (userType.equals("0") || userType.equals("Member")) {
				userTypeView.setText("普通用户");
				goldTipView.setText("我的余额：");
				myconsultView.setText("我的咨询");
				myProfitLayout.setVisibility(View.GONE);
			} else if (userType.equals("1")) {
				userTypeView.setVisibility(View.VISIBLE);
				userTypeView.setText("认证律师");
				myconsultView.setText("我的解答");
				myProfitLayout.setVisibility(View.VISIBLE);
				myOnlinePay.setVisibility(View.GONE);
			} else if (userType.equals("6")) {
				userTypeView.setVisibility(View.VISIBLE);
				userTypeView.setText("认证法官");
				myconsultView.setText("我的解答");
				myProfitLayout.setVisibility(View.VISIBLE);
				myOnlinePay.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化用户数据
	 */
	private void initUserData() {
		// Called from onCreateView and again from the broadcast receiver, so it must toggle every
		// view both ways; the login state decides which block is visible.
		user = UserManager.getUserManager(mActivity).getUser();
		if (user != null) {
			myCenterInfo.setVisibility(View.VISIBLE);
			unloginLinear.setVisibility(View.GONE);
			// Online pay is shown for any logged-in user, and setUserHead then hides it for codes
			// "1" and "6", so setUserHead must run after this line.
			myOnlinePay.setVisibility(View.VISIBLE);
			userName.setText(user.getUserName());
			setUserHead();
			// Runs only when a user exists, since the request URL is built from user.getUserID().
			getUserData();
		} else {
			myCenterInfo.setVisibility(View.GONE);
			unloginLinear.setVisibility(View.VISIBLE);
			myOnlinePay.setVisibility(View.GONE);
		}
	}

	/**
	 * 该方法是用来更新实时数据的
	 */
	private void getUserData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The user id is appended straight to the base URL, e.g. id 42 gives URL_USER_PERSONCENTER
		// followed by "42". The request is asynchronous, so results come back only through the two
		// callbacks below.
		String url = ApiConfig.URL_USER_PERSONCENTER + user.getUserID();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The response bytes are decoded as GB2312 before JSON parsing.
					String result = new String(responseBody, "gb2312");
					Log.i(TAG, "url:" + ApiConfig.URL_USER_PERSONCENTER
							+ user.getUserID() + " 用户信息:" + result);
					JSONObject outer = new JSONObject(result);
					int ret = outer.getInt("ret");
					// Only ret 0 updates the user; any other ret sends no message, so the header
					// stays as it is and no toast appears.
					if (ret == 0) {
						JSONArray jsonArray = outer.getJSONArray("content");
						// Only the first element of content is used; an empty array or a missing
						// field throws and lands in the catch, which reports failure.
						JSONObject inner = (JSONObject) jsonArray.get(0);
						String UserType = inner.getString("UserType");
						String face = inner.getString("face");
						String Gold = inner.getString("Gold");
						String HomeBackground = inner
								.getString("HomeBackground");
						String Working = inner.getString("Working");
						String AccountsGrade = inner.getString("AccountsGrade");
						// Fetches the stored user again rather than using the field; storeUser
						// then persists the new values so the next getUser inside setUserHead
						// reads them.
						User user = UserManager
								.getUserManager(mActivity).getUser();

						user.setUserType(UserType);
						user.setFace(face);
						user.setGold(Gold);
						user.setHomeBackground(HomeBackground);
						user.setWorking(Working);
						user.setAccountsGrade(AccountsGrade);
						UserManager.getUserManager(mActivity).storeUser(
								user);
						// The UI is not touched here; message 0 makes the handler rerun
						// setUserHead on the handler's looper thread.
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Network or HTTP failures show the same toast as a parse failure.
				handler.sendEmptyMessage(1);
			}

		});

	}

	/**
	 * The listener is read only by the OnClick inner class; the fragment's own onClick does not
	 * use it.
	 */
	public void setOnLeftMainMenuClickListener(
			OnLeftMainMenuClickListener onLeftMainMenuClickListener) {
		this.listener = onLeftMainMenuClickListener;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in initView on the same activity and receiver
		// instance.
		mActivity.unregisterReceiver(myBroadcastReciver);
		super.onDestroyView();
	}

	/**
	 * Maps view ids to OnLeftMainMenuClickListener keys and forwards them when a listener is set;
	 * the views in initView are wired to the fragment itself, not to an instance of this class.
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Log.d(TAG, "点击了设置");
			if (listener != null) {
				if (view.getId() == loginBtn.getId()) {
					listener.onClick(OnLeftMainMenuClickListener.SCORE_LOGIN);
				}
				if (view.getId() == myConsultLayout.getId()) {
					listener.onClick(OnLeftMainMenuClickListener.MY_CONSULT);
				}
				if (view.getId() == mySettingLayout.getId()) {
					listener.onClick(OnLeftMainMenuClickListener.SCORE_SEETING);
				}
				if (view.getId() == myCollectLayout.getId()) {
					listener.onClick(OnLeftMainMenuClickListener.CAOG_COLLECT);
				}
				if (view.getId() == myCommonUtilLayout.getId()) {
					listener.onClick(OnLeftMainMenuClickListener.PROFILE_COMMONUTIL);
				}
				if (view.getId() == myHistroyLayout.getId()) {
					listener.onClick(OnLeftMainMenuClickListener.MY_HISTROY);
				}
				if (view.getId() == mySharetoFriendLayout.getId()) {
					listener.onClick(OnLeftMainMenuClickListener.MY_SHARE);
				}

			}
		}

	}

	/**
	 * Keys are plain ints handed to onClick; they are not contiguous, e.g. MY_HISTROY is 2 and
	 * MY_CONSULT is 14.
	 */
	public interface OnLeftMainMenuClickListener {
		public static final int CAOG_COLLECT = 3;
		public static final int PROFILE_COMMONUTIL = 4;
		public static final int SCORE_SEETING = 5;
		public static final int SCORE_LOGIN = 6;
		public static final int MY_SHARE = 8;
		public static final int MY_HISTROY = 2;

		public static final int MY_CONSULT = 14;

		public void onClick(int key);
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {

		// Each branch matches one view id and opens one activity, dialog or call; ids not listed
		// do nothing.
		int id = v.getId();
		if (id == R.id.mysetting) {
			Intent intent = new Intent(mActivity, SettingActivity.class);
			mActivity.startActivity(intent);
		} else if (id == R.id.user_login) {
			Intent loginintent = new Intent(mActivity, UserLoginActivity.class);
			mActivity.startActivity(loginintent);
		} else if (id == R.id.user_register) {
			Intent registerIntent = new Intent(mActivity,
					UserRegisterActivity.class);
			mActivity.startActivity(registerIntent);
		} else if (id == R.id.myhistroy) {
			Intent historyintent = new Intent(mActivity, MyHistyoyActivity.class);
			mActivity.startActivity(historyintent);
		} else if (id == R.id.mycollect) {
			Intent collectintent = new Intent(mActivity, MyCollectNewActivity.class);
			mActivity.startActivity(collectintent);
		} else if (id == R.id.myshare) {
			initPopupWindow_Share();
		} else if (id== R.id.setting_user_header_imgview) {
			// The avatar opens the user centre only when the stored user has a non-empty token;
			// otherwise the tap does nothing.
			if (user != null && !TextUtils.isEmpty(user.getUsertoken())) {
				Intent centerintent = new Intent(mActivity, UserCenterActivity.class);
				mActivity.startActivity(centerintent);
			}
		} else if (id == R.id.myconsult) {
			// Reads the user fresh from UserManager; with no user or an empty token the tap goes
			// to the login screen instead.
			User user = UserManager.getUserManager(mActivity).getUser();
			if (user != null && !TextUtils.isEmpty(user.getUsertoken())) {
				Intent consultIntent = new Intent(mActivity,
						MyZiXunActivity.class);
				mActivity.startActivity(consultIntent);
			} else {
				Intent loginintent1 = new Intent(mActivity,
						UserLoginActivity.class);
				mActivity.startActivity(loginintent1);
			}
		} else if (id == R.id.onlinepay) {
			Intent onlinePayIntent = new Intent(mActivity, AlipayActivity.class);
			mActivity.startActivity(onlinePayIntent);
		} else if (id == R.id.myprofit) {
			Intent myProfitIntent = new Intent(mActivity,
					MyProfitMainActivity.class);
			// This branch and the ones below launch through the fragment's startActivity instead
			// of mActivity's; both start the same activity.
			startActivity(myProfitIntent);
		} else if (id == R.id.mykefu) {
			// ACTION_CALL places the call directly instead of opening the dialer, which Android
			// allows only with the CALL_PHONE permission.
			Intent kefuIntent = new Intent(Intent.ACTION_CALL);
			kefuIntent.setData(Uri.parse("tel:4000000000"));
			startActivity(kefuIntent);
		} else if (id == R.id.user_zhanghu_jifen) {// 我的积分
			Intent jifenIntent = new Intent(mActivity, MyJiFenActivity.class);
			startActivity(jifenIntent);
		} else if (id == R.id.user_zhanghu_jine) {// 我的余额
			Intent yueIntent = new Intent(mActivity, MyYueActivity.class);
			// The current balance string is handed to the balance screen as the "gold" extra.
			String gold = user.getGold();
			yueIntent.putExtra("gold", gold);
			startActivity(yueIntent);
		}
	}

	/**
	 * 初始化分享窗体
	 */
	private void initPopupWindow_Share() {
		final Dialog dialog = new ShareAppDialog(mActivity);
		Window dialogWindow = dialog.getWindow();
		// A fresh LayoutParams replaces the window attributes, with x 0 and y taken from the
		// second value returned by CommonUtil.getDeviceWH.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		int[] ds = CommonUtil.getDeviceWH(mActivity);
		lp.x = 0;
		lp.y = ds[1];
		dialogWindow.setAttributes(lp);
		if (pop_window_share_view == null) {
			// Inflated only once; later share taps reuse this cached view as the dialog content.
			pop_window_share_view = (FrameLayout) LayoutInflater.from(
					mActivity).inflate(R.layout.pop_window_news_share_action,
					null);
		}
		dialog.setContentView(pop_window_share_view);
		// The width is set to match the parent after the content is set, with the height wrapping
		// the content.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * 广播接受者
	 * 
	 */
	class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			// Reacts only to the action registered in initView; it reloads the visibility, the
			// header and a fresh server fetch.
			if (intent.getAction().equals("cn.abel.action.broadcast")) {
				initUserData();
			}
		}

	}

	/**
	 * Caches images in memory and on disk and decodes to RGB_565, which uses 2 bytes per pixel
	 * instead of 4 for ARGB_8888. It applies no scaling and does not clear the view before
	 * loading, so the previous avatar stays visible until the new one arrives.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
			.resetViewBeforeLoading(false).considerExifParams(false)
			.build();

	/**
	 * Created once with the fragment, so the same instance is registered in initView and
	 * unregistered in onDestroy.
	 */
	MyBroadcastReciver myBroadcastReciver = new MyBroadcastReciver();
	/**
	 * Message 0 refreshes the header from the stored user; message 1 shows the update-failed
	 * toast. Other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setUserHead();
				break;

			case 1:
				ToastUtil.showShortToast(mActivity, "更新信息失败,请稍后重试");
				break;
			}
		}
	};
}
