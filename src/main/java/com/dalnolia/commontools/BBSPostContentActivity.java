/*
 * Shows one forum post as HTML in a WebView, saves it to local reading history, and lets the user
 * send a preset quick reply to it. onCreate reads the post details from the launching Intent and
 * sets up the WebView. It then adds a history entry and builds a PostWebContent request from the
 * photo preference, the slow-network check and night mode, before calling sendControlEnum.
 * BBSPostController answers through execute: CMD_VIEW_POST_RESULT replaces mPost and loads its
 * HTML, and CMD_QUOTED_REPLY_RESULT shows a success or failure dialog. The inner
 * SetShortCutShowDialog writes the chosen phrase into the activity's shortcutStr field, and its OK
 * button sends that phrase through sendControlShortcutEnum.
 */
package com.dalnolia.commontools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.model.baseEntity.ResultWithMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSPostContentActivity extends
		BaseStateActivity {
	/**
	 * Log tag for the lawyer lookup's request URL and response logs.
	 */
	private static final String TAG = "BBSPostContentActivity";
	private WebView mPostWebView = null;
	/**
	 * Holds the current post request, and later the result. It is first built in onCreate, then
	 * replaced by the object the controller returns, and is handed to mEndTool both times.
	 */
	private PostWebContent mPost = null;

	private String mTitle = "";
	/**
	 * Forum name from the Intent. It is shown as the screen title, and the quick-reply dialog
	 * matches it by substring to choose a phrase set.
	 */
	private String mForumName = "";
	
	
	private int mPostID;
	private int mViewCount;

	private BBSPostController bbsListController;
	
	private String postIDsStr = "";
	
	private TextView mTitleView = null;
	private TextView mTitleLeftButton = null;

	// 翻页按钮
	private Button mFirstEndButton = null;
	private Button mEndButton = null;
	private Button mPreEndButton = null;
	private Button mNextEndButton = null;
	private boolean isDoc = true;

	private String mAuthor = null;
	private String mDate = null;
	private String path;
	
	/**
	 * Phrase chosen in the quick-reply dialog. It is null until a row is tapped. Because it
	 * belongs to the activity and not the dialog, it keeps the last choice even when a new dialog
	 * is opened.
	 */
	private String shortcutStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_post_content);

		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		mContext = this;
		myHttpTool = new MyHttpTool();
		// Stops any threads the jump controller is tracking before this screen starts its own
		// request.
		ActivityJumpControl.getInstance(BBSPostContentActivity.this)
				.cancelAllThread();

		mPostWebView = (WebView) findViewById(R.id.post_web_content);
		shortcutbgRelativeLayout = (LinearLayout) findViewById(R.id.shortcutbgRelativeLayout);

		// The WebView background follows night mode, so the area around or behind the HTML matches
		// the theme.
		if (ScreenManager.isScreenNight(this)) {
			mPostWebView.setBackgroundColor(getResources().getColor(
					R.color.night_homeListBackgroud));
		} else {
			mPostWebView.setBackgroundColor(getResources().getColor(
					R.color.white));
		}
		mPostWebView.getSettings().setJavaScriptEnabled(true);
		mPostWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);

		// The single-column layout is only set on Froyo and later devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mPostWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		/*** 下面对缩放级别的控制 */
		// 缩放倍数可控制显示区域
		mPostWebView.getSettings().setSupportZoom(true);
		mPostWebView.getSettings().setBuiltInZoomControls(true);

		// A wide viewport together with overview mode makes the page open zoomed out to fit the
		// screen width.
		mPostWebView.getSettings().setUseWideViewPort(true);
		mPostWebView.getSettings().setLoadWithOverviewMode(true);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// The default zoom is chosen by screen density: high gives FAR, medium gives MEDIUM and
		// low gives CLOSE. Any other density, such as 320 dpi, falls through to FAR.
		if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			mPostWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			mPostWebView.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_LOW) {
			mPostWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else {
			mPostWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}

		// Touching the view requests focus so the WebView receives key input. Returning false lets
		// the WebView still handle the touch for scrolling and zoom.
		mPostWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mPostWebView.requestFocus();
				return false;
			}

		});
		mPostWebView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPostWebView.requestFocus();
			}
		});

		mPostWebView.setWebViewClient(new WebViewClient() {
			// After each load the page scrolls back to the top, except for URLs containing
			// "lawyerid".
			public void onPageFinished(WebView view, String url) {
				if(!url.contains("lawyerid"))
					mPostWebView.scrollTo(0, 0);
			}
			
			// Lawyer links are handled here: returning true stops the WebView from navigating to
			// them. Every other URL returns false and loads normally.
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				boolean b = false;
				if(url.contains("lawyerid")){
					// 点击律师链接时查询律师信息并跳转
					final String stUrl = "http://mapi.lawforum.example/user/getlawyerinfo.aspx?id="+url.substring(url.indexOf("=") + 1);
					Log.i(TAG,"地址::"+stUrl);
					// The HTTP call runs on a worker thread. mHandler.post brings the parsing,
					// startActivity and Toast back to the main thread, where the Handler was
					// created.
					new Thread() {
						public void run() {
							final String result = myHttpTool.get(stUrl);
							mHandler.post(new Runnable() {
								public void run() {
									try {
										Log.i(TAG,"返回结果::"+result);
										// A body that is not JSON, or that lacks any of the keys
										// read below, throws JSONException, which shows a failure
										// toast instead of opening the detail screen.
										JSONObject jo = new JSONObject(result);
										Intent bookIntent = new Intent(BBSPostContentActivity.this,BookDatailActivity.class);
										
										bookIntent.putExtra("bookID", jo.getInt("bookID"));
										bookIntent.putExtra("bookName", jo.getString("bookName"));
										bookIntent.putExtra("authorName", jo.getString("authorName"));
										bookIntent.putExtra("goodComm", jo.getString("goodComm") + "");
										bookIntent.putExtra("address", jo.getString("address"));
										bookIntent.putExtra("commNum",jo.getString("commNum") + "");
										bookIntent.putExtra("createDate", jo.getString("createDate") + "");
										BBSPostContentActivity.this.startActivity(bookIntent);
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(mContext, "获取律师信息失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}.start();
					b = true;
				}
				return b;
			}
		});

		mTitleLeftButton = (TextView) findViewById(R.id.back);
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BBSPostContentActivity.this.finish();
			}
		});
		// Each tap builds a new dialog, so its radio buttons start unchecked while shortcutStr
		// still holds the previous choice.
		shortcutbgRelativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetShortCutShowDialog setShortcuShowDialog = new SetShortCutShowDialog(BBSPostContentActivity.this,R.style.myDialogTheme, 2);
				setShortcuShowDialog.show();
			}
		});

		Intent intent = getIntent();
		// Falls back to 0 when the extra is missing; the same id is used for history, the content
		// request and replies.
		mPostID = intent.getIntExtra("postID", 0);

		mTitleView = (TextView) findViewById(R.id.title);
		mTitle = intent.getStringExtra("title");
		mAuthor = intent.getStringExtra("author");
		mDate = intent.getStringExtra("date");
		mViewCount = intent.getIntExtra("viewCount", 0);
		
		mForumName = intent.getStringExtra("forumName");
		mTitleView.setText(mForumName);
		
		postIDsStr = intent.getStringExtra("postIDsStr");
		isDoc = intent.getBooleanExtra("isDoc", true);
		
		// A history entry built only from the Intent values, with a post count of 1.
		PostItemDetail asPostItem = new PostItemDetail();
		asPostItem.setPostID(mPostID);
		asPostItem.setPostCount(1);
		asPostItem.setTitle(mTitle);
		asPostItem.setAuthorName(mAuthor);
		asPostItem.setPublishDate(mDate);
		asPostItem.setViewCount(mViewCount);
		
		BBSLocalHistory history = new BBSLocalHistory();
		LocalObjectFactory factory = LocalObjectFactory.getInstance(this, history);
		factory.instantiateInner();
		// The history is written back only when addItem reports true.
		if(history.addItem(asPostItem)){
			factory.storeObject();
		}
		
		boolean isGetPhoto = SharedPreferencesUtil.getPref(this).getPhotoPreference(this);

		// isWap stays false when there is no connected and available network. Otherwise MyHttpTool
		// decides from the connection type and the telephony subtype.
		boolean isWap = false;
		ConnectivityManager connectivity;
		connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isConnected() && info.isAvailable()) {
			int nType = info.getType();
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			int nSubType = tm.getNetworkType();
			isWap = MyHttpTool.GetConnectionNetWorkIs2G(nType,nSubType);
		}

		boolean isNightShift = ScreenManager.isScreenNight(this);  //日夜间

		// Bundles the post id with the photo, slow-network and night-mode flags that travel with
		// the content request.
		mPost = new PostWebContent(mPostID, 1,
				1, isGetPhoto, isWap, isNightShift);

		bbsListController = new BBSPostController();
		// The listener is registered after initContreller, so controller results come back to
		// execute.
		initContreller(bbsListController);
		getController().setCommandListener(this);

		showProgress = new AlertProgressDialog(this);

		// The paging bar shares this controller and progress dialog with the activity, and pages
		// through whatever listable it was last given.
		mEndTool = new NavigateEndTool(this, R.id.navigate_end_tool_bar,
				bbsListController, showProgress);
		mEndTool.setListable(mPost);

		mFirstEndButton = (Button) findViewById(R.id.firstEndButton);
		mPreEndButton = (Button) findViewById(R.id.preEndButton);
		mNextEndButton = (Button) findViewById(R.id.nextEndButton);
		// The first and last buttons are disabled and hidden, so only previous and next can be
		// used.
		mFirstEndButton.setEnabled(false);
		mFirstEndButton.setVisibility(View.INVISIBLE);
		mPreEndButton.setEnabled(true);

		mEndButton = (Button) findViewById(R.id.endButton);

		mEndButton.setEnabled(false);
		mEndButton.setVisibility(View.INVISIBLE);
		mNextEndButton.setEnabled(true);
		

		// Has to run last, because it uses bbsListController, mPost and showProgress, which are
		// all set above.
		sendControlEnum();
	}

	/**
	 * Puts mPost into a Bundle under "post" and asks the controller to view it. The answer arrives
	 * in execute as CMD_VIEW_POST_RESULT.
	 */
	private void sendControlEnum() {
		Bundle controlParam = new Bundle();
		controlParam.putSerializable("post", mPost);
		bbsListController.sendRequest(
				BBSPostController.CMD_VIEW_POST, controlParam, this);
		showProgress.showProgress();
	}
	
	/**
	 * Same pattern as sendControlEnum, but it sends the reply under "post" with CMD_QUOTED_REPLY.
	 * The answer arrives as CMD_QUOTED_REPLY_RESULT.
	 */
	private void sendControlShortcutEnum(QuotedReplyPost replyPost) {
		Bundle controlParam = new Bundle();
		controlParam.putSerializable("post", replyPost);
		bbsListController.sendRequest(BBSPostController.CMD_QUOTED_REPLY, controlParam, this);
		showProgress.showProgress();
	}
	
	@Override
	public void execute(int id, Bundle bundle) {
		super.execute(id, bundle);
		// setCancel runs for every callback id before the switch. Each handled case then dismisses
		// the progress dialog itself.
		showProgress.setCancel();

		switch (id) {
		case BBSPostController.CMD_VIEW_POST_RESULT: // 帖子
			PostWebContent post = (PostWebContent) bundle.getSerializable("post");
			// When the result has no post, the old mPost and page stay in place and only the
			// progress dialog is dismissed.
			if (post != null) {
				mPost = post;
				// Clears the cache and back history so the new HTML is not mixed with the previous
				// page's stack.
				mPostWebView.clearCache(true);
				mPostWebView.clearHistory();

				Log.w("getContent", "getContent=" + post.getContent());
				try{
					// The title is the text between the first "</font>" and the first "</div>".
					// For "<font>a</font>Hi</div>" the result is "Hi". If the markers are missing
					// or out of order, substring throws and the empty catch skips this block.
					String postTitle = post.getContent().substring(post.getContent().indexOf("</font>") + "</font>".length(), post.getContent().indexOf("</div>"));
					
					post.getContent().substring(post.getContent().indexOf("</font>") + "</font>".length(), post.getContent().indexOf("</div>"));
					PostItemDetail asPostItem = new PostItemDetail();
					asPostItem.setPostID(mPostID);
					asPostItem.setPostCount(1);
					asPostItem.setTitle(postTitle);
					asPostItem.setAuthorName(mAuthor);
					asPostItem.setPublishDate(mDate);
					asPostItem.setViewCount(mViewCount);
				}catch(Exception e){
					
				}
				
				
				// With a null base URL the HTML loads against about:blank, so relative links
				// inside the content do not resolve to any site.
				mPostWebView.loadDataWithBaseURL(null,
						mPost.getContent(), "text/html", "UTF-8", null);

				// The paging bar is given the returned post so its page state follows the loaded
				// content.
				mEndTool.setListable(mPost);

				mFirstEndButton = (Button) findViewById(R.id.firstEndButton);
				mPreEndButton = (Button) findViewById(R.id.preEndButton);
				mNextEndButton = (Button) findViewById(R.id.nextEndButton);
				mEndButton = (Button) findViewById(R.id.endButton);

			}
			showProgress.dismissProgress();
			break;
			
			
		case BBSPostController.CMD_QUOTED_REPLY_RESULT: // 快捷回复
			
			// The reply status is read from the "status" key of the result bundle.
			ResultWithMessage mResult = (ResultWithMessage)bundle.getSerializable("status");
			showProgress.dismissProgress();
			// On success the dialog only closes. On failure the message adds the server text, and
			// its button also finishes the activity.
			if(mResult.getResult() == true){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("回复信息!");
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage("回复成功");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				
			}else{
				
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setTitle("回复信息!");
				builder1.setIcon(android.R.drawable.ic_dialog_alert);
				builder1.setMessage("回复失败"+mResult.getMessage());
				builder1.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						BBSPostContentActivity.this.finish();
					}
				});
				builder1.create().show();
			}
			break;
			
			default:
				break;
		}
	}
	/**
	 * Set to the activity in onCreate; used by the handler's toasts and by the lawyer-lookup
	 * failure toast.
	 */
	Context mContext;
	private AlertProgressDialog showProgress;
	/**
	 * Created in onCreate and used by the lawyer lookup thread.
	 */
	MyHttpTool myHttpTool; 
	/**
	 * Paging bar bound to R.id.navigate_end_tool_bar; it is created in onCreate and refreshed
	 * after every loaded post.
	 */
	protected NavigateEndTool mEndTool = null;


	private String fileName; // 文件名
	/**
	 * The quick-reply trigger view; tapping it opens SetShortCutShowDialog.
	 */
	LinearLayout shortcutbgRelativeLayout;

	private String downloadUrl;

	/**
	 * Created during construction on the main thread. It runs the lawyer-lookup runnables, and
	 * shows toasts for message codes: 0 means downloaded, 1 means already saved to the card, and
	 * any other value means failed.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == 0) {
				Toast.makeText(mContext, "下载文档成功", Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				Toast.makeText(mContext, "文档已经下载到手机存储卡", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	private int urlIndex = 0;
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		System.gc();
	}
	
	/**
	 * Quick-reply dialog with eight rows that together act as one single-choice group, managed by
	 * hand. Tapping a row checks its radio button, unchecks the other seven, and sets shortcutStr
	 * from one of three phrase sets chosen by forum name. OK dismisses the dialog, then either
	 * sends the reply or opens login.
	 */
	public class SetShortCutShowDialog extends Dialog{

		private RadioButton shortcutButton1;
		private RadioButton shortcutButton2;
		private RadioButton shortcutButton3;
		private RadioButton shortcutButton4;
		private RadioButton shortcutButton5;
		private RadioButton shortcutButton6;
		private RadioButton shortcutButton7;
		private RadioButton shortcutButton8;
		

		/**
		 * Inflates shortcutpopuwindow in the given theme. Every row and button is looked up before
		 * any listener is attached.
		 */
		public SetShortCutShowDialog(Context context, int theme, int defaultChoose) {
			super(context,theme);
			
			setContentView(R.layout.shortcutpopuwindow);
			
			shortcutButton1 = (RadioButton) findViewById(R.id.shortcutButton1);
			RelativeLayout shortcutRelative1 = (RelativeLayout)findViewById(R.id.shortcutRelative1);
			shortcutButton2 = (RadioButton) findViewById(R.id.shortcutButton2);
			RelativeLayout shortcutRelative2 = (RelativeLayout)findViewById(R.id.shortcutRelative2);
			shortcutButton3 = (RadioButton) findViewById(R.id.shortcutButton3);
			RelativeLayout shortcutRelative3 = (RelativeLayout)findViewById(R.id.shortcutRelative3);
			shortcutButton4 = (RadioButton) findViewById(R.id.shortcutButton4);
			RelativeLayout shortcutRelative4 = (RelativeLayout)findViewById(R.id.shortcutRelative4);
			shortcutButton5 = (RadioButton) findViewById(R.id.shortcutButton5);
			RelativeLayout shortcutRelative5 = (RelativeLayout)findViewById(R.id.shortcutRelative5);
			shortcutButton6 = (RadioButton) findViewById(R.id.shortcutButton6);
			RelativeLayout shortcutRelative6 = (RelativeLayout)findViewById(R.id.shortcutRelative6);
			shortcutButton7 = (RadioButton) findViewById(R.id.shortcutButton7);
			RelativeLayout shortcutRelative7 = (RelativeLayout)findViewById(R.id.shortcutRelative7);
			shortcutButton8 = (RadioButton) findViewById(R.id.shortcutButton8);
			RelativeLayout shortcutRelative8 = (RelativeLayout)findViewById(R.id.shortcutRelative8);
			Button button_cancel = (Button) findViewById(R.id.button_cancel);
			Button button_ok = (Button) findViewById(R.id.button_ok);
			
			
			// Tapping a row that is already checked changes nothing. The phrase starts as the
			// general text and is replaced if the forum name contains "律师协作". If it also contains
			// "网友交流", that check runs last and its phrase wins.
			shortcutRelative1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!shortcutButton1.isChecked()){
						shortcutButton1.setChecked(true);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						
						shortcutStr = "您好，我建议您立即报警处理"; 
						if(mForumName.contains("律师协作")){
							shortcutStr = "可以提供协作，需要请与我联系"; 
						}
						if(mForumName.contains("网友交流")){
							shortcutStr = "不是SF我都不抢"; 
						}
					}
					
				}
			});
			
			// Row 2 uses the same selection rule as row 1, with the scam-warning phrase set.
			shortcutRelative2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!shortcutButton2.isChecked()){
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(true);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						
						
						shortcutStr = "常见诈骗手段，请勿上当受骗!"; 
						if(mForumName.contains("律师协作")){
							shortcutStr = "拥有专业优势，需要请与我联系"; 
						}
						if(mForumName.contains("网友交流")){
							shortcutStr = "楼主我认识你!"; 
						}

					}
				}
			});
			
			// Row 3 uses the same selection rule, with its own three phrases.
			shortcutRelative3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!shortcutButton3.isChecked()){
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(true);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						
						
						shortcutStr = "您好，此问题不属于法律问题"; 
						if(mForumName.contains("律师协作")){
							shortcutStr = "拥有团队优势，需要请与我联系"; 
						}
						if(mForumName.contains("网友交流")){
							shortcutStr = "我是来打酱油的"; 
						}
					
					}
				}
			});
			
			// Row 4 uses the same selection rule, with its own three phrases.
			shortcutRelative4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!shortcutButton4.isChecked()){
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(true);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						
						shortcutStr = "刑事案件应尽快聘请辩护律师"; 
						if(mForumName.contains("律师协作")){
							shortcutStr = "拥有从业背景，需要请与我联系"; 
						}
						if(mForumName.contains("网友交流")){
							shortcutStr = "坐沙发不需要理由!"; 
						}
					}
				}
			});
			
			
			// Row 5 uses the same selection rule; its general phrase is the same text as row 8's.
			shortcutRelative5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!shortcutButton5.isChecked()){
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(true);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						
						shortcutStr = "建议尽快委托律师会见当事人"; 
						if(mForumName.contains("律师协作")){
							shortcutStr = "拥有时间优势，需要请与我联系"; 
						}
						if(mForumName.contains("网友交流")){
							shortcutStr = "悄悄顶楼主，打枪滴不要"; 
						}
					}
				}
			});
			
			
			// Row 6 uses the same selection rule, with its own three phrases.
			shortcutRelative6.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!shortcutButton6.isChecked()){
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(true);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						
						shortcutStr = "协商不成可以向法院起诉解决"; 
						if(mForumName.contains("律师协作")){
							shortcutStr = "拥有丰富经验，需要请与我联系"; 
						}
						if(mForumName.contains("网友交流")){
							shortcutStr = "手机回复不容易右下角顶我"; 
						}
					}
				}
			});
			
			// Row 7 uses the same selection rule, with its own three phrases.
			shortcutRelative7.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!shortcutButton7.isChecked()){
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(true);
						shortcutButton8.setChecked(false);
						
						shortcutStr = "申报工伤并参考工伤保险条例"; 
						if(mForumName.contains("律师协作")){
							shortcutStr = "人脉资源较好，需要请与我联系"; 
						}
						if(mForumName.contains("网友交流")){
							shortcutStr = "此文惊得我虎躯一震"; 
						}
					}
				}
			});
			
			
			// Row 8 uses the same selection rule; only its forum-specific phrases differ from row
			// 5.
			shortcutRelative8.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!shortcutButton8.isChecked()){
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(true);
						
						shortcutStr = "建议尽快委托律师会见当事人"; 
						if(mForumName.contains("律师协作")){
							shortcutStr = "天时地利人和，需要请与我联系"; 
						}
						if(mForumName.contains("网友交流")){
							shortcutStr = "感谢楼主分享"; 
						}
					}
				}
			});

			
			// Dismisses the dialog first. With no logged-in user it jumps to login and sends
			// nothing. Otherwise it builds a QuotedReplyPost with -1, the chosen text, this post's
			// id and the user's token.
			button_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					UserManager um = UserManager.getUserManager(BBSPostContentActivity.this);
					User user = um.getUser();
					if(user == null){
						ActivityJumpControl.getInstance(BBSPostContentActivity.this).gotoUserLoginActivity();
					}else{
						QuotedReplyPost mReplyPost = new QuotedReplyPost(-1,shortcutStr,mPostID,user.getUsertoken());
						sendControlShortcutEnum(mReplyPost);
					}
						
				}
			});
			
			// Cancel only dismisses the dialog; shortcutStr keeps any row chosen before
			// cancelling.
			button_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			
		}
		
	}
}
