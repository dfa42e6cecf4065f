/*
 * Sets up app-wide state when the process starts: API client, share service, a request queue,
 * speech utility, version info, JPush, the image loader, a push notification click handler and a
 * receiver for unread-count broadcasts. Much of this state lives in public static fields, such as
 * the base domains that StartLogoActivity's domain request replaces and the unread counters the
 * receiver maintains. onCreate calls init first, so sInstance and sApiClient exist before the
 * other setup steps run.
 */
package com.dalnolia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalnolia.api.ApiClient;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.titlebar.AppApplication;
import com.dalnolia.ui.MainActivity;
import com.dalnolia.ui.ThreadContentActivity;
import com.dalnolia.ui.base.LeftMainMenuFragment;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class TieXueAndroidApplication extends AppApplication {
	private static ApiClient sApiClient;
	public static TieXueAndroidApplication sInstance;
	public static int appVersionCode;
	public static String appVersionName;
	public static User mUser;
	public static boolean settingWantsRefresh = false;
	public static boolean settingDiscuzInfoWantsRefresh = true;

	public static LeftMainMenuFragment mUserFragment = null;

	public static UMSocialService umSocialService_Share;// 友盟分享

	/**
	 * Defaults used until a successful domain response replaces both with the same address; each
	 * keeps its trailing slash.
	 */
	public static String BASE_DOMAIN = "dalnolia.com.cn/";// 域名
	public static String BASE_DOMAIN_ZX = "148365.com/";// 域名

	/**
	 * Updated by the APP_NOTICE receiver, which keeps each count at zero or above.
	 */
	public static int mNoticeReplyCount = 0;// 通知总数。回帖数
	public static int mNoticeAboutMeCount = 0;// 通知总数，联系我的人
	public static int mNoticeNewTHreadCount = 0;// 通知总数，新帖
	public static int mMsgMyCount = 0;// 消息总数我
	public static int mMsgSysCount = 0;// 消息总数系统消息
	public static FrameLayout pop_window_share_view = null;
	public ViewPager mCustomerViewPager;
	public RequestQueue mQueue;
	public static FrameLayout pop_window_more_action_view = null;

	@Override
	public void onCreate() {
		super.onCreate();
		init();

		this.initAppInfo();

		// JPush debug logging is switched on regardless of BuildConfig.DEBUG.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		initImageLoader(getApplicationContext());

		handlePushMessage();
		registerNoticeReceiver();
	}

	/** 未读数广播：记下各项未读数，底部“我的”上的角标显示总数 */
	private void registerNoticeReceiver() {
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// An extra missing from the intent keeps the current count, and negative values
				// clamp to 0; e.g. a current reply count of 3 with no extra stays 3, and an extra
				// of -2 gives 0.
				mNoticeReplyCount = Math.max(0, intent.getIntExtra("noticeReplyCount", mNoticeReplyCount));
				mNoticeAboutMeCount = Math.max(0, intent.getIntExtra("noticeAboutMeCount", mNoticeAboutMeCount));
				mNoticeNewTHreadCount = Math.max(0, intent.getIntExtra("noticeNewThreadCount", mNoticeNewTHreadCount));
				mMsgMyCount = Math.max(0, intent.getIntExtra("msgMyCount", mMsgMyCount));
				mMsgSysCount = Math.max(0, intent.getIntExtra("msgSysCount", mMsgSysCount));
				int total = mNoticeReplyCount + mNoticeAboutMeCount + mNoticeNewTHreadCount + mMsgMyCount + mMsgSysCount;
				// A total of zero hides the badge; the badge is touched only when
				// MainActivity.mNoticeCount is non-null.
				if (MainActivity.mNoticeCount != null) {
					MainActivity.mNoticeCount.setText(String.valueOf(total));
					MainActivity.mNoticeCount.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
				}
			}
		}, new IntentFilter("com.dalnolia.action.APP_NOTICE"));
	}

	/** 初始化的操作 */
	private void init() {
		sInstance = this;
		sApiClient = new ApiClient(this);
		umSocialService_Share = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		//语音合成
		SpeechUtility.createUtility(TieXueAndroidApplication.this,
				"appid=YOUR_IFLYTEK_APPID");
	}

	/**
	 * Returns the instance stored by init, which is null until onCreate has run.
	 */
	public static synchronized TieXueAndroidApplication getInstance() {
		return sInstance;
	}

	/** 初始化App 信息 */
	private void initAppInfo() {
		PackageManager pm = getPackageManager();
		PackageInfo pi;

		// If the lookup of this app's own package fails, version 1.0 with code 1 is used, so the
		// static version fields are always set after this runs.
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			pi = new PackageInfo();
			pi.versionName = "1.0";
			pi.versionCode = 1;
		}

		TieXueAndroidApplication.appVersionCode = pi.versionCode;
		TieXueAndroidApplication.appVersionName = pi.versionName;
	}

	public static ApiClient getApiClient() {
		return sApiClient;
	}

	private void initImageLoader(Context context) {
		// Loads run at a thread priority two below normal, only one size per image is kept in
		// memory, disk cache files are named by MD5 hash, and the newest tasks run first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 自定义推送消息通知
	 */
	private void handlePushMessage() {

		// A custom-action notification opens the thread named by its threadid extra;
		// FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context
		// rather than an activity.
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {

				Intent intent = new Intent(context, ThreadContentActivity.class);
				intent.putExtra("isid", true);
				intent.putExtra("threadid",
						Integer.parseInt(msg.extra.get("threadid")));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		};
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

	}

}
