/*
 * Shows one legal-consultation thread in a WebView and lets the user reply to it. onCreate reads
 * the thread and ask IDs from the launching Intent, sets up the title bar and the WebView, and
 * loads the thread page. Links inside the page are intercepted either to open a lawyer list or to
 * fetch a lawyer's details on a worker thread and open BookDatailActivity. Replies take two
 * routes: the title-bar button starts FalvzixunReplyActivity for a result, and the shortcut dialog
 * posts a canned answer through sendControlShortcutEnum. Both routes reload the WebView after a
 * success.
 */
package com.dalnolia.commontools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.AppManager;
import com.dalnolia.ui.DHZiXunActivity2;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 法律咨询详情页。
 */

public class FalvZixunDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set once in onCreate. The page client, the shortcut-reply callback and onActivityResult all
	 * reload or scroll this view.
	 */
	private WebView mPostWebView = null;
	private TextView topTitleView, topBackView, topRightView;

	private String mTitle = "";
	/**
	 * Read from the viewCount extra, defaulting to 0. It is passed on as totalreply to the reply
	 * screen and stored in saveMenu's detail record.
	 */
	private int mViewCount;
	private int mPostID;//帖子ID
	/**
	 * Read from the aid extra with a default of 7, and sent as aid in the thread-detail URL.
	 */
	private int mAskID ;//询问ID

	private String postIDsStr = ""; // 帖子id
	private LinearLayout shortcutbgRelativeLayout;

	/**
	 * These flags choose the page URL in onCreate and the type segment in saveMenu. Each one
	 * starts false.
	 */
	private boolean isShowNews = false;
	private boolean isShowLaw = false;
	private boolean isShowCase = false;
	private boolean isShowPl = false;
	private boolean isShowAbc = false;
	private boolean isShowDoc = false;
	/**
	 * Read from the isDoc extra, defaulting to true. In saveMenu's doc branch, true picks pos=1
	 * and false picks pos=20.
	 */
	private boolean isDoc = true;
	private String mAuthor = null;
	private String mDate = null;
	private View bottomLayout;

	/**
	 * Numeric prefix of mAuthor, parsed in onCreate's law and abc branches. It falls back to 0
	 * when parsing fails.
	 */
	private int urlIndex = 0;

	Context mContext;

	/**
	 * Canned reply text chosen in SetShortCutShowDialog. It is null until a row is picked, and
	 * button_ok sends whatever it holds at that moment.
	 */
	private String shortcutStr;
	/**
	 * Used by the lawyer-info worker thread for its GET request.
	 */
	MyHttpTool myHttpTool;

	/**
	 * Views are looked up before any listener or colour is set on them. The Intent extras are read
	 * last, just before the page loads, so the WebViewClient is already installed when the first
	 * URL is requested and its interception applies.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ui_post_content);
		// Adds this screen to AppManager. onDestroy calls finishActivity on the same manager.
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		myHttpTool = new MyHttpTool();
		topTitleView = (TextView) findViewById(R.id.title);
		topBackView = (TextView) findViewById(R.id.back);

		topRightView = (TextView) findViewById(R.id.txTitleRightButton);
		topTitleView.setText("咨询详情");
		topBackView.setOnClickListener(this);
		topRightView.setText("回复");
		topRightView.setVisibility(View.VISIBLE);
		topRightView.setOnClickListener(this);
		bottomLayout = (View) findViewById(R.id.navigate_end_tool_bar);
		// The bottom toolbar of the shared post layout is hidden on this screen.
		bottomLayout.setVisibility(View.GONE);



		mPostWebView = (WebView) findViewById(R.id.post_web_content);

		shortcutbgRelativeLayout = (LinearLayout) findViewById(R.id.shortcutbgRelativeLayout);

		// Matches the WebView background to the night or day colour before any page loads.
		if (ScreenManager.isScreenNight(this)) {
			mPostWebView.setBackgroundColor(getResources().getColor(
					R.color.night_homeListBackgroud));
		} else {
			mPostWebView
					.setBackgroundColor(getResources().getColor(R.color.white));
		}

		// 是否支持JavaScript
		mPostWebView.getSettings().setJavaScriptEnabled(true);
		// 设置可以支持缩放
		mPostWebView.getSettings().setSupportZoom(true);
		// 不显示缩放工具
		mPostWebView.getSettings().setBuiltInZoomControls(false);
		// Wide viewport together with overview mode lays the page out at its declared width and
		// then zooms out to fit the screen.
		mPostWebView.getSettings().setUseWideViewPort(true);
		mPostWebView.getSettings().setLoadWithOverviewMode(true);

		// For example, a device reporting DENSITY_HIGH gets ZoomDensity.FAR and DENSITY_LOW gets
		// CLOSE. XHIGH and TV share FAR with HIGH.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mDensity = dm.densityDpi;
		// Any other density keeps the WebView's default zoom.
		switch (mDensity) {
		case DisplayMetrics.DENSITY_LOW:
			this.mPostWebView.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.CLOSE);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			this.mPostWebView.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.MEDIUM);
			break;
		case DisplayMetrics.DENSITY_HIGH:
			this.mPostWebView.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.FAR);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			this.mPostWebView.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.FAR);
			break;
		case DisplayMetrics.DENSITY_TV:
			this.mPostWebView.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.FAR);
			break;
		}
		// Focus is requested on every touch so form fields inside the page can take text input.
		// Returning false leaves the event to the WebView for scrolling and links.
		this.mPostWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPostWebView.requestFocus();
				return false;
			}
		});

		this.mPostWebView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPostWebView.requestFocus();
			}
		});

		mPostWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Pages other than lawyer pages are scrolled back to the top once they finish
				// loading, so a reload after a reply starts at the top.
				if (!url.contains("lawyerid")) {
					mPostWebView.scrollTo(0, 0);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean res = false;
				// This test runs first, so a lawyer-list URL that also contains lawyerid opens the
				// list screen.
				if (url.contains("http://m.dalnolia.com.cn/List/LawyerList")) {
					res = true;
					Intent lawyerIntent = new Intent(
							FalvZixunDetailActivity.this,
							DHZiXunActivity2.class);
					startActivity(lawyerIntent);
				} else if (url.contains("lawyerid")) {
					res = true;
					// Everything after the first '=' is taken as the lawyer id. For example, a URL
					// ending in ?lawyerid=42 requests id 42. A URL with an earlier '=' would yield
					// a longer suffix.
					final String nextSite = "http://mapi.148365.com/user/getlawyerinfo.aspx?id="
							+ url.substring(url.indexOf("=") + 1);

					Log.i("url", "地址" + nextSite);
					// The GET runs off the main thread. Parsing and starting the next activity are
					// posted back with runOnUiThread because they touch the UI.
					new Thread() {
						public void run() {
							final String result = myHttpTool.get(nextSite);
							runOnUiThread(new Runnable() {
								public void run() {
									JSONObject jo;
									try {
										Log.i("url", result);
										// A missing key or a non-JSON body raises JSONException,
										// which shows a failure toast instead of opening the
										// details screen.
										jo = new JSONObject(result);
										Intent intent = new Intent(
												FalvZixunDetailActivity.this,
												BookDatailActivity.class);
										intent.putExtra("bookID", jo.getInt("bookID"));
										intent.putExtra("bookName", jo.getString("bookName"));
										intent.putExtra("authorName", jo.getString("authorName"));
										intent.putExtra("goodComm", "" + jo.getString("goodComm"));
										intent.putExtra("address", jo.getString("address"));
										intent.putExtra("commNum", "" + jo.getString("commNum"));
										intent.putExtra("createDate", ""
												+ jo.getString("createDate"));
										startActivity(intent);
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtil.showShortToast(FalvZixunDetailActivity.this, "获取律师信息失败");
									}
								}
							});
						}
					}.start();
				}

				return res;
			}
		});

		this.shortcutbgRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new SetShortCutShowDialog(mContext, R.style.myDialogTheme, 2)
						.show();
			}
		});

		// Missing extras fall back to aid 7, postID 0, viewCount 0 and isDoc true. The string
		// extras stay null.
		Intent intent = getIntent();
		mAskID = intent.getIntExtra("aid", 7);
		mPostID = intent.getIntExtra("postID", 0);
		
		mTitle = intent.getStringExtra("title");
		mAuthor = intent.getStringExtra("author");
		mDate = intent.getStringExtra("date");
		mViewCount = intent.getIntExtra("viewCount", 0);
		postIDsStr = intent.getStringExtra("postIDsStr");
		isDoc = intent.getBooleanExtra("isDoc", true);
		// Only one page is loaded: the law page, the abc page with mDate added, or otherwise the
		// thread-detail page. That last one is built from the user token, the thread id as
		// ThreadID, page index 1 and mAskID as aid.
		if (isShowLaw) {
			mPostWebView.loadUrl("http://mapi.148365.com/bbs/lawAndroid.aspx?url="
					+ mAuthor + "&aid=" + Constants.AID);
			Log.i("url", "url=" + mAuthor);
			try {
				// For example, mAuthor "1234.html" gives urlIndex 1234. A null mAuthor, one with
				// no '.', or a non-numeric prefix throws and sets urlIndex to 0.
				String urlStr = mAuthor.substring(0, mAuthor.indexOf("."));
				urlIndex = Integer.parseInt(urlStr);
			} catch (Exception e) {
				urlIndex = 0;
			}

			Log.i("url", "urlIndex=" + urlIndex);
		} else if (isShowAbc) {
			mPostWebView.loadUrl("http://mapi.148365.com/bbs/abcAndroid.aspx?url="
					+ mAuthor + "&date=" + mDate + "&aid=" + Constants.AID);
			Log.i("url", "url=" + mAuthor);
			try {
				String urlStr = mAuthor.substring(0, mAuthor.indexOf("."));
				urlIndex = Integer.parseInt(urlStr);
			} catch (Exception e) {
				urlIndex = 0;
			}

			Log.i("urlIndex", "urlIndex=" + urlIndex);
		} else {
			
			
			//网络请求页面
			mPostWebView.loadUrl(ApiConfig.GetUrlBBSLDetailPost(
					"Token", com.dalnolia.assistant.UserManager.getUserManager(this).getUser().getUsertoken(),
					"ThreadID", "" + mPostID,
					"PageIndex", "1" ,
					"aid", "" + mAskID));
		}
	}

	/**
	 * Posts the canned reply on a worker thread and reports the outcome on the UI thread. The page
	 * is reloaded only when the post succeeded.
	 */
	private void sendControlShortcutEnum(final QuotedReplyPost replyPost) {
		new Thread() {
			public void run() {
				String con = new MyPostTool().post(ApiConfig.BBS_POST_REPLY, replyPost.getParams(), null, null);
				// Success means the response carries a PostID other than 0. For example,
				// "<PostID>57</PostID>" passes, while "<PostID>0</PostID>" or a response without
				// the tag fails.
				final boolean ok = con.contains("<PostID>") && !con.contains("<PostID>0<");
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.showShortToast(FalvZixunDetailActivity.this, ok ? "回复成功!" : "回复失败!");
						if (ok) {
							mPostWebView.reload();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Picks a page type from the flags in a fixed order: law first, then case (for either
	 * isShowCase or isShowPl), then abc, then doc. It returns an empty string when no flag is set.
	 * Otherwise it fetches that page as GB2312 text and returns the raw markup.
	 */
	protected String saveMenu(int urlIndex) {
		String type = "";
		String con = "";
		if (isShowLaw) {
			type = "law";
		} else if (isShowCase || isShowPl) {
			type = "case";
		} else if (isShowAbc) {
			type = "abc";
		} else if (isShowDoc) {
			type = "doc";
		}
		if (type.equals("")) {
			return "";
		}

		MyHttpTool mht = new MyHttpTool();
		String date = "";
		try {
			// Keeps the text before the first space. A null mDate, or one with no space, leaves
			// date empty.
			date = mDate.substring(0, mDate.indexOf(" "));
		} catch (Exception e) {
		}
		// Doc pages add pos=1 when isDoc is true and pos=20 otherwise. The other types send only
		// url and date.
		if (isShowDoc) {
			if (isDoc) {
				con = mht.getString("http://mapi.148365.com/bbs/" + type
						+ "Android.aspx?url=" + urlIndex
						+ ".html&pos=1&date=" + date, "gb2312");
			} else {
				con = mht.getString("http://mapi.148365.com/bbs/" + type
						+ "Android.aspx?url=" + urlIndex
						+ ".html&pos=20&date=" + date, "gb2312");
			}

		} else {

			con = mht.getString("http://mapi.148365.com/bbs/" + type
					+ "Android.aspx?url=" + urlIndex + ".html&date="
					+ date, "gb2312");

		}
		Log.i("con", "con=" + con);
		try {
			String startStr = "<div class=\"f_font50\">";
			// The title is the text between the end of the first f_font50 div opening and the
			// first closing div in the page. If that closing tag comes before the marker's end,
			// substring throws and the catch skips the record. The returned markup is unaffected
			// either way.
			String title = con.substring(
					con.indexOf(startStr) + startStr.length(), con
							.indexOf("</div>"));

			PostItemDetail detail = new PostItemDetail();
			detail.setPostID(urlIndex);
			detail.setPostCount(1);

			detail.setTitle(title.trim());

			detail.setAuthorName(urlIndex + ".html");
			detail.setPublishDate(mDate);
			detail.setViewCount(mViewCount);
			Log.i("title", "title=" + title.trim());
			Log.i("getPostID", "getPostID=" + detail.getPostID());
		} catch (Exception e) {
		}
		return con;
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity();
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected String getPageTag() {
		return "FalvZixunDetailActivity";
	}

	/**
	 * The title-bar reply button opens FalvzixunReplyActivity with request code 0, which is the
	 * code onActivityResult checks before reloading. The back button just finishes.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.txTitleRightButton) {
			// 使用 activity for result 来进行回复
			Intent intent = new Intent();
			intent.setClass(this, FalvzixunReplyActivity.class);
			intent.putExtra("title", mTitle);
			intent.putExtra("threadid", mPostID);
			intent.putExtra("totalreply", mViewCount);
			Log.v("FalvZixunDetailActivity", "title:" + mTitle + " threadid:"
					+ mPostID + " totalreply:" + mViewCount);
			this.startActivityForResult(intent, 0);
		} else if (id == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0) { // 本页面发出去的 Activity 才接收结果
			if (resultCode == Activity.RESULT_OK) {
				// Only RESULT_OK from the reply screen triggers a reload. A cancelled reply leaves
				// the page as it is.
				if (mPostWebView != null) {
					// refresh data ...
					mPostWebView.reload();
				}
			}
		}
	}

	/**
	 * Dialog listing eight canned replies as radio rows. Picking a row makes it the only checked
	 * one and stores its text in the outer shortcutStr. OK then posts that text as a reply to
	 * mPostID.
	 */
	public class SetShortCutShowDialog extends Dialog {

		private RadioButton shortcutButton1;
		private RadioButton shortcutButton2;
		private RadioButton shortcutButton3;
		private RadioButton shortcutButton4;
		private RadioButton shortcutButton5;
		private RadioButton shortcutButton6;
		private RadioButton shortcutButton7;
		private RadioButton shortcutButton8;

		public SetShortCutShowDialog(Context context, int theme,
				int defaultChoose) {
			super(context, theme);

			// The content view must be set before the findViewById calls, which search this
			// dialog's own layout.
			this.setContentView(R.layout.shortcutpopuwindow);

			shortcutButton1 = (RadioButton) findViewById(R.id.shortcutButton1);
			RelativeLayout shortcutRelative1 = (RelativeLayout) findViewById(R.id.shortcutRelative1);
			shortcutButton2 = (RadioButton) findViewById(R.id.shortcutButton2);
			RelativeLayout shortcutRelative2 = (RelativeLayout) findViewById(R.id.shortcutRelative2);

			shortcutButton3 = (RadioButton) findViewById(R.id.shortcutButton3);
			RelativeLayout shortcutRelative3 = (RelativeLayout) findViewById(R.id.shortcutRelative3);
			shortcutButton4 = (RadioButton) findViewById(R.id.shortcutButton4);
			RelativeLayout shortcutRelative4 = (RelativeLayout) findViewById(R.id.shortcutRelative4);

			shortcutButton5 = (RadioButton) findViewById(R.id.shortcutButton5);
			RelativeLayout shortcutRelative5 = (RelativeLayout) findViewById(R.id.shortcutRelative5);
			shortcutButton6 = (RadioButton) findViewById(R.id.shortcutButton6);
			RelativeLayout shortcutRelative6 = (RelativeLayout) findViewById(R.id.shortcutRelative6);

			shortcutButton7 = (RadioButton) findViewById(R.id.shortcutButton7);
			RelativeLayout shortcutRelative7 = (RelativeLayout) findViewById(R.id.shortcutRelative7);
			shortcutButton8 = (RadioButton) findViewById(R.id.shortcutButton8);
			RelativeLayout shortcutRelative8 = (RelativeLayout) findViewById(R.id.shortcutRelative8);

			Button button_cancel = (Button) findViewById(R.id.button_cancel);
			Button button_ok = (Button) findViewById(R.id.button_ok);

			// Each row handler acts only when its button is not yet checked. It checks that
			// button, unchecks the other seven by hand and sets shortcutStr. Tapping an already
			// checked row changes nothing.
			shortcutRelative1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!shortcutButton1.isChecked()) {
						shortcutButton1.setChecked(true);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "您好，我建议您立即报警处理。";
					}
				}
			});

			shortcutRelative2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!shortcutButton2.isChecked()) {
						shortcutButton2.setChecked(true);
						shortcutButton1.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "常见诈骗手段，请勿上当受骗。";
					}
				}
			});

			shortcutRelative3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!shortcutButton3.isChecked()) {
						shortcutButton3.setChecked(true);
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "您好，此问题不属于法律问题。";
					}
				}
			});

			shortcutRelative4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!shortcutButton4.isChecked()) {
						shortcutButton4.setChecked(true);
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "刑事案件应尽快聘请辩护律师。";
					}
				}
			});

			shortcutRelative5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!shortcutButton5.isChecked()) {
						shortcutButton5.setChecked(true);
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "建议尽快委托律师会见当事人。";
					}
				}
			});

			shortcutRelative6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!shortcutButton6.isChecked()) {
						shortcutButton6.setChecked(true);
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "协商不成可以向法院起诉解决。";
					}
				}
			});

			shortcutRelative7.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!shortcutButton7.isChecked()) {
						shortcutButton7.setChecked(true);
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "申报工伤并参考工伤保险条例。";
					}
				}
			});

			// Same pattern for the eighth row. The order of the setChecked calls does not matter,
			// because all eight end in a fixed state.
			shortcutRelative8.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!shortcutButton8.isChecked()) {
						shortcutButton1.setChecked(false);
						shortcutButton8.setChecked(true);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutStr = "建议尽快委托律师会见当事人。";
					}
				}
			});

			button_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog closes first. If getUser returns null, nothing is posted and no
					// toast appears.
					dismiss();
					UserManager um = UserManager
							.getUserManager(mContext);
					User user = um.getUser();

					if (user != null) {
						QuotedReplyPost mReplyPost = new QuotedReplyPost(-1,
								shortcutStr, mPostID, user.getUsertoken());

						// The send runs on sendControlShortcutEnum's worker thread, so this click
						// handler returns at once.
						sendControlShortcutEnum(mReplyPost);
					}
				}
			});

			button_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}

	}

}
