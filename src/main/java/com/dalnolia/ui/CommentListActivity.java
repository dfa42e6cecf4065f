/*
 * Shows one reply of a thread as a header row followed by its paged comment list, and lets the
 * signed-in user post a new comment to that reply. onCreate runs initData, which reads the user
 * and the intent extras and builds the header entry cle1. It then runs initView to wire the
 * pull-to-refresh list, and getData to fetch page 1. Each list response is parsed on a new worker
 * thread into clre and cleTempList, which then posts a numeric code to mHandler. On the main
 * thread that handler rebuilds or appends to cleList and resets the pull state. A successful
 * comment post reloads page 1 through the same handler.
 */
package com.dalnolia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.adapter.CommentListAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.AppManager;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.model.CommentEntity.CommentListEntity;
import com.dalnolia.model.CommentEntity.CommentListRetEntity;
import com.dalnolia.model.bbsEntity.ReplyDetail;
import com.dalnolia.model.bbsEntity.ThreadDetail;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.JsonPaser;
import com.dalnolia.utils.ToastUtil;
import com.dalnolia.widget.MyListView;
import com.dalnolia.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 评论Activity
 * 
 */
public class CommentListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{

	private static final String TAG = "CommentListActivity";
	private TextView title, back;
	/**
	 * Reply picked by floor in initData; its post count is read again after each successful
	 * comment to recompute the header's count.
	 */
	private ReplyDetail replyDetail;
	private String postid;
	private int floor;
	private ArrayList<ReplyDetail> replylist;
	private EditText et_comment;
	private Button btn_comment;
	private String comment;
	private ThreadDetail thread;
	
	/**
	 * Rows held by the adapter; each full rebuild puts cle1 at index 0 followed by the fetched
	 * comments.
	 */
	private List<CommentListEntity> cleList = new ArrayList<CommentListEntity>();
	/**
	 * Last page fetched, replaced on a worker thread before the handler message that reads it is
	 * sent.
	 */
	private List<CommentListEntity> cleTempList = new ArrayList<CommentListEntity>();
	/**
	 * Last parsed list response; onLoadMore adds one to its page index to pick the next page.
	 */
	private CommentListRetEntity clre= new CommentListRetEntity();
	private CommentListAdapter clAdapter;
	/**
	 * Header row built from replyDetail in initData and kept at the top of every rebuilt list.
	 */
	private CommentListEntity cle1 = new CommentListEntity();
	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;
	private User mUser;
	private MyListView lv_comment;
	DialogProgress mProgress;
	
	/**
	 * Created on the main thread with no Looper argument, so its messages run there, and every UI
	 * change after a request goes through it. Codes: 0 ends loading with no new rows, 1 is the
	 * initial load, 2 a refresh, 3 an appended page, 6 an empty first page, and 9 and 10 are the
	 * comment post result.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Removing the footer stops further pull-up loads until onRefresh adds it back.
				lv_comment.removeFooter(true);
				onLoad();
				break;
			case 1:
				// Rebuilding with a fresh adapter drops any pages loaded earlier.
				cleList.clear();
				cleList.add(0, cle1);
				cleList.addAll(cleTempList);
				clAdapter = new CommentListAdapter(CommentListActivity.this, cleList);
				lv_comment.setAdapter(clAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				lv_comment.setVisibility(View.VISIBLE);
				break;
			case 2:
				cleList.clear();
				cleList.add(0, cle1);
				cleList.addAll(cleTempList);
				clAdapter = new CommentListAdapter(CommentListActivity.this, cleList);
				lv_comment.setAdapter(clAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				lv_comment.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case 3:
				// Appends to the list the current adapter already holds, so notifyDataSetChanged
				// is enough; this uses the adapter set by an earlier case 1 or 2.
				cleList.addAll(cleTempList);
				clAdapter.notifyDataSetChanged();
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				lv_comment.setVisibility(View.VISIBLE);
				onLoad();
				break;
			// Sent when page 1 comes back with a non-zero ret, so only the header row is shown.
			case 6:
				lv_comment.removeFooter(true);
				cleList.clear();
				cleList.add(0, cle1);
				clAdapter = new CommentListAdapter(CommentListActivity.this, cleList);
				lv_comment.setAdapter(clAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				lv_comment.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case 9:
				et_comment.setText("");
				// The counter is static on ThreadContentActivity, so the increment is seen there
				// too; e.g. postcount 5 with the counter going from 1 to 2 makes the header show
				// 7.
				ThreadContentActivity.tempCommentNum++;
				cle1.setCommentNum(String.valueOf(replyDetail.getPostcount()+ThreadContentActivity.tempCommentNum));
				// Reloads page 1 with code 1 so the new comment appears in a rebuilt list.
				getData(1,1,postid);
				closeKeyboard(CommentListActivity.this);
				ToastUtil.showShortToast(CommentListActivity.this, "评论成功");
				break;
			case 10:
				closeKeyboard(CommentListActivity.this);
				ToastUtil.showShortToast(CommentListActivity.this, "评论失败,请稍候重试");
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentlist);
		AppManager.getAppManager().addActivity(this);
		initData();
		// When no user is stored, initData has already opened the login screen and finished, so
		// the views are never set up.
		if (mUser == null) {
			return;
		}
		initView();
		getData(1,1,postid);
	}

	private void initData() {
		mUser = UserManager.getUserManager(this).getUser();
		if (mUser == null) {
			startActivity(new Intent(this, UserLoginActivity.class));
			finish();
			return;
		}
		thread = (ThreadDetail) getIntent().getSerializableExtra("thread");
		replylist = (ArrayList<ReplyDetail>)getIntent().getSerializableExtra("replylist");
		floor = getIntent().getIntExtra("floor", 0);
		// postid and cle1 are filled only when floor is 1 or more; the loop stops at the first
		// reply whose floor equals it.
		if(floor-1>=0){
			int i=0;
			for(i=0;i<replylist.size();i++){
				if(floor==replylist.get(i).getFloor()){
					break;
				}
			}
			replyDetail = replylist.get(i);
			Log.i(TAG, "第一条..."+replyDetail);
			postid = String.valueOf(replyDetail.getPostID());
			cle1.setPostID(postid);
			// Only the text of the first content item becomes the header body.
			cle1.setBody(replyDetail.getContentList().get(0).getTxt());
			cle1.setDigNum(String.valueOf(replyDetail.getDigNum()));
			cle1.setFace("");
			cle1.setPostAuthor(replyDetail.getAuthorName());
			cle1.setPostDate(replyDetail.getReplyTime());
			// Same formula the handler uses after each successful comment.
			cle1.setCommentNum(String.valueOf(replyDetail.getPostcount()+ThreadContentActivity.tempCommentNum));
		}
	}

	private void initView() {
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		title = (TextView) findViewById(R.id.title);
		title.setText("评论详情");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);

		lv_comment = (MyListView) findViewById(R.id.lv_comment);
		lv_comment.setPullLoadEnable(true);
		lv_comment.setPullRefreshEnable(true);
		lv_comment.setXListViewListener(this);
		
		// Tapping the failure view shows the loading view again and retries page 1 with code 1.
		loadFaillayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				lv_comment.setVisibility(View.GONE);
				getData(1,1,postid);
				
			}
		});
		
		

	}

	@Override
	public void onRefresh() {
		// Pull-up loading stays off during a refresh until onLoad turns it back on; the footer is
		// added back because code 0 may have removed it.
		lv_comment.setPullLoadEnable(false);
		getData(2,1,postid);
		lv_comment.addFooter();
	}

	@Override
	public void onLoadMore() {
		// Pull-down refresh stays off while a page loads, until onLoad turns it back on.
		lv_comment.setPullRefreshEnable(false);
		if (cleList == null) {
			lv_comment.removeFooter(true);
		} else {
			// The next page is one past the page index of the last response, e.g. PageIndex 2
			// after page 1; code 3 makes the handler append rather than rebuild.
			getData(3,Integer.valueOf(clre.getPageIndex()) + 1,postid);
		}
	}

	/**
	 * Stops both pull states and stamps the refresh time in yyyy-MM-dd HH:mm form, with a fixed
	 * text if formatting throws. It then turns both pull directions back on after onRefresh or
	 * onLoadMore switched one off.
	 */
	private void onLoad() {
		lv_comment.stopRefresh();
		lv_comment.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			lv_comment.setRefreshTime(df.format(date));
		} catch (Exception e) {
			lv_comment.setRefreshTime("刚刚");
		}
		lv_comment.setPullLoadEnable(true);
		lv_comment.setPullRefreshEnable(true);
	}
	
	/**
	 * mLoadStatus is the handler code sent when ret is "0", so one request serves the initial load
	 * (1), refresh (2) and load more (3). The URL is URL_COMMENT_LIST with postid appended, then
	 * the PageIndex parameter.
	 */
	private void getData(final int mLoadStatus,final int pageIndex,String postid) {
		String url = ApiConfig.URL_COMMENT_LIST + postid + "&PageIndex="
				+ pageIndex;
		Log.i(TAG, "回复评论列表地址:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						final String result = response.toString();
						Log.i(TAG, "回复评论列表:" + result);
						// Parsing runs off the main thread; the handler reads clre and cleTempList
						// only after this thread posts its message.
						new Thread() {
							public void run() {
								clre = JsonPaser.getObjectDatas(CommentListRetEntity.class, result);
								// Only ret "0" counts as success; otherwise page 1 shows the
								// header alone and later pages end loading.
								if ("0".equals(clre.getRet())) {
									cleTempList = JsonPaser.getArrayDatas(CommentListEntity.class, clre.getContent());
									// Only page 2 is filtered against rows already shown; e.g.
									// fetched [a,b,c] with b already in cleList leaves [a,c].
									if(pageIndex==2){
										int length = cleTempList.size();
										// Walks backwards so that remove(i) does not shift entries
										// not yet checked. Entries are matched against cleList
										// by equal getPostID().
										for(int i=length-1;i>=0;i--){
											CommentListEntity cle1 = cleTempList.get(i);
											for(CommentListEntity cle:cleList){
												if(cle1.getPostID().equals(cle.getPostID())){
													cleTempList.remove(i);
													break;
												}
											}
										}
									}
									mHandler.sendEmptyMessage(mLoadStatus);
								} else if(pageIndex==1){     //评论列表这次请求刷新
									mHandler.sendEmptyMessage(6);
								}
								else{     //评论列表这次请求上拉加载跟没有跟多数据的情况相同
									mHandler.sendEmptyMessage(0);
								}
								super.run();
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						// Code 0 ends the pull state; the failure view then replaces the list
						// until it is tapped to retry.
						mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						lv_comment.setVisibility(View.GONE);
					}
				});
		// Caching is off, so each refresh or page load goes to the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		if(v == btn_comment){
			submitComment();
		}
		if(v==back){
			finish();
		}

	}

	/**
	 * 提交评论
	 */
	private void submitComment() {
		String usertoken = "";
		// Trimming makes whitespace-only input count as empty.
		comment = et_comment.getText().toString().trim();
		if(comment==null || "".equals(comment)){
			ToastUtil.showShortToast(this, "评论内容不能为空!");
			return;
		}
		mProgress = DialogProgress.show(this, "提交中...");
		try {
			// Body and token are URL-encoded as gb2312; if that charset is unsupported, the body
			// stays as typed and the token stays empty.
			comment = URLEncoder.encode(comment, "gb2312");
			usertoken = URLEncoder.encode(mUser.getUsertoken(), "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// All fields go in the query string of a GET; threadid comes from the thread extra, and
		// title and emoticon are sent empty.
		String url = ApiConfig.URL_REPLY_PINGLUN+"usertoken="+usertoken+"&threadid="+thread.getThreadID()+"&postid="+postid+"&body="+comment+"&title=&emoticon=";
		// 日志中不输出用户令牌
		Log.i(TAG, "回复评论url:"+url.replace("usertoken="+usertoken, "usertoken=***"));
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
			new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(final JSONObject response) {
					Log.i(TAG, "回复评论信息:"+response.toString());
					new Thread(){

						@Override
						public void run() {
							// A missing ret defaults to 1, so it is reported as a failure through
							// code 10.
							if(JSONUtils.getInt(response, "ret", 1)==0){
								mHandler.sendEmptyMessage(9);
							}else{
								mHandler.sendEmptyMessage(10);
							}
							super.run();
						}
						
					}.start();
					// The progress dialog is dismissed on both the success and the error path.
					mProgress.dismiss();
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.i(TAG, "回复评论失败:" + error.toString());
					mHandler.sendEmptyMessage(10);
					mProgress.dismiss();
				}
			});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}
	
	/**
	 * 软键盘打开时将其关闭
	 */
	public static void closeKeyboard(Activity activity) {
		// Hides the soft keyboard only when the input method reports itself active, using the
		// window of the view that currently has focus.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(
					activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	protected String getPageTag() {
		return TAG;
	}

}
