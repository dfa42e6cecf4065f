/*
 * Hosts the app's main screen: a four-page swipe view with a row of radio tabs, plus several
 * background jobs started from onCreate. After the views and fragments are wired, requests go
 * through the shared Volley queue. One reconciles the locally stored channel list with the
 * server's, one fetches the boot-page ad and downloads its picture when it differs from what is
 * stored, and one fetches the user's notice counts. Notice results reach mGetNoticeHandler on the
 * main thread, which rebroadcasts them and schedules another fetch a minute later for as long as
 * the activity is not finishing.
 */
package com.dalnolia.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.dalnolia.R;
import com.dalnolia.StartLogoActivity;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.adapter.MainFragmentPagerAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.AppManager;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.commontools.FalvZixunListActivity;
import com.dalnolia.dao.UserDao;
import com.dalnolia.jpush.ExampleUtil;
import com.dalnolia.model.BootPageEntity;
import com.dalnolia.model.ChannelEntity;
import com.dalnolia.model.userEntity.Notice;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.titlebar.AppApplication;
import com.dalnolia.titlebar.ChannelItem;
import com.dalnolia.titlebar.ChannelManage;
import com.dalnolia.ui.base.BaseFragment;
import com.dalnolia.ui.base.BaseFragmentActivity;
import com.dalnolia.ui.base.LeftMainMenuFragment;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.JsonPaser;
import com.dalnolia.utils.SharedPreferencesHelper;
import com.dalnolia.view.CommonToolsFragment;
import com.dalnolia.view.NewsFragment;
import com.dalnolia.widget.MainViewPager;
import com.golshadi.majid.core.DownloadManagerPro;
import com.golshadi.majid.report.listener.DownloadManagerListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint({ "NewApi" })
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener,CommonToolsFragment.OnFuwuClicked,DownloadManagerListener 
{
	private static final String TAG = "MainActivity";
	// Set true in onResume and false in onPause, so code elsewhere can check whether this screen
	// is visible; being static, it is shared by every instance.
	public static boolean isForeground = false;

	// Filled from the local channel store in getAllChannel before the request is sent; the
	// response listener compares server channels against this snapshot.
	private List<ChannelItem> allChannelList = new ArrayList<ChannelItem>();

	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.dalnolia.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	// Tab constants are ViewPager page indexes and must match the order fragments are added in
	// initData: law main, common tools, news, user menu.
	public static final int TAB_Home = 0;

	public static final int TAB_Discuz = 1;

	public static final int TAB_Image = 2;

	public static final int TAB_User = 3;

	private RadioButton main_tab_home, main_tab_image, main_tab_discuz,
	main_tab_user;

	public MainViewPager viewPager;
	// Static, so it can be reached without a reference to the activity; it holds the badge view of
	// the most recently created instance.
	public static TextView mNoticeCount;
	
	private SharedPreferencesHelper sph;
	private DownloadManagerPro dm;
	
	// Relative folder handed to the download manager in dm.init and also used under the external
	// storage root for the .nomedia marker; saveName is the task name given to addTask.
	private static String filePath="Efawu/BootPage/";
	private static String saveName="bootpagead";
	// Latest parsed boot-page entries; only the first entry is ever used.
	private List<BootPageEntity> bpelist;
	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_main);
		AppManager.getAppManager().addActivity(this);
		// sph and dm must exist before getBootPage runs, because its response reads preferences
		// and adds a download task.
		sph=SharedPreferencesHelper.getInstance(MainActivity.this);
		UM_update();
		dm = new DownloadManagerPro(this);
		dm.init(filePath, 12, this);
		// initView must run before initData, which sets the adapter on the viewPager found here.
		initView();
		initData();
		getAllChannel();
		getUserNotice();
		getBootPage();
		registerMessageReceiver(); // used for receive msg
	}

	private void initView() {
		viewPager = (MainViewPager) findViewById(R.id.my_app_main_viewpager);
		main_tab_home = (RadioButton) findViewById(R.id.main_tab_home);
		main_tab_image = (RadioButton) findViewById(R.id.main_tab_image);
		main_tab_discuz = (RadioButton) findViewById(R.id.main_tab_discuz);
		main_tab_user = (RadioButton) findViewById(R.id.main_tab_user);
		mNoticeCount = (TextView) findViewById(R.id.main_tab_user_count);
		
		main_tab_home.setOnClickListener(this);
		main_tab_image.setOnClickListener(this);
		main_tab_discuz.setOnClickListener(this);
		main_tab_user.setOnClickListener(this);
		
		// Keeps the radio tabs in step with swiping, using the same index-to-button mapping as
		// onClick: page 1 checks discuz and page 2 checks image.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					main_tab_home.setChecked(true);
					break;
				case 1:
					main_tab_discuz.setChecked(true);
					break;
				case 2:
					main_tab_image.setChecked(true);
					break;
				case 3:
					main_tab_user.setChecked(true);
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

	private void initData() {
		// The order of adds fixes each fragment's page index, which the TAB_ constants and the
		// page listener rely on.
		List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
		LawMainFragment lawFragment_user = new LawMainFragment();
		CommonToolsFragment commonToolsFragment = new CommonToolsFragment();
		// Registers this activity so a tap in the tools page reaches onFalvzixunClicked.
		commonToolsFragment.setOnFuwuClickedListener(this);
		NewsFragment newsFragment=new NewsFragment();
		LeftMainMenuFragment userFragment = new LeftMainMenuFragment();
		mFragments.add(lawFragment_user);
		mFragments.add(commonToolsFragment);
		mFragments.add(newsFragment);
		mFragments.add(userFragment);
		MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(
				getSupportFragmentManager());
		adapter.addFragment(mFragments);
		viewPager.setFragmentList(mFragments);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(MainActivity.TAB_Home);

		// 添加新浪SSO授权
		TieXueAndroidApplication.umSocialService_Share.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加腾讯微博SSO授权
		TieXueAndroidApplication.umSocialService_Share.getConfig().setSsoHandler(new TencentWBSsoHandler());
	}

	
	/**
	 * 获取栏目信息
	 */
	private void getAllChannel() 
	{
		ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).deleteNotSeleted();
		// The local list is read once, before the request; the listener works against this
		// snapshot, not a fresh read.
		allChannelList = ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).getAllChannel();
		String url=ApiConfig.URL_GETALLCHANNEL;
		StringRequest request =new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "请求频道结果:"+response);
				 List<ChannelEntity> clist=JsonPaser.getArrayDatas(ChannelEntity.class, response);
				 // Drops from the server list every entry whose numeric id matches a locally
				 // stored channel; getChannelID is parsed with Integer.valueOf, so a non-numeric
				 // id throws inside the listener and nothing is saved.
				 for (int i = 0; i < allChannelList.size(); i++) 
				 {
					int userid=allChannelList.get(i).getId();
					for(int j=0;j<clist.size();j++)
					{
						int otherid=Integer.valueOf(clist.get(j).getChannelID());
						if (userid == otherid) 
						{
							clist.remove(j);
						}
					}
				}
				 // The shared static list is cleared and rebuilt from the remaining server
				 // channels, each with its position in clist as the third constructor argument;
				 // three leftovers get 0, 1 and 2. The result is then persisted.
				 ChannelManage.defaultOtherChannels.clear();
				 for(int i=0;i<clist.size();i++)
				 {
					 ChannelManage.defaultOtherChannels.add(new ChannelItem(Integer.valueOf(clist.get(i).getChannelID()), clist.get(i).getChannelName(), i,0));
				 } 
				 ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).saveOtherChannel(ChannelManage.defaultOtherChannels);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				Log.i(TAG, "请求频道失败:"+error.toString());
			}
		});
		
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	// Decoded from the current ad file only to test whether it is readable; kept so
	// OnDownloadCompleted can recycle it once the new picture is in.
	private Bitmap adBitmap;//启动广告Bitmap
	private void getBootPage() 
	{
		String url=ApiConfig.URL_BOOTPAGE;
		Log.e(TAG, "启动图url:"+url);
		StringRequest request =new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e(TAG, "启动图结果:"+response);
				// Only a ret of "00000" with at least one entry counts as success, and anything
				// else leaves the stored ad untouched.
				if("00000".equals(JSONUtils.getString(response, "ret", ""))){
					// The content field holds an array of entries; an empty array ends handling
					// without touching stored values.
					bpelist=JsonPaser.getArrayDatas(BootPageEntity.class, JSONUtils.getString(response, "content",""));
					if(bpelist.isEmpty()){
						return;
					}
					BootPageEntity bpe=bpelist.get(0);
					// A download is started when the stored StartTime differs from the server's,
					// or it matches but the file is missing, or the file exists but cannot be
					// decoded. For example, a matching StartTime with a file that decodes makes
					// the condition false, and nothing is stored or downloaded.
					boolean isStartTime=sph.getString("StartTime", "").equals(bpe.getStartTime());
					boolean isFileExist=new File(StartLogoActivity.filepath).exists();
					boolean isAdBitmapNull=false;
					adBitmap =BitmapFactory.decodeFile(StartLogoActivity.filepath);
					if(adBitmap==null){
						isAdBitmapNull=true;
					}
					
					//判断是否为新启动广告
					if(!isStartTime|| isStartTime&&!isFileExist||isStartTime&&isFileExist&&isAdBitmapNull){
						// Preferences are updated before the download starts. A failed download
						// still leaves the new StartTime stored, and the next run then depends on
						// the file and decode checks.
						sph.putStringValue("HumorID", bpe.getHumorID());
						sph.putStringValue("AdPicUrl", bpe.getAdPicUrl());
						sph.putStringValue("StartTime", bpe.getStartTime());
						sph.putStringValue("EndTime", bpe.getEndTime());
						if(!TextUtils.isEmpty(bpe.getAdPicUrl())){
							//禁止程序图片扫描
							String nomediaPath=Environment.getExternalStorageDirectory()+"/"+filePath+".nomedia";
							// mkdirs on this path creates the .nomedia entry as a directory and
							// also creates the parent folder the download writes into.
							File file=new File(nomediaPath);
							if(!file.exists()){
								file.mkdirs();
							}
					
							// addTask returns the token used to start that task. An IOException
							// from startDownload is only logged.
							int tasktoken=dm.addTask(saveName, bpe.getAdPicUrl(), true, false);
							
							try {
								dm.startDownload(tasktoken);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "启动图失败:"+error.toString());
			}
		});
		
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}
	
	
	@Override
	public void onResume() {
		// The flag is set before super.onResume, so it is already true when base-class resume code
		// runs.
		isForeground = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
			// Pairs with registerMessageReceiver at the end of onCreate; the receiver is removed
			// before the activity is torn down.
			unregisterReceiver(mMessageReceiver);
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	// for receive customer msg from jpush server
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only matters for ordered broadcasts, where higher-priority receivers run first.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in registerMessageReceiver is handled; message and extras
			// are read with the keys defined on this class.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}

	// Reads the online parameter "upgrade_mode" as a semicolon-separated list. If it is empty, no
	// update check is made. Otherwise an update check runs, then each entry is compared with the
	// app version name followed by "f".
	private void UM_update() {
		MobclickAgent.updateOnlineConfig(this);
		 UmengUpdateAgent.setUpdateOnlyWifi(false);
		String upgrade_mode=MobclickAgent.getConfigParams(this, "upgrade_mode");
		
		if(!TextUtils.isEmpty(upgrade_mode)){
			String[] upgrade_mode_array=upgrade_mode.split(";");
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(MainActivity.this);
			UmengUpdateAgent.forceUpdate(MainActivity.this);
			for(String mode:upgrade_mode_array){
			
				// Example: with version name "2.1" and parameter "2.0f;2.1f", the second entry
				// matches. The dialog listener is installed, and any status other than 5 finishes
				// this activity. The method then returns without looking at further entries.
				if(mode.equals(TieXueAndroidApplication.appVersionName+"f")){
					UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
						@Override
						public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
								
						}
					});
					UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
						@Override
						public void onClick(int status) {
							switch (status) {
								case 5:
									return;
								default:
									finish();
								return;
							}
						}
					});
					return;
				}
				
				// Reached only for entries that do not match; each one replaces the update
				// listener with an empty one.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
							
					}
				});
			}
		}
		
	}
	
	// Without a logged-in user, no request is sent, but -1 still goes to the handler, so the
	// one-minute polling cycle starts anyway.
	private void getUserNotice() {
		String url = ApiConfig.URL_MESSAGE_Count_REQUEST;
		User mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			url += "?token=" + mUser.getUsertoken();
			JsonObjectRequest listRequest = new JsonObjectRequest(
					Request.Method.GET, url, (JSONObject) null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							// Parsing runs on a new thread and the result goes back through the
							// handler. The user is read again because they may have logged out
							// while the request was in flight: an empty token gives what 0, a
							// parse failure or null token gives -1, and success gives 2.
							new Thread() {
								public void run() {
									Message msg = new Message();
									try {

										String userToken = "";
										User nUser = UserManager
												.getUserManager(MainActivity.this)
												.getUser();
										if (nUser != null) {
											userToken = nUser.getUsertoken();
										}
										if (!userToken.equals("")) {
											
											Notice notice = UserDao.GetNotice(response);
									
											msg.what = 2;
											msg.obj = notice;
										} else {
											msg.what = 0;
										}
									} catch (Exception e) {
										e.printStackTrace();
										msg.what = -1;
									}
									mGetNoticeHandler.sendMessage(msg);
								}
							}.start();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mGetNoticeHandler.sendEmptyMessage(-1);
						}
					});
			listRequest.setShouldCache(false);
			TieXueAndroidApplication.getInstance().mQueue.add(listRequest);
		} else {
			mGetNoticeHandler.sendEmptyMessage(-1);
		}
	}
	// Created as a field on the main thread, so handleMessage runs there and can broadcast and
	// schedule safely. Messages 1 (poll) and 2 (first fetch) are handled the same way; 0 and -1
	// broadcast nothing.
	@SuppressLint("HandlerLeak")
	private Handler mGetNoticeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Notice notice = (Notice) msg.obj;
				if (notice != null) {
					// The action name and extra keys form the contract with whatever receivers
					// listen for notice counts; the extras carry the five counts from the parsed
					// Notice.
					Intent intent = new Intent("com.dalnolia.action.APP_NOTICE");
					intent.putExtra("noticeReplyCount",
							notice.getNoticeReplyCount());
					intent.putExtra("noticeAboutMeCount",
							notice.getNoticeAboutMeCount());
					intent.putExtra("noticeNewThreadCount",
							notice.getNoticeNewThreadCount());
					intent.putExtra("msgMyCount", notice.getMsgMyCount());
					intent.putExtra("msgSysCount", notice.getMsgSysCount());
					sendBroadcast(intent);
				}
			}if (msg.what == 2) {
				Notice notice = (Notice) msg.obj;
				if (notice != null) {
					Intent intent = new Intent("com.dalnolia.action.APP_NOTICE");
					intent.putExtra("noticeReplyCount",
							notice.getNoticeReplyCount());
					intent.putExtra("noticeAboutMeCount",
							notice.getNoticeAboutMeCount());
					intent.putExtra("noticeNewThreadCount",
							notice.getNoticeNewThreadCount());
					intent.putExtra("msgMyCount", notice.getMsgMyCount());
					intent.putExtra("msgSysCount", notice.getMsgSysCount());
					sendBroadcast(intent);
				}
			}
			// 每分钟轮询一次消息数
			new Thread() {
				public void run() {
					try {
						sleep(1000 * 60);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 首页关闭后不再轮询
					if (!isFinishing()) {
						foreachUserNotice();
					}
				}
			}.start();

		}
	};
	
	// Same flow as getUserNotice, but success is tagged 1, so the handler can tell polled results
	// from the first fetch. It is called from the background sleeping thread.
	private void foreachUserNotice() {
		String url = ApiConfig.URL_MESSAGE_Count_REQUEST;
		User mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			url += "?token=" + mUser.getUsertoken();
			JsonObjectRequest listRequest = new JsonObjectRequest(
					Request.Method.GET, url, (JSONObject) null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							new Thread() {
								public void run() {
									Message msg = new Message();
									try {

										String userToken = "";
										User nUser = UserManager
												.getUserManager(MainActivity.this)
												.getUser();
										if (nUser != null) {
											userToken = nUser.getUsertoken();
										}
										if (!userToken.equals("")) {

											Notice notice = UserDao.GetNotice(response);

											msg.what = 1;
											msg.obj = notice;
										} else {
											msg.what = 0;
										}
									} catch (Exception e) {
										e.printStackTrace();
										msg.what = -1;
									}
									mGetNoticeHandler.sendMessage(msg);
								}
							}.start();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mGetNoticeHandler.sendEmptyMessage(-1);
						}
					});
			listRequest.setShouldCache(false);
			TieXueAndroidApplication.getInstance().mQueue.add(listRequest);
		} else {
			mGetNoticeHandler.sendEmptyMessage(-1);
		}
	}
	
	// Time of the last Back press that showed the toast; starting at 0 makes the first press
	// always show it.
	private long exitTime=0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			
			// Example: a press at 10 000 ms shows the toast and stores the time; a press at 11 500
			// ms is 1 500 ms later, not over 2000, so the app exits; a press at 13 000 ms would
			// show the toast again.
			if ((System.currentTimeMillis()-exitTime) > 2000)
	        {
				Toast.makeText(this, "再按一次退出E法务", Toast.LENGTH_SHORT).show();
	            exitTime = System.currentTimeMillis();   
	        } 
	        else 
	        {
	        	AppManager.getAppManager().AppExit(this);
	        }
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Switches pages without animation (false); each button maps to the TAB_ index of its
		// fragment.
		switch (v.getId()) {
		case R.id.main_tab_home:
			viewPager.setCurrentItem(MainActivity.TAB_Home, false);
			break;

		case R.id.main_tab_image:
			viewPager.setCurrentItem(MainActivity.TAB_Image, false);
			break;

		case R.id.main_tab_discuz:
			viewPager.setCurrentItem(MainActivity.TAB_Discuz, false);
			break;

		case R.id.main_tab_user:
			viewPager.setCurrentItem(MainActivity.TAB_User, false);
			break;

		default:
			break;
		}

	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

	// Callback from CommonToolsFragment, registered in initData; it opens the legal consultation
	// list.
	@Override
	public void onFalvzixunClicked()
	{
		// 启动法律咨询列表
		
		Intent intent = new Intent(MainActivity.this, FalvZixunListActivity.class);
		startActivity(intent);

	}

	//////////////////////////////以下是断点下载接口//
	@Override
	public void OnDownloadStarted(long taskId) 
	{
		// Only the start and completion of the boot-page download are logged; the other download
		// callbacks are left empty.
		Log.e(TAG, "开始下载启动图");
	}
	@Override
	public void OnDownloadPaused(long taskId) {}

	@Override
	public void onDownloadProcess(long taskId, double percent, long downloadedLength) {}

	@Override
	public void OnDownloadFinished(long taskId) {}

	@Override
	public void OnDownloadRebuildStart(long taskId) {}

	@Override
	public void OnDownloadRebuildFinished(long taskId) {}

	@Override
	public void OnDownloadCompleted(long taskId) {
		Log.e(TAG, "下载启动图完成");
		// Frees the bitmap decoded during the boot-page check once the new picture is saved; the
		// isRecycled test avoids recycling it twice if a second download completes.
		if(adBitmap!=null&&!adBitmap.isRecycled()){
			adBitmap.recycle();
		}
	}

	@Override
	public void connectionLost(long taskId) {}
}
