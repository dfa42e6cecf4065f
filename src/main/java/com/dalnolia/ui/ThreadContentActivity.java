/*
 * Shows one thread or document in full: title and info line, a body built as a column of image and
 * text views, and one inflated row per reply with a comment button, plus reply, like, collect and
 * share actions. The thread id comes either straight from the extras ("isid") or from a serialized
 * ThreadDetail_Base. isDoc, set when the screen is opened from document search with a type,
 * switches the detail URL and hides reply and like. getData fetches with Volley and parses on a
 * worker thread; mHandler then either renders the thread and records collect and history state, or
 * shows the fail view with the server's message. The screen reloads on resume after comments have
 * been posted, and after the reply screen returns result 2 for request 1.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.commontools.ScreenManager;
import com.dalnolia.dao.ThreadDao;
import com.dalnolia.db.ContentService;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.dialog.ShareDialog;
import com.dalnolia.model.bbsEntity.ImgAndTxtEntity;
import com.dalnolia.model.bbsEntity.ReplyDetail;
import com.dalnolia.model.bbsEntity.ThreadDetail;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.IsLookedUtil;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;

/**
 * 帖子正文：标题、作者、时间、文字和图片，各楼回复及其评论入口；可回复、点赞、收藏、分享
 */
public class ThreadContentActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ThreadContentActivity";

	/**
	 * 评论页每发表一条评论加一，回到本页重新载入帖子时清零
	 */
	public static int tempCommentNum = 0;

	private TextView back, title;
	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;
	private ScrollView sv_content;
	private LinearLayout ll_page;
	private TextView tv_title, tv_info;
	private LinearLayout ll_body, ll_replies;
	private TextView tv_noreply;
	private TextView tv_reply, tv_zan, tv_collect, tv_share;

	/**
	 * Remains 0 when neither extra form is supplied.
	 */
	private int threadID;
	private String threadTitle;
	private String type;
	private String fromWhere;
	// 文书（裁判文书、法规、文书模板）：从文书搜索或其记录打开，带着文书类型
	private boolean isDoc;
	/**
	 * Null until the first successful load; onClick treats null as "not loaded yet".
	 */
	private ThreadDetail threadDetail;
	private ContentService contentService;
	/**
	 * Reflects the local collection database, not the server.
	 */
	private boolean isCollected;
	private int textSize;
	private boolean isNight;
	private DisplayImageOptions displayImageOptions;

	/**
	 * 1 帖子载入成功，2 服务器返回失败
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Reset first so that a later onResume reloads only after new comments. showThread
				// runs before insertHistory, which changes the type fields of threadDetail.
				tempCommentNum = 0;
				showThread();
				initCollectStatus();
				insertHistory();
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				sv_content.setVisibility(View.VISIBLE);
				break;
			case 2:
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				sv_content.setVisibility(View.GONE);
				// The server message travels in msg.obj.
				new DialogAlert(ThreadContentActivity.this, "提示",
						(String) msg.obj).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_threadcontent);
		Intent intent = getIntent();
		// 按id打开（推送、启动广告、通知、我的回复），或带着列表里的帖子打开
		if (intent.getBooleanExtra("isid", false)) {
			threadID = intent.getIntExtra("threadid", 0);
			threadTitle = intent.getStringExtra("threadtitle");
		} else {
			ThreadDetail_Base thread = (ThreadDetail_Base) intent
					.getSerializableExtra("thread");
			if (thread != null) {
				threadID = thread.getThreadID();
				threadTitle = thread.getTitle();
			}
		}
		type = intent.getStringExtra("type");
		fromWhere = intent.getStringExtra("fromWhere");
		// Both conditions are needed; SearchWSActivity passes this fromWhere value together with
		// its type.
		isDoc = "SearchWSResultActivity".equals(fromWhere)
				&& !TextUtils.isEmpty(type);
		contentService = new ContentService(this);
		// 字号：3小，2中，1大
		int wordSize = UserManager.getUserManager(this).getUserSettingWordSize();
		// Setting 3 gives 15, setting 1 gives 19, and any other value, including 2, gives 17.
		textSize = wordSize == 3 ? 15 : (wordSize == 1 ? 19 : 17);
		isNight = ScreenManager.isScreenNight(this);
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.build();
		initView();
		getData();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("正文");
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		sv_content = (ScrollView) findViewById(R.id.threadcontent_scroll);
		ll_page = (LinearLayout) findViewById(R.id.threadcontent_page);
		tv_title = (TextView) findViewById(R.id.threadcontent_title);
		tv_info = (TextView) findViewById(R.id.threadcontent_info);
		ll_body = (LinearLayout) findViewById(R.id.threadcontent_body);
		ll_replies = (LinearLayout) findViewById(R.id.threadcontent_replies);
		tv_noreply = (TextView) findViewById(R.id.threadcontent_noreply);
		tv_reply = (TextView) findViewById(R.id.threadcontent_reply);
		tv_zan = (TextView) findViewById(R.id.threadcontent_zan);
		tv_collect = (TextView) findViewById(R.id.threadcontent_collect);
		tv_share = (TextView) findViewById(R.id.threadcontent_share);
		tv_reply.setOnClickListener(this);
		tv_zan.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		if (isNight) {
			ll_page.setBackgroundColor(getResources().getColor(
					R.color.night_homeListBackgroud));
			tv_title.setTextColor(getResources().getColor(R.color.white));
		}
		// The title passed in is shown at once, so the header is not blank while loading.
		if (!TextUtils.isEmpty(threadTitle)) {
			tv_title.setText(threadTitle);
		}
		// 文书不能回复、点赞
		if (isDoc) {
			title.setText("文书");
			tv_reply.setVisibility(View.GONE);
			tv_zan.setVisibility(View.GONE);
			// Documents have no reply section, so its heading is hidden as well.
			findViewById(R.id.threadcontent_replyhead).setVisibility(View.GONE);
		}
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				sv_content.setVisibility(View.GONE);
				getData();
			}
		});
	}

	/**
	 * 载入帖子详情；解析在工作线程里进行，结果交给mHandler
	 */
	private void getData() {
		// The id is appended directly; for id 123 a document loads URL_WS_DETAIL + "123".
		String url = (isDoc ? ApiConfig.URL_WS_DETAIL : ApiConfig.URL_GETNEWSDETAIL)
				+ threadID;
		Log.i(TAG, "帖子详情地址:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						new Thread() {
							public void run() {
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									// threadDetail is assigned on the worker thread, and the views
									// use it only after message 1 arrives.
									threadDetail = ThreadDao.getThreadDatail(response);
									mHandler.sendEmptyMessage(1);
								} else {
									mHandler.obtainMessage(2, JSONUtils.getString(response,
											"msg", "帖子不存在或已被删除")).sendToTarget();
								}
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						// A network error shows the fail view directly, without a dialog.
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						sv_content.setVisibility(View.GONE);
					}
				});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Requires a loaded threadDetail; clearing both containers first lets a reload replace the
	 * earlier content instead of adding to it.
	 */
	private void showThread() {
		tv_title.setText(threadDetail.getTitle());
		tv_info.setText(threadDetail.getAuthorName() + "  "
				+ threadDetail.getPublishDate() + "  浏览 "
				+ threadDetail.getViewCount());
		tv_zan.setText("赞(" + threadDetail.getDigNum() + ")");

		ll_body.removeAllViews();
		for (ImgAndTxtEntity entity : threadDetail.getContentList()) {
			// A part with both an image and text adds the image first and then the text.
			if (!TextUtils.isEmpty(entity.getImg())) {
				final String img = entity.getImg();
				ImageView iv = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Margins, minimum height and padding are raw pixel values.
				lp.topMargin = 8;
				lp.bottomMargin = 8;
				iv.setLayoutParams(lp);
				iv.setAdjustViewBounds(true);
				iv.setMinimumHeight(160);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// 点图片看大图
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityJumpControl.getInstance(ThreadContentActivity.this)
								.gotoImagePagerWithActivity(threadID, img,
										threadDetail);
					}
				});
				ll_body.addView(iv);
				ImageLoader.getInstance().displayImage(img, iv,
						displayImageOptions);
			}
			if (!TextUtils.isEmpty(entity.getTxt())) {
				TextView tv = new TextView(this);
				tv.setText(entity.getTxt());
				tv.setTextSize(textSize);
				// Adds 6 pixels between lines, with a line-height multiplier of 1.
				tv.setLineSpacing(6, 1);
				tv.setTextColor(getResources().getColor(
						isNight ? R.color.white : R.color.black_gray));
				tv.setPadding(0, 6, 0, 6);
				ll_body.addView(tv);
			}
		}

		ll_replies.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (final ReplyDetail reply : threadDetail.getReplyList()) {
			// The row is inflated against ll_replies so it gets proper layout params, but it is
			// attached only by the addView below.
			View item = inflater.inflate(R.layout.threadcontent_reply_item,
					ll_replies, false);
			((TextView) item.findViewById(R.id.reply_item_author))
					.setText(reply.getAuthorName());
			((TextView) item.findViewById(R.id.reply_item_floor)).setText(reply
					.getFloor() + "楼");
			((TextView) item.findViewById(R.id.reply_item_time)).setText(reply
					.getReplyTime());
			((TextView) item.findViewById(R.id.reply_item_dig)).setText("赞 "
					+ reply.getDigNum());
			StringBuilder body = new StringBuilder();
			// Only the text parts are joined, one per line, and images are skipped; parts "a", an
			// image and "b" give "a\nb".
			for (ImgAndTxtEntity entity : reply.getContentList()) {
				if (!TextUtils.isEmpty(entity.getTxt())) {
					if (body.length() > 0) {
						body.append("\n");
					}
					body.append(entity.getTxt());
				}
			}
			TextView tv_body = (TextView) item.findViewById(R.id.reply_item_body);
			tv_body.setText(body.toString());
			// Reply text is two sizes smaller, so the default 17 becomes 15.
			tv_body.setTextSize(textSize - 2);
			TextView tv_comment = (TextView) item
					.findViewById(R.id.reply_item_comment);
			tv_comment.setText("评论(" + reply.getPostcount() + ")");
			// 查看、发表这一楼的评论
			tv_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ThreadContentActivity.this,
							CommentListActivity.class);
					// The comment screen gets the whole thread, its reply list and the floor to
					// show.
					intent.putExtra("thread", threadDetail);
					intent.putExtra("replylist", threadDetail.getReplyList());
					intent.putExtra("floor", reply.getFloor());
					startActivity(intent);
				}
			});
			ll_replies.addView(item);
		}
		// The "no replies" note is for threads only; documents never show it.
		tv_noreply.setVisibility(threadDetail.getReplyList().size() == 0
				&& !isDoc ? View.VISIBLE : View.GONE);
	}

	// 初始化收藏状态
	private void initCollectStatus() {
		try {
			// Any nonzero count of stored rows with this id means collected; if the query throws,
			// the previous flag is kept.
			isCollected = contentService.getCountByNewsId(threadID) != 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_collect.setText(isCollected ? "已收藏" : "收藏");
	}

	// 记入浏览历史：话题类，记录类型为打开时带来的type
	private void insertHistory() {
		// The same type 12 and wsType are set before collecting in onClick, so history and
		// collection records match.
		threadDetail.setType(12);
		threadDetail.setWsType(type);
		IsLookedUtil.isLookedStatus(threadDetail, this, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 评论页发表过评论，重新载入以显示新的评论数
		if (threadDetail != null && tempCommentNum > 0) {
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			goBack();
			return;
		}
		// 帖子载入之前其余按钮不起作用
		if (threadDetail == null) {
			return;
		}
		if (v == tv_reply) {
			// The first argument is 0 and the thread title is passed along with the detail.
			ActivityJumpControl.getInstance(this).gotoThreadReplyActivity(0,
					threadID, threadDetail.getTitle(), threadDetail);
		} else if (v == tv_zan) {
			clickZan();
		} else if (v == tv_collect) {
			try {
				// If the database call throws, the lines after it are skipped, so the flag and
				// label keep their old state.
				if (isCollected) {
					contentService.deleteByContentID(threadID);
					ToastUtil.showShortToast(this, "已取消收藏");
					isCollected = false;
					tv_collect.setText("收藏");
				} else {
					threadDetail.setType(12);
					threadDetail.setWsType(type);
					contentService.insert(threadDetail, false);
					ToastUtil.showShortToast(this, "收藏成功");
					isCollected = true;
					tv_collect.setText("已收藏");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == tv_share) {
			ShareDialog dialog = new ShareDialog(this, threadDetail, null, type,
					"0");
			// The gravity is set before show(); setLayout runs after show() so the full width
			// applies to the window that is shown.
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * 点赞
	 */
	private void clickZan() {
		// URL_ZAN must already end with "?" or "&", since "threadid=" is appended directly.
		String url = ApiConfig.URL_ZAN + "threadid=" + threadID;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (JSONUtils.getInt(response, "ret", 1) == 0) {
							// The server's DigNum is used when present, otherwise the local count
							// plus one, so 5 becomes 6.
							threadDetail.setDigNum(JSONUtils.getInt(response,
									"DigNum", threadDetail.getDigNum() + 1));
							tv_zan.setText("赞(" + threadDetail.getDigNum() + ")");
							ToastUtil.showShortToast(ThreadContentActivity.this,
									"点赞成功");
						} else {
							ToastUtil.showShortToast(ThreadContentActivity.this,
									JSONUtils.getString(response, "msg", "点赞失败"));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showShortToast(ThreadContentActivity.this,
								"网络错误!");
					}
				});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * 从启动广告进来时返回首页，其余直接关闭
	 */
	private void goBack() {
		// Opened from the launch ad, there is no screen underneath to return to, so it goes to the
		// main screen.
		if ("StartLogoActivity".equals(fromWhere)) {
			ActivityJumpControl.getInstance(this).gotoMainActivity();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same rule as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 回帖成功后重新载入，显示新回复
		if (requestCode == 1 && resultCode == 2) {
			getData();
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
