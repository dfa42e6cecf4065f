/*
 * Settings screen that reads and writes user preferences and runs account actions. onCreate loads
 * the stored user and the private "config" preferences before initView wires every row and switch,
 * so the listeners can rely on those fields. Night mode, font size and cache clearing go through
 * UserManager, the window and local stores. The two push switches save their state under "ispush"
 * and "isJPush" and toggle the matching push service. Logout clears the local account first,
 * closes the screen, then sends a logout request whose outcome is only recorded in errMSG.
 */
package com.dalnolia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.db.HistoryService;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.dialog.DialogConfirm;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.dialog.DialogSetWord;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.SharedPreferencesHelper;
import com.dalnolia.widget.SlipButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = "SettingActivity";

	private TextView mSetting_wordsize_chose;
	private LinearLayout mSettingUpdate;
	private LinearLayout mSettingFeelBack;
	private User mUser;
	/**
	 * Holds the server or network message from the logout request; the handler's failure branch
	 * falls back to a fixed text when it is empty.
	 */
	private String errMSG;
	private DialogProgress mProgress;
	/**
	 * Created on each click of the update row and dismissed by the update listener once a status
	 * comes back.
	 */
	private DialogProgress mUpdateDialog;
	private Button tuichubutton;
	private SharedPreferencesHelper sph;
	/**
	 * Social service used at logout to remove the QQ and Sina authorizations.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor editor;

	/**
	 * Message 1 clears the stored user and sends the app-wide broadcast, the same steps logout
	 * runs directly; message 2 shows the logout failure alert.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				UserManager.getUserManager(SettingActivity.this).cancelUser();
				Intent intent = new Intent();
				intent.setAction("cn.abel.action.broadcast");
				sendBroadcast(intent);
				break;
			}
			case 2: {
				String aMSG;
				// An empty message falls back to a generic retry text.
				if (errMSG.equals("")) {
					aMSG = "退出失败，请重试！";
				} else {
					aMSG = errMSG;
				}
				new DialogAlert(SettingActivity.this, "退出提示", aMSG).show();
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_setting);
		sph = SharedPreferencesHelper.getInstance(this);
		mUser = UserManager.getUserManager(this).getUser();
		// The private "config" preferences hold the two push switch states; the editor is kept so
		// the switch listeners can write to it.
		mySharedPreferences = getSharedPreferences("config", Activity.MODE_PRIVATE); 
        editor = mySharedPreferences.edit();  
		// initView must run after mUser is set, because it decides from mUser whether the logout
		// button is shown.
		initView();
	}

	private void initView() {
		TextView tv_setting_back = (TextView) this
				.findViewById(R.id.tv_setting_back);
		tv_setting_back.setOnClickListener(this);

		LinearLayout mAbout = (LinearLayout) this
				.findViewById(R.id.setting_about);
		mAbout.setOnClickListener(this);

		LinearLayout mMoreApp = (LinearLayout) this.findViewById(R.id.setting_app);
		mMoreApp.setOnClickListener(this);
		
		LinearLayout mSettingWord = (LinearLayout) this.findViewById(R.id.setting_wordsize);
		mSettingWord.setOnClickListener(this);
		
		LinearLayout mSettingCache = (LinearLayout) this.findViewById(R.id.setting_cache);
		mSettingCache.setOnClickListener(this);
		
		tuichubutton = (Button) this.findViewById(R.id.tuichubutton);
		tuichubutton.setOnClickListener(this);
		// The logout button is shown only when a user is stored.
		if(mUser == null)
			tuichubutton.setVisibility(View.GONE);

		mSetting_wordsize_chose = (TextView) this.findViewById(R.id.setting_wordsize_chose);
		// Stored size codes map 3 to small, 2 to medium and 1 to large; any other value, such as
		// 0, shows medium.
		int wordsizeshow = UserManager.getUserManager(SettingActivity.this).getUserSettingWordSize();
		if (wordsizeshow == 3) {
			mSetting_wordsize_chose.setText("小");
		} else if (wordsizeshow == 2) {
			mSetting_wordsize_chose.setText("中");
		} else if (wordsizeshow == 1) {
			mSetting_wordsize_chose.setText("大");
		} else {
			mSetting_wordsize_chose.setText("中");
		}
		
		final SlipButton mButtonNight = (SlipButton) this.findViewById(R.id.slipButton1);
		// Toggling night mode saves the choice first, then either dims the window or restores the
		// system brightness.
		mButtonNight.setOnChangedListener(new SlipButton.OnChangedListener() {
			public void OnChanged(boolean isChecked) {
				UserManager.getUserManager(SettingActivity.this).setUserSettingNight(isChecked);
				if (isChecked) {
					mButtonNight.setNowChoose(true);
					WindowManager.LayoutParams lp = SettingActivity.this.getWindow().getAttributes();
					// The window brightness is a fraction from 0 to 1, so 0.09 is a very dim level
					// that applies to this window.
					lp.screenBrightness = 0.09f;
					SettingActivity.this.getWindow().setAttributes(lp);
				} else {
					// Leaving night mode reads the system brightness again (0-255, scaled to the
					// window's 0-1). If that fails, 0.6f is kept.
					float defaultvalue = 0.6f;
					try {
						defaultvalue = Settings.System.getFloat(
								getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS) / 255f;
					} catch (Settings.SettingNotFoundException e) {
						e.printStackTrace();
					}
					WindowManager.LayoutParams lp = SettingActivity.this.getWindow().getAttributes();
					lp.screenBrightness = defaultvalue;
					SettingActivity.this.getWindow().setAttributes(lp);
				}
			}
		});
		SlipButton mPushButton = (SlipButton) this.findViewById(R.id.slipButton2);
		// Both push switches start on when no value has been saved, because the default read is
		// true.
		mPushButton.setNowChoose(mySharedPreferences.getBoolean("ispush", true));
		mPushButton.setOnChangedListener(new SlipButton.OnChangedListener() {
			public void OnChanged(boolean isChecked) {
				if(isChecked){
			    	// commit writes synchronously, so the stored flag already matches the switch
			    	// when the push service is enabled or disabled.
			    	editor.putBoolean("ispush", isChecked);
			    	editor.commit();//不要忘了提交
			    	final PushAgent mPushAgent = PushAgent.getInstance(SettingActivity.this);
			    	mPushAgent.enable();
			    }else{
			    	editor.putBoolean("ispush", isChecked);
			    	editor.commit();//不要忘了提交
			    	final PushAgent mPushAgent = PushAgent.getInstance(SettingActivity.this);
			    	mPushAgent.disable();
			    }
			}
		});
		
		//极光推送的开关
		SlipButton JpushButton = (SlipButton) this.findViewById(R.id.sb_jpush);
		JpushButton.setNowChoose(mySharedPreferences.getBoolean("isJPush", true));
		JpushButton.setOnChangedListener(new SlipButton.OnChangedListener() {
			public void OnChanged(boolean isChecked) {
				if(isChecked){
					editor.putBoolean("isJPush", isChecked);
			    	editor.commit();//不要忘了提交
			    	// resumePush and stopPush act on JPush for this app; the saved flag lets the
			    	// switch show the same position the next time the screen opens.
			    	JPushInterface.resumePush(SettingActivity.this);
				}else{
					editor.putBoolean("isJPush", isChecked);
			    	editor.commit();//不要忘了提交
			    	JPushInterface.stopPush(SettingActivity.this);
				}
			}
		});
		
		// Applies the saved night-mode choice on open, to both the switch position and the window
		// brightness, with the same values the listener uses. For example, a system brightness of
		// 153 gives 153 / 255 = 0.6.
		if (UserManager.getUserManager(SettingActivity.this).getUserSettingNight()) {
			mButtonNight.setNowChoose(true);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = 0.09f;
			getWindow().setAttributes(lp);
		} else {
			mButtonNight.setNowChoose(false);
			float defaultvalue = 0.6f;
			try {
				defaultvalue = Settings.System.getFloat(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS) / 255f;
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = defaultvalue;
			getWindow().setAttributes(lp);
		}
		
		mSettingFeelBack = (LinearLayout) this.findViewById(R.id.setting_fallback);
		mSettingFeelBack.setOnClickListener(this);
		
		mSettingUpdate = (LinearLayout) this.findViewById(R.id.setting_update);
		mSettingUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; every row and button registered with this listener in initView
		// has a branch here.
		int id = v.getId();
		if (id == R.id.tv_setting_back) {
			finish();
		} else if (id == R.id.setting_about) {
			ActivityJumpControl.getInstance(this).gotoAboutActivity();
		} else if (id == R.id.setting_app) {
			ActivityJumpControl.getInstance(this).gotoMoreAppActivity();
		} else if (id == R.id.setting_fallback) {
			ActivityJumpControl.getInstance(this).gotoMyFeedActivity();
		} else if (id == R.id.tuichubutton) {// 退出登录
			logout();
		} else if (id == R.id.setting_update) {
			mUpdateDialog = new DialogProgress(SettingActivity.this);
			mUpdateDialog.setCancelable(false);
			mUpdateDialog.setMessage("检查中...");
			// The last setCancelable call wins, so back or a touch outside can close the dialog
			// while the check runs.
			mUpdateDialog.setCancelable(true);
			mUpdateDialog.setCanceledOnTouchOutside(true);
			mUpdateDialog.show();
			UM_update();
		} else if (id == R.id.setting_wordsize) {
			// After the dialog's OK, the label is recomputed from UserManager so it reflects
			// whatever the dialog saved; cancel leaves the label unchanged.
			DialogSetWord setword = new DialogSetWord(SettingActivity.this,"字体大小");
			setword.setClickListener(new DialogSetWord.SetClickHandler() {
				
				@Override
				public void onOkClick() {
					int wordsizeshow = UserManager.getUserManager(SettingActivity.this).getUserSettingWordSize();
					if (wordsizeshow == 3) {
						mSetting_wordsize_chose.setText("小");
					} else if (wordsizeshow == 2) {
						mSetting_wordsize_chose.setText("中");
					} else if (wordsizeshow == 1) {
						mSetting_wordsize_chose.setText("大");
					} else {
						mSetting_wordsize_chose.setText("中");
					}
					
				}
				
				@Override
				public void onCancelClick() {
					
				}
			});
			setword.show();
		} else if (id == R.id.setting_cache) {
			new AlertDialog.Builder(this)
				.setTitle(R.string.alert_operation)
				.setMessage("是否确认清除所有本地缓存内容？")
				.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							HistoryService historyService = new HistoryService(SettingActivity.this);
							// History rows are deleted only when the count is nonzero. An
							// exception from either store is printed, and the toast still shows
							// afterwards.
							if (historyService.getCount() != 0)
								historyService.deleteAll();
							ImageLoader.getInstance().getDiscCache().clear();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(SettingActivity.this, "已清空缓存", Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
		}
	}

	/**
	 * Asks for confirmation, then, in order: removes social logins for login type "2", clears the
	 * local user, broadcasts the change, sets the refresh flag, finishes, and last tells the
	 * server. mUser still points to the User read in onCreate, so its id is still available to
	 * getData after the local account is cleared.
	 */
	public void logout() {
		final DialogConfirm confirm = new DialogConfirm(this, "退出", "确定退出登录?");
		confirm.setClickListener(new DialogConfirm.ClickHandler() {
					public void onOkClick() {
						// Login type "2" removes both the QQ and the Sina authorization; each
						// removal that completes with status 200 shows its own toast.
						if (mUser.getLoginType().equals("2")) {
							mController.deleteOauth(SettingActivity.this, SHARE_MEDIA.QQ,
									new SocializeListeners.SocializeClientListener() {
										@Override
										public void onStart() {
										}

										@Override
										public void onComplete(int status,
												SocializeEntity entity) {
											if (status == 200) {
												Toast.makeText(SettingActivity.this,
														"注销成功",
														Toast.LENGTH_SHORT).show();
											}
										}
									});
							mController.deleteOauth(SettingActivity.this,
									SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener() {

										@Override
										public void onStart() {

										}

										@Override
										public void onComplete(int status,
												SocializeEntity entity) {
											if (status == 200) {
												Toast.makeText(SettingActivity.this,
														"注销成功",
														Toast.LENGTH_SHORT).show();
											}
										}
									});
						}
						UserManager.getUserManager(SettingActivity.this)
								.cancelUser();
						Intent intent = new Intent();
						intent.setAction("cn.abel.action.broadcast");
						sendBroadcast(intent);
						
						// Sets the application-wide refresh flag before this screen closes.
						TieXueAndroidApplication.settingWantsRefresh = true;
						finish();
						// The request is sent after finish; its callbacks only record errMSG and
						// show nothing.
						getData(1, mUser);
					}

					public void onCancelClick() {
					}
				});
		confirm.show();
	}

	/**
	 * 向服务器发送注销请求
	 * **/
	private void getData(final int mLoadStatus, User mUser) {
		// Builds the logout URL by appending to the ApiConfig prefix; a user id of 42 gives prefix
		// + "userID=42&appID=1".
		StringBuilder sb = new StringBuilder();
		sb.append(ApiConfig.URL_USER_LOGOUT_REQUEST);
		sb.append("userID=");
		sb.append(mUser.getUserID());
		sb.append("&appID=1");
		String url = sb.toString();
		Log.i(TAG, "注销url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						final JSONObject tj = response;
						Log.i(TAG, "注销结果：" + response.toString());
						// A ret other than "00000", including a missing one read as "", causes the
						// server's msg to be stored in errMSG from a new thread.
						Thread thread = new Thread() {
							@Override
							public void run() {
								if (!"00000".equals(JSONUtils.getString(tj,
										"ret", ""))) {
									errMSG = tj.optString("msg");
								}
								super.run();
							}
						};
						thread.start();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure records a fixed message instead of a server one.
						errMSG = "网络错误";
					}
				});

		// Queued on the application's shared Volley queue.
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}
	
	@Override
	protected String getPageTag() {
		return TAG;
	}
	
	/** 更新检测 **/
	private void UM_update() {

		// Update checks run on any network and the automatic popup is turned off, so the listener
		// below decides what to show for each status.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(SettingActivity.this,
							"没有更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(SettingActivity.this,
							"没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(SettingActivity.this,
							"超时",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// The progress dialog is dismissed for every status, including codes the switch
				// does not handle.
				mUpdateDialog.dismiss();
			}
		});
	}
}
