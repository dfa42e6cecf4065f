/*
 * Lets the user write a reply to the thread passed in the launching intent and submit it with up
 * to three photos from the input toolbar. onCreate reads the logged-in user's token and ID and the
 * thread, then wires the views. onClick either leaves, asking first if text was typed, or builds a
 * ReplyPost and hands it to PostTask. PostTask shows a progress dialog, posts through BBSBusiness
 * off the UI thread, then reports the outcome; on success it awards points and returns result code
 * 2 when the success dialog is cancelled. onActivityResult forwards results to the toolbar so its
 * photo slots get filled.
 */
package com.dalnolia.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.business.BBSBusiness;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.dialog.DialogConfirm;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.model.baseEntity.ResultWithMessage;
import com.dalnolia.model.bbsEntity.ReplyPost;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.ui.base.InputToolBar;
import com.dalnolia.utils.JifenUtil;

public class PostReplyActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 底部工具栏
	 */
	private InputToolBar mToolBar = null;
	/**
	 * 工具栏视图
	 */
	private View mInputToolBar = null;

	private EditText mContentEditText;

	private ReplyPost mPostReply;

	/**
	 * Token and user ID of the logged-in user; both stay null when no user is stored and are then
	 * passed to ReplyPost as they are.
	 */
	private String mToken;

	private String mUid;

	/**
	 * Thread being replied to, read from the "thread" serializable extra; initView and the submit
	 * path both dereference it, so the extra must be present.
	 */
	ThreadDetail_Base thread;

	int floor;

	User mUser = null;

	/**
	 * Shared through a field because the dialog is created in PostTask.onPreExecute and dismissed
	 * in a later, separate callback, onPostExecute.
	 */
	DialogProgress mProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_reply);
		mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			mToken = mUser.getUsertoken();
			mUid = mUser.getUserID();
		}
		Intent intent = this.getIntent();
		floor = intent.getIntExtra("floor", 0);

		thread = (ThreadDetail_Base) intent
				.getSerializableExtra("thread");
		// 工具栏
		mInputToolBar = (View) findViewById(R.id.input_tool_bar_post);
		// 初始化 回复工具
		mToolBar = new InputToolBar(this, mInputToolBar, 3);
		initView();
	}

	private void initView() {
		ImageView mBack = (ImageView) findViewById(R.id.details_imageview_gohome);
		mBack.setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.txTitleCaption);
		// One specific thread ID switches the caption to the feedback title; every other thread
		// gets the reply title.
		if (thread.getThreadID() == 8291109) {
			mTitle.setText("意见反馈");
		} else {
			mTitle.setText("回帖");
		}
		Button mAction = (Button) findViewById(R.id.txTitleRightButton);
		mAction.setOnClickListener(this);
		mContentEditText = (EditText) findViewById(R.id.neirong);

	}

	@Override
	public void onClick(View v) {
		// Trimmed once before the switch so both buttons test the same text; input made only of
		// spaces counts as empty.
		String postContent = mContentEditText.getText().toString().trim();
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
			if ("".equals(postContent)) {
				finish();
			} else {
				DialogConfirm confirm = new DialogConfirm(this, "提醒",
						"您的内容尚未提交，是否取消？");
				confirm.setClickListener(new DialogConfirm.ClickHandler() {
					@Override
					public void onOkClick() {
						mContentEditText.setText("");
						finish();
					}

					@Override
					public void onCancelClick() {
					}
				});
				confirm.show();
			}
			break;
		case R.id.txTitleRightButton:
			if ("".equals(postContent)) {
				DialogAlert alert = new DialogAlert(this, "提醒", "内容不能为空!");
				alert.show();
			} else {
				mPostReply = new ReplyPost(postContent,
						thread.getThreadID(), mToken, mUid);
				// All three toolbar slots are copied whatever they hold, and the task forwards
				// them unchanged to the business call.
				mPostReply.setImage(mToolBar.getPhotoBitmap());
				mPostReply.setImage1(mToolBar.getPhoto1Bitmap());
				mPostReply.setImage2(mToolBar.getPhoto2Bitmap());
				new PostTask().execute(mPostReply);
			}
			break;
		}
	}

	public class PostTask extends AsyncTask<ReplyPost, String, ResultWithMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = DialogProgress.show(PostReplyActivity.this, "发表中...");
		}

		@Override
		protected ResultWithMessage doInBackground(ReplyPost... params) {
			// Only the first argument is read; onClick always passes exactly one ReplyPost.
			ReplyPost replyThread = params[0];
			BBSBusiness post = new BBSBusiness(PostReplyActivity.this);
			ResultWithMessage result = post.getPostThreadResult(
					replyThread.getContent(), replyThread.getThreadID(),
					replyThread.getUserToken(), replyThread.getmUid(),
					replyThread.getImage(), replyThread.getImage1(), replyThread.getImage2());
			if (result == null)
				return null;
			return result;
		}

		@Override
		protected void onPostExecute(ResultWithMessage result) {
			super.onPostExecute(result);
			// onPreExecute runs before this on the UI thread, so the progress dialog is set by the
			// time it is dismissed here.
			mProgress.dismiss();
			if (result != null) {
				if (result.getResult()) {
					DialogAlert dialog = new DialogAlert(PostReplyActivity.this,
							"提示", "提交成功");
					User user = UserManager.getUserManager(PostReplyActivity.this).getUser();
					if(user != null){
						// Points are credited only after a successful post and only when a user is
						// still stored.
						JifenUtil.addJifen("7",user.getUserType(),user.getUserID());
					}
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Result code 2 reaches the caller only when the success dialog is
							// cancelled; the back-button path finishes without calling setResult.
							setResult(2);
							finish();
						}
					});
					dialog.show();
				} else {
					new DialogAlert(PostReplyActivity.this, "提示", "提交失败！"
							+ result.getMessage()).show();
				}
			} else {
				new DialogAlert(PostReplyActivity.this, "提示", "提交失败")
						.show();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The toolbar sees each result before the base class, so photos chosen in activities it
		// started are stored in its slots.
		mToolBar.getBitmapFile(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected String getPageTag() {
		return "PostReplyActivity";
	}

}
