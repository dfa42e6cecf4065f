/*
 * Lets the user compose a new thread for the forum named by the "forumid" and "forumname" extras,
 * with a title, body, an original-work checkbox and up to three toolbar photos. onClick
 * URL-encodes both fields on every click, then either leaves, confirming if anything was typed, or
 * validates and packs a PostPost for PostTask. PostTask wraps a background BBSBusiness call in a
 * progress dialog and shows success, the server's message, or a generic failure; the success
 * dialog's OK button closes the screen. onActivityResult feeds picked images to the toolbar.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.business.BBSBusiness;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.dialog.DialogConfirm;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.model.baseEntity.ResultWithMessage;
import com.dalnolia.model.bbsEntity.PostPost;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.ui.base.InputToolBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostThreadActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mTitileEditText;

	private EditText mContentEditText;

	private PostPost mPostPost;

	/**
	 * 底部工具栏
	 */
	private InputToolBar mToolBar = null;
	/**
	 * 工具栏视图
	 */
	private View mInputToolBar = null;

	CheckBox mIsOriginal;

	int mOriginal = 0;

	/**
	 * Stays null when no user is logged in, and is then passed to PostPost as it is.
	 */
	private String mToken = null;

	User mUser = null;

	DialogProgress mProgress = null;

	private String forumName;
	/**
	 * Target forum; defaults to 0 when the intent carries no "forumid" extra.
	 */
	int mForumID;

	private TextView tv_title, tv_back, right_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_post);

		mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			mToken = mUser.getUsertoken();
		}
		Intent intent = this.getIntent();
		mForumID = intent.getIntExtra("forumid", 0);
		forumName = intent.getStringExtra("forumname");

		// 工具栏
		mInputToolBar = (View) findViewById(R.id.input_tool_bar_post);
		// 初始化 回复工具
		mToolBar = new InputToolBar(this, mInputToolBar, 3);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(forumName);
		// 提交
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("提交");
		right_text.setOnClickListener(this);
		// 返回
		tv_back = (TextView) findViewById(R.id.back);
		tv_back.setOnClickListener(this);
		mTitileEditText = (EditText) findViewById(R.id.fatie_title);
		mContentEditText = (EditText) findViewById(R.id.fatie_neirong);
		mIsOriginal = (CheckBox) this.findViewById(R.id.post_original_check);
	}

	@Override
	public void onClick(View v) {
		// Both start empty, so a field left unset because encoding threw still reads as empty and
		// fails validation below.
		String postTitle = "";
		String postContent = "";
		try {
			// Encoding happens before validation, so the checks compare encoded text; for example
			// "my post" becomes "my+post", while blank input stays "" and is still caught.
			postTitle = URLEncoder.encode(mTitileEditText.getText().toString()
					.trim(), "utf-8");
			postContent = URLEncoder.encode(mContentEditText.getText()
					.toString().trim(), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		switch (v.getId()) {
		case R.id.back:
			// The first test is true only when the encoded title is empty, so together with the
			// content test the screen closes at once only when both fields are blank.
			if ("".endsWith(postTitle) && "".equals(postContent)) {
				finish();
			} else {
				DialogConfirm confirm = new DialogConfirm(this, "发帖提醒",
						"您的帖子尚未发布，是否取消？");
				confirm.setClickListener(new DialogConfirm.ClickHandler() {
					@Override
					public void onOkClick() {
						mTitileEditText.setText("");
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
		case R.id.right_text:
			// Title is checked before content, so a post missing both reports only the missing
			// title.
			if ("".equals(postTitle)) {
				DialogAlert alert = new DialogAlert(this, "发帖提醒", "帖子标题不能为空!");
				alert.show();
			} else if ("".equals(postContent)) {
				DialogAlert alert = new DialogAlert(this, "发帖提醒", "帖子内容不能为空!");
				alert.show();
			} else {
				// 是否是原创
				if (mIsOriginal.isChecked()) {
					mOriginal = 1;
				} else {
					mOriginal = 0;
				}
				mPostPost = new PostPost(postTitle, postContent, mForumID,
						mToken, mOriginal);
				mPostPost.setImage(mToolBar.getPhotoBitmap());
				mPostPost.setImage1(mToolBar.getPhoto1Bitmap());
				mPostPost.setImage2(mToolBar.getPhoto2Bitmap());
				new PostTask().execute(mPostPost);
			}
			break;
		}

	}

	public class PostTask extends AsyncTask<PostPost, String, ResultWithMessage> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = DialogProgress.show(PostThreadActivity.this, "发帖中...");
		}

		@Override
		protected ResultWithMessage doInBackground(PostPost... params) {
			// Only the single PostPost passed by onClick is read.
			PostPost postThread = params[0];
			BBSBusiness post = new BBSBusiness(PostThreadActivity.this);
			// Logs the forum ID actually sent, which is 0 when the launching intent had no
			// "forumid" extra.
			Log.i("PostThreadActivity", "ForumID--" + postThread.getForumID());
			ResultWithMessage result = post.getPostThreadResult(
					postThread.getTitle(), postThread.getContent(),
					postThread.getForumID(), postThread.getOriginal(),
					postThread.getUserToken(), postThread.getImage(),
					postThread.getImage1(), postThread.getImage2());
			if (result == null)
				return null;
			return result;
		}

		@Override
		protected void onPostExecute(ResultWithMessage result) {
			super.onPostExecute(result);
			// The progress dialog from onPreExecute is dismissed before any outcome dialog
			// appears.
			mProgress.dismiss();
			if (result != null) {
				if (result.getResult()) {
					DialogAlert show = new DialogAlert(PostThreadActivity.this,
							"发帖提示", "发帖成功");
					show.setOnClickListener(new DialogAlert.OnOKClickListener() {

						@Override
						public void onOKClick() {
							// The screen closes only through the OK button of the success dialog;
							// failure dialogs leave the draft in place for another try.
							finish();
						}
					});
					show.show();
				} else {
					new DialogAlert(PostThreadActivity.this, "发帖提示", "发帖失败！失败原因:"
							+ result.getMessage()).show();
				}
			} else {
				new DialogAlert(PostThreadActivity.this, "发帖提示", "发帖失败")
						.show();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the toolbar before the base class so images picked in activities it
		// started are stored for the next submit.
		mToolBar.getBitmapFile(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected String getPageTag() {
		return "PostThreadActivity";
	}

}
