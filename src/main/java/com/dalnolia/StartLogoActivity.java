/*
 * Shows the splash screen, replacing it with a cached ad image when the current time falls
 * strictly inside a stored start and end window, then routes to the guide or main screen. onCreate
 * starts a domain lookup and location updates, checks the local city table to decide whether to
 * start UpdateCityService, may clear the cached channel table, and applies the saved push
 * switches. When the fade-in animation ends, navigation is scheduled three seconds later unless an
 * ad tap or skip already set isAd. The AMapLocation callback saves location preferences and
 * unregisters; onDestroy recycles the ad bitmap and unregisters too.
 */
package com.dalnolia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.commontools.BookHomeActivity;
import com.dalnolia.commontools.Constants;
import com.dalnolia.commontools.DataBaseHelper;
import com.dalnolia.commontools.UpdateCityService;
import com.dalnolia.db.NewsDBHelper;
import com.dalnolia.model.DomainEntity;
import com.dalnolia.titlebar.ChannelDao;
import com.dalnolia.ui.ThreadContentActivity;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JsonPaser;
import com.dalnolia.utils.SharedPreferencesHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.http.Header;

public class StartLogoActivity extends BaseActivity implements
		AMapLocationListener {
	/**
	 * Used only to delay navigation after the fade animation; it is created while the activity is
	 * constructed on the main thread, so the posted Runnable runs there.
	 */
	private Handler mHandler = new Handler();
	private static final String TAG = "StartLogoActivity";

	private ImageView iv_bootpage;
	private ImageView iv_jump;
	/**
	 * Holds the value read at startup; clearing the stored flag later in onCreate does not change
	 * this field, so that same launch still routes to the guide screen.
	 */
	private boolean isFirstIn;// 是否首次进入app
	/**
	 * Fixed external-storage path the boot ad image is read from; if no file exists there, the
	 * image from the layout stays.
	 */
	public static String filepath = Environment.getExternalStorageDirectory()
			+ "/Efawu/BootPage/bootpagead.png";
	private Bitmap adBitmap;
	private SharedPreferencesHelper sph;
	/**
	 * The three times share the yyyy-MM-dd HH:mm:ss format; HumorID is turned into an integer
	 * thread id only when the ad is tapped.
	 */
	private String nowTime, startTime, endTime, HumorID;// 时间和id
	/**
	 * Set true by the skip button or an ad tap so the delayed automatic navigation does nothing
	 * afterward.
	 */
	private boolean isAd = false;
	private SharedPreferences mySharedPreferences;

	// 定位
	private LocationManagerProxy mAMapLocManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated by hand so the root view can be given the fade animation later.
		View view = View.inflate(this, R.layout.ui_start, null);
		setContentView(view);

		sph = SharedPreferencesHelper.getInstance(StartLogoActivity.this);

		iv_bootpage = (ImageView) view.findViewById(R.id.iv_bootpage);
		iv_jump = (ImageView) view.findViewById(R.id.iv_jump);

		// The response arrives asynchronously, so the base domains may change after the rest of
		// onCreate has already run.
		getDomain();

		// 判断用户是否是第一次进入app
		isFirstIn = sph.getBooleanValue("isFirstIn", true);
		// Only on a first launch with version code 311 is the stored flag cleared and the saved
		// user cancelled.
		if (isFirstIn && TieXueAndroidApplication.appVersionCode == 311) {
			sph.putBooleanValue("isFirstIn", false);
			// 强制重新登录
			UserManager.getUserManager(this).cancelUser();
		}

		// 当前时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting now and parsing it back keeps it at second precision, the same as the stored
		// window bounds.
		nowTime = df.format(new Date());

		startTime = sph.getString("StartTime", "");
		endTime = sph.getString("EndTime", "");
		HumorID = sph.getString("HumorID", "");

		// An empty StartTime means no ad window is stored and the default image is kept; a parse
		// failure of any of the three values ends in the catch and also skips the ad.
		if (!TextUtils.isEmpty(startTime)) {
			try {
				Date startDate = df.parse(startTime);
				Date nowDate = df.parse(nowTime);
				Date endDate = df.parse(endTime);

				// 是否展示启动页广告

				if (startDate.getTime() < nowDate.getTime() && nowDate.getTime() < endDate.getTime()) {

					// Both bounds are exclusive: with StartTime 10:00:00 and EndTime 12:00:00 the
					// ad shows at 11:00:00 but not at exactly 10:00:00 or 12:00:00.
					if (new File(filepath).exists()) {
						adBitmap = BitmapFactory.decodeFile(filepath);
						// A file that exists but cannot be decoded falls back to a bundled
						// drawable, and neither the skip button nor the ad tap handler is set up.
						if (adBitmap == null) {
							Log.e(TAG, "======启动图损坏======");
							iv_bootpage
									.setImageResource(R.drawable.biz_about_bg_component);
						} else {
							Log.e(TAG, "++++++++正常启动广告++++++++");

							// Skip is offered only while a decoded ad is shown; setting isAd
							// before navigating makes the later delayed jump do nothing.
							iv_jump.setVisibility(View.VISIBLE);
							iv_jump.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Log.e(TAG, "跳过...............");
									isAd = true;
									ActivityJumpControl.getInstance(
											StartLogoActivity.this)
											.gotoMainActivity();
								}
							});

							iv_bootpage.setImageBitmap(adBitmap);
							// Opens the thread whose id is HumorID, marks the launch source, and
							// finishes the splash so back does not return to it.
							iv_bootpage.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									isAd = true;
									Intent intent = new Intent(
											StartLogoActivity.this,
											ThreadContentActivity.class);
									intent.putExtra("isid", true);
									intent.putExtra("threadid",
											Integer.valueOf(HumorID));
									intent.putExtra("fromWhere",
											"StartLogoActivity");
									startActivity(intent);
									finish();
								}
							});

						}
					}

				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// 定位
		mAMapLocManager = LocationManagerProxy
				.getInstance(StartLogoActivity.this);
		// Requests updates from the lbs provider with a minimum of 10000 ms and 10 m between them;
		// this activity is the listener and unregisters once it has saved a location.
		mAMapLocManager.requestLocationUpdates(
				"lbs", 10000, 10, this);

		// 获取手机IMEI地址码
		String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();
		sph.putStringValue("user_imei", imei);
		// 获取数据库
		DataBaseHelper helper = new DataBaseHelper(this, "fayi.db",
				null, Constants.DataVersion);

		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor cr = db.rawQuery("select * from city", null);// 读数据库
		Cursor cr2 = db.rawQuery("select * from city where AreaName=?",
				new String[] { "西双版纳" });// 读数据库
		// Starts UpdateCityService when the row count equals Constants.dataNum but no row has
		// AreaName 西双版纳, or when there are fewer rows; e.g. if dataNum were 10, 10 rows without
		// that area or 9 rows start it, while 11 rows do not.
		if (cr != null
				&& cr.getCount() == Constants.dataNum
				&& cr2.getCount() == 0) {
			Intent intent = new Intent(StartLogoActivity.this,
					UpdateCityService.class);
			startService(intent);
			db.close();
		} else if (cr == null || cr.getCount() < Constants.dataNum) {
			Intent intent = new Intent(StartLogoActivity.this,
					UpdateCityService.class);
			startService(intent);
			db.close();
		}
		// db.close runs only in the branches that start the service, while helper.close at the end
		// closes the open database on every path.
		cr.close();
		cr2.close();
		helper.close();

		ChannelDao channelDao = new ChannelDao(this);
		Map<String, String> map = channelDao.viewCache("id=?",
				new String[] { "-1" });

		// A row with id -1 that has no name causes the whole feed table to be cleared.
		if (TextUtils.isEmpty(map.get("name"))) {
			Log.i(TAG, "=====清空所有栏目====");
			channelDao.clearFeedTable();
		}

		// app版本更新，清空栏目数据
		if (TieXueAndroidApplication.appVersionCode == 314) {
			// This check runs on every launch under version code 314, not only the first.
			channelDao.clearFeedTable();
		}

		// 创建新闻缓存数据库
		new NewsDBHelper(this);

		MobclickAgent.openActivityDurationTrack(false);

		// 推送
		PushAgent mPushAgent = PushAgent.getInstance(this);

		// 设置推送开关
		mySharedPreferences = this.getSharedPreferences("config",
				Activity.MODE_PRIVATE);
		// Both switches default to on when the config preference has never been written; isJPush
		// drives JPush and ispush drives the other push agent.
		if (mySharedPreferences.getBoolean("isJPush", true)) {
			JPushInterface.resumePush(this);
		} else {
			JPushInterface.stopPush(this);
		}

		if (mySharedPreferences.getBoolean("ispush", true)) {
			mPushAgent.enable();
		} else {
			mPushAgent.disable();
		}

		// The registration id is only logged here, not stored.
		String device_token = UmengRegistrar.getRegistrationId(this);

		Log.i(TAG, "==============" + device_token);

		/**
		 * 设置渐变效果
		 */
		Animation animation = AnimationUtils
				.loadAnimation(this, R.anim.alpha);
		view.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Navigation waits 3000 ms after the fade ends, so the splash lasts the animation
				// length plus three seconds.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A first launch with no ad interaction goes to the guide screen, any
						// other launch to the main screen; once isAd is set neither branch runs.
						if (!isAd && isFirstIn) {
							ActivityJumpControl.getInstance(
									StartLogoActivity.this).gotoGuideActivity();
						} else if (!isAd) {
							ActivityJumpControl.getInstance(
									StartLogoActivity.this).gotoMainActivity();
						}
					}
				}, 3000);
			}
		});
	}

	/**
	 * 域名更新
	 */
	private void getDomain() {
		// Failures go only to the default handler, which leaves the built-in domains in place.
		AsyncHttpClient httpClient = new AsyncHttpClient();

		httpClient.get(ApiConfig.GET_DOMAIN,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							String result = new String(arg2, "utf-8");
							Log.v(TAG, "=====域名======" + result);
							DomainEntity de = JsonPaser
									.getObjectDatas(DomainEntity.class, result);
							// Only a ret of 00000 with a non-empty address changes the domains;
							// both are set to the address plus a slash, e.g. abc becomes abc/.
							if ("00000".equals(de.getRet())) {
								if (!TextUtils.isEmpty(de.getDomainAddress())) {
									TieXueAndroidApplication.BASE_DOMAIN = TieXueAndroidApplication.BASE_DOMAIN_ZX = de
											.getDomainAddress() + "/";
								}
							}
						} catch (Exception e) {
							// Decoding or parsing errors, including a null entity, are printed and
							// leave the domains unchanged.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});

	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

	/**
	 * These android.location callbacks are empty; only the AMapLocation overload below does any
	 * work.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	/**
	 * Stores the coordinates in BookHomeActivity statics and in preferences, updates the saved
	 * region only when the province differs from loctionCity, then unregisters so no further fixes
	 * are requested.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		String city = "", province = "";
		if (location != null) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			BookHomeActivity.lat1 = geoLat;
			BookHomeActivity.lon1 = geoLng;

			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				locBundle.getString("desc");
				city = location.getCity();
				province = location.getProvince();

			}
			// Without a province the city stands in for it; both stay empty strings when the
			// extras bundle is null.
			if (province == null) {
				province = city;

			}
			
			if (province != null) {
				// A missing saved value reads as 全部地区, so the first fix writes the region unless
				// the province is that same text.
				if (!sph.getString("loctionCity", "全部地区").equals(province)) {
					sph.putStringValue("loctionCity", province);
					sph.putStringValue("city", city);
					// For the four names checked, the province becomes the channel city, otherwise
					// the city does; every 市 is removed, e.g. 上海市 becomes 上海.
					if (province.contains("北京") || province.contains("上海") || province.contains("天津") || province.contains("重庆")) {
						sph.putStringValue("channelCity", province.replace("市", ""));
					} else if (city != null) {
						sph.putStringValue("channelCity", city.replace("市", ""));
					}
				}
			} else {
				// Reached only when the city is null too; it seeds 全部地区 and 北京 but never
				// overwrites a saved region.
				if (sph.getString("loctionCity", null) == null) {
					sph.putStringValue("loctionCity", "全部地区");
					sph.putStringValue("channelCity", "北京");
				}
			}

			// Coordinates are saved as text through string concatenation.
			sph.putStringValue("long", geoLng + "");
			sph.putStringValue("lat", geoLat + "");
			mAMapLocManager.removeUpdates(this);

		}

	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 释放bitmap内存
		if (adBitmap != null && !adBitmap.isRecycled()) {
			adBitmap.recycle();
		}
		// 未定位到也停止定位
		mAMapLocManager.removeUpdates(this);
	}
}
