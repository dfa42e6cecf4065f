/*
 * Shows one video news item in a WebView and offers a title-bar menu to collect or share it.
 * onCreate reads the ThreadDetail_Base sent under the "thread" extra, copies its HumorID, title
 * and picture URL into a ThreadDetail for sharing, and loads ApiConfig.URL_VIDEODETAIL followed by
 * that id. The popup menu is built before initCollectStatus runs, because that method writes the
 * collect label into tv_ctmenu1. The isCollected flag is shared by initCollectStatus and onClick,
 * which keep it in step with the ContentService row and the menu label.
 */
package com.dalnolia.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.commontools.ScreenManager;
import com.dalnolia.db.ContentService;
import com.dalnolia.dialog.ShareDialog;
import com.dalnolia.model.bbsEntity.ThreadDetail;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.CommonUtil;
import com.dalnolia.utils.IsLookedUtil;
import com.dalnolia.utils.ToastUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

//视频详情
public class VideoDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "VideoDetailActivity";
	private TextView back, title;
	private WebView web_video;
	private String url;

	private LinearLayout ll_title_r; // 弹框
	private PopupWindow pw;
	/**
	 * Receives the on-screen x and y of the menu button each time the menu is opened.
	 */
	private int[] mLocation = new int[2];
	private TextView tv_ctmenu1;
	private TextView tv_ctmenu2;

	/**
	 * Share dialog content; taken from the application-wide field in onCreate and inflated here
	 * only when that is null.
	 */
	private FrameLayout pop_window_share_view = null;
	/**
	 * Sharing payload filled in onCreate from the intent item and handed to ShareDialog.
	 */
	private ThreadDetail thread = new ThreadDetail();

	private ContentService contentService;
	/**
	 * Tracks whether ContentService holds a row for this HumorID; both the toggle in onClick and
	 * the menu label follow it.
	 */
	private boolean isCollected;
	private ThreadDetail_Base threadbase;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videodetail);
		// The extra must be present, since every later step reads threadbase.
		threadbase = (ThreadDetail_Base) getIntent().getSerializableExtra(
				"thread");

		// HumorID serves as the thread id for sharing and, below, as the collect key and the URL
		// suffix.
		thread.setThreadID(Integer.valueOf(threadbase.getHumorID()));
		thread.setTitle(threadbase.getTitle());
		thread.setImgURL(threadbase.getPicUrl());
		
		contentService = new ContentService(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("视频新闻");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		ll_title_r = (LinearLayout) findViewById(R.id.ll_title_r);
		ll_title_r.setVisibility(View.VISIBLE);
		ll_title_r.setOnClickListener(this);

		pop_window_share_view = TieXueAndroidApplication.pop_window_share_view;
		// Must run before initCollectStatus, which sets text on the tv_ctmenu1 created here.
		iniPopupWindow(); // 弹框

		web_video = (WebView) findViewById(R.id.web_video);

		// Matches the page background to night mode so the area around the web content fits the
		// theme.
		if (ScreenManager.isScreenNight(this)) {
			web_video.setBackgroundColor(getResources().getColor(
					R.color.night_homeListBackgroud));
		} else {
			web_video.setBackgroundColor(getResources().getColor(R.color.white));
		}

		// 使WebView可javaScript调用
		web_video.getSettings().setJavaScriptEnabled(true);

		// 使WebView内部可以弹出对话框
		web_video.setWebChromeClient(new WebChromeClient());
		// The id is appended to the base URL; for example, id 123 loads URL_VIDEODETAIL + "123".
		url = ApiConfig.URL_VIDEODETAIL + threadbase.getHumorID();
		Log.i(TAG, url);
		web_video.loadUrl(url);
		initCollectStatus();
		insertHistory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// WebView.onPause is found and called by reflection; any failure is only printed, so
			// the activity still pauses.
			web_video.getClass().getMethod("onPause")
					.invoke(web_video, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the WebView paused in onPause, looked up the same way.
		try {
			web_video.getClass().getMethod("onResume")
					.invoke(web_video, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 初始化收藏状态
	private void initCollectStatus() {
		// An id of 0 skips the lookup, leaving isCollected false and the label as the layout
		// defines it.
		if (Integer.valueOf(threadbase.getHumorID()) != 0) {
			try {
				// 通过帖子id判断帖子是否已被收藏
				if (contentService.getCountByNewsId(Integer.valueOf(threadbase
						.getHumorID())) == 0) {
					// A count of 0 means no collected row exists with this id.
					isCollected = false;
					tv_ctmenu1.setText("收藏");
				} else {
					isCollected = true;
					tv_ctmenu1.setText("已收藏");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Stamps the item as a video (type 11, ws type "118"), the same values used when collecting;
	 * the list fragments query type 11 and reopen ws type "118" items in this activity.
	 */
	private void insertHistory() {
		threadbase.setType(11);
		threadbase.setWsType("118");
		IsLookedUtil.isLookedStatus(threadbase, this, true);
	}

	/*****************************
	 * Pop菜单
	 *********************************************/

	protected void iniPopupWindow() {
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.activity_ct_menu, null);

			tv_ctmenu1 = (TextView) layout.findViewById(R.id.tv_ctmenu1);
			tv_ctmenu2 = (TextView) layout.findViewById(R.id.tv_ctmenu2);
			tv_ctmenu1.setOnClickListener(this);
			tv_ctmenu2.setOnClickListener(this);

			// A transparent background together with outside-touch lets a tap outside the popup
			// dismiss it.
			pw = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			// 设置外部区域透明
			pw.setFocusable(true);
			pw.setBackgroundDrawable(getResources().getDrawable(
					R.color.transparent));
			pw.setOutsideTouchable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A second tap on the title-bar button closes the open menu; otherwise the menu opens anchored
	 * below ll_title_r. Does nothing if the popup was never built.
	 */
	public void onDialogButtonClick() {
		if (pw != null) {
			if (pw.isShowing()) {
				pw.dismiss();
			} else {
				ll_title_r = (LinearLayout) findViewById(R.id.ll_title_r);
				ll_title_r.getLocationOnScreen(mLocation);
				pw.showAsDropDown(ll_title_r);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == ll_title_r) {
			onDialogButtonClick();
		} else if (v == tv_ctmenu1) {
			if (pw.isShowing()) {
				pw.dismiss();
			}
			
			try {
				// Deletes by HumorID, or inserts the item stamped as type 11 with ws type "118",
				// then flips isCollected and the label; an exception skips the flip, so flag and
				// label stay as they were.
				if (isCollected) {
					// 已收藏，直接取消收藏
					contentService.deleteByContentID(Integer.valueOf(threadbase.getHumorID()));
					ToastUtil.showShortToast(this, "已取消收藏");
					isCollected = false;
					tv_ctmenu1.setText("收藏");
				} else if (!isCollected) {
					// 没有收藏
					threadbase.setType(11);
					threadbase.setWsType("118");
					contentService.insert(threadbase, true);
					ToastUtil.showShortToast(this, "收藏成功");
					isCollected = true;
					tv_ctmenu1.setText("已收藏");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (v == tv_ctmenu2) {
			if (pw.isShowing()) {
				pw.dismiss();
			}
			// The menu is closed first so the share dialog is not drawn beneath it.
			initPopupWindow_Share();
		}
	}

	/******************************************
	 * Share分享**********************************************
	 */

	@SuppressWarnings("deprecation")
	private void initPopupWindow_Share() {
		// The window is placed at x 0 and y equal to the device height from
		// CommonUtil.getDeviceWH; for example, a 1920-pixel-tall screen gives lp.y 1920.
		final Dialog dialog = new ShareDialog(this, thread, web_video, "video",
				"");
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		int[] deviceWH = CommonUtil.getDeviceWH(this);
		int height = deviceWH[1];
		lp.x = 0; // 新位置X坐标
		lp.y = height; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		if (pop_window_share_view == null) {
			pop_window_share_view = (FrameLayout) LayoutInflater.from(this)
					.inflate(R.layout.pop_window_news_share_action, null);
		}
		dialog.setContentView(pop_window_share_view);
		// Stretches the dialog to full width and sizes its height to its content.
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/********** SSO 授权回调 **********/

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Hands the result to the social-service SSO handler registered for this request code so
		// an authorization can complete; codes with no handler are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}


	@Override
	protected String getPageTag() {
		return TAG;
	}
}
