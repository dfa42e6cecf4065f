/*
 * Shows the logged-in user's profile and verification state, lets the user replace the avatar, and
 * sends each menu entry to its page. onCreate first draws the cached user, then getData asks the
 * server for fresh data as request 0. onAnswer merges that data, redraws, and for a failed
 * verification chains request 1 to fetch the reason. Tapping the avatar opens an image picker;
 * onActivityResult reads the picked image into bytes, and uploadFace posts them with its own
 * AsyncHttpClient and saves the returned face URL. instance holds the live page and is cleared in
 * onDestroy.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.ui.base.BaseUserActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 用户中心：头像、资料、实名认证状态，以及我的消息、帖子、通知、签到、修改密码、账号绑定等入口
 */
public class UserCenterActivity extends BaseUserActivity implements
		View.OnClickListener {

	private static final String TAG = "UserCenterActivity";
	/**
	 * Request code of the avatar picker, matched in onActivityResult.
	 */
	private static final int REQUEST_PICK_FACE = 1;
	/**
	 * Set in onCreate before the login check, so it also points at a page that init is about to
	 * finish; onDestroy clears it.
	 */
	public static UserCenterActivity instance;

	private ImageView iv_face; // 头像，点击更换
	private TextView tv_name, tv_type, tv_phone, tv_rzstate, tv_rzfail;
	private View btn_renzheng; // 去认证
	/**
	 * Last CheckState from the server, "0" when the key is missing; only onAnswer writes it.
	 */
	private String checkState = "";
	/**
	 * Progress dialog of the avatar upload, separate from the base class's private dialog used by
	 * request.
	 */
	DialogProgress mProgress;

	/**
	 * Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel) and not
	 * rescaled.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.NONE)
			.resetViewBeforeLoading(false).considerExifParams(false).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// When init returns false, user is null and the page is already finishing, so the steps
		// below would fail.
		if (init(R.layout.ui_user_center, "用户中心")) {
			initView();
			showUser();
			getData();
		}
	}

	private void initView() {
		iv_face = (ImageView) findViewById(R.id.iv_uc_face);
		iv_face.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_uc_name);
		tv_type = (TextView) findViewById(R.id.tv_uc_type);
		tv_phone = (TextView) findViewById(R.id.tv_uc_phone);
		tv_rzstate = (TextView) findViewById(R.id.tv_uc_rzstate);
		tv_rzfail = (TextView) findViewById(R.id.tv_uc_rzfail);
		btn_renzheng = findViewById(R.id.btn_uc_renzheng);
		btn_renzheng.setOnClickListener(this);
		// Each id here is wired to this listener, and onClick's switch decides the target page; a
		// new entry needs both an id here and a case there.
		int[] entries = { R.id.uc_msg, R.id.uc_mypost, R.id.uc_myreply,
				R.id.uc_myfriend, R.id.uc_mymsg, R.id.uc_sysmsg,
				R.id.uc_mynotice, R.id.uc_noticereply, R.id.uc_noticeaboutme,
				R.id.uc_noticenewthread, R.id.uc_sign, R.id.uc_alertpwd,
				R.id.uc_binding };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
	}

	private void showUser() {
		tv_name.setText(user.getUserName());
		// Type "1" shows lawyer, "6" shows judge, and any other value, including null, shows
		// ordinary user.
		if ("1".equals(user.getUserType())) {
			tv_type.setText("认证律师");
		} else if ("6".equals(user.getUserType())) {
			tv_type.setText("认证法官");
		} else {
			tv_type.setText("普通用户");
		}
		// A null or empty face URL falls back to the bundled default avatar.
		if (TextUtils.isEmpty(user.getFace())) {
			iv_face.setImageResource(R.drawable.toux);
		} else {
			ImageLoader.getInstance().displayImage(user.getFace(), iv_face,
					options);
		}
	}

	/**
	 * 用户资料和认证状态
	 */
	private void getData() {
		request(ApiConfig.URL_GETRZINFO + user.getUserID(), 0, "获取用户信息失败",
				false);
	}

	/**
	 * 0: 用户资料，认证状态0未认证，1审核中，2已认证，3认证失败（再取失败原因）；1: 认证失败原因
	 */
	@Override
	protected void onAnswer(int what, JSONObject response) {
		// Reset before either answer is handled; states 1 and 2 below hide the button again, and
		// request 1 shows the reason text again.
		tv_rzfail.setVisibility(View.GONE);
		btn_renzheng.setVisibility(View.VISIBLE);
		// The reason answer only fills tv_rzfail; the other views keep what request 0 drew.
		if (what == 1) {
			tv_rzfail.setText("失败原因：" + JSONUtils.getString(response, "msg", ""));
			tv_rzfail.setVisibility(View.VISIBLE);
			return;
		}
		// The profile is the first object of the content array.
		JSONObject info = response.optJSONArray("content").optJSONObject(0);
		// Each key falls back to the current cached value, so missing keys leave the field as it
		// was; these changes are kept in memory only and are not saved through UserManager here.
		user.setUserName(JSONUtils.getString(info, "UserName", user.getUserName()));
		user.setUserType(JSONUtils.getString(info, "UserType", user.getUserType()));
		user.setFace(JSONUtils.getString(info, "face", user.getFace()));
		showUser();
		tv_phone.setText(JSONUtils.getString(info, "Telephone", ""));
		// Example: CheckState "3" shows the failed state, keeps the button visible and sends
		// request 1 for the reason; an unlisted value such as "5" shows unverified.
		checkState = JSONUtils.getString(info, "CheckState", "0");
		if ("2".equals(checkState)) {
			tv_rzstate.setText("已认证");
			btn_renzheng.setVisibility(View.GONE);
		} else if ("1".equals(checkState)) {
			tv_rzstate.setText("审核中");
			btn_renzheng.setVisibility(View.GONE);
		} else if ("3".equals(checkState)) {
			tv_rzstate.setText("认证失败");
			// Runs without a progress dialog; what 1 sends the answer to the reason branch at the
			// top of onAnswer.
			request(ApiConfig.URL_RZ_FAIL + user.getUserID(), 1, "", false);
		} else {
			tv_rzstate.setText("未认证");
		}
	}

	/**
	 * 上传头像
	 */
	private void uploadFace(byte[] image) {
		// Shown before the post and dismissed at the start of both callbacks.
		mProgress = DialogProgress.show(this, "上传中...");
		RequestParams params = new RequestParams();
		// Sent as the multipart field "file", always named face.jpg with an image/jpeg type,
		// whatever the format of the picked image.
		params.put("file", new ByteArrayInputStream(image), "face.jpg",
				"image/jpeg");
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(ApiConfig.URL_UPLOAD_USERHEAD + user.getUserID(), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						mProgress.dismiss();
						try {
							// The body is decoded as GB2312. ret 0 means success, and a missing
							// ret defaults to 1 and counts as failure; a parse error also ends in
							// onFail.
							JSONObject result = new JSONObject(new String(arg2,
									"GB2312"));
							if (JSONUtils.getInt(result, "ret", 1) == 0) {
								user.setFace(JSONUtils.getString(result, "face",
										user.getFace()));
								// Unlike the profile refresh, the new face is saved so it
								// persists.
								UserManager.getUserManager(UserCenterActivity.this)
										.storeUser(user);
								showUser();
								ToastUtil.showShortToast(UserCenterActivity.this,
										"头像上传成功");
								// Returning here skips the failure alert that follows.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						onFail("头像上传失败");
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						mProgress.dismiss();
						onFail("头像上传失败");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a Uri is ignored without a message.
		if (requestCode == REQUEST_PICK_FACE && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			try {
				// The whole image is read into memory in 4096-byte chunks and uploaded without
				// scaling.
				InputStream in = getContentResolver().openInputStream(
						data.getData());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				uploadFace(out.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShortToast(this, "读取图片失败");
			}
		}
	}

	@Override
	public void onClick(View v) {
		ActivityJumpControl jump = ActivityJumpControl.getInstance(this);
		switch (v.getId()) {
		// The picked image comes back through onActivityResult under REQUEST_PICK_FACE.
		case R.id.iv_uc_face:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_PICK_FACE);
			break;
		case R.id.btn_uc_renzheng:
			startActivity(new Intent(this, Go2RenZhengActicity.class));
			break;
		case R.id.uc_msg:
			startActivity(new Intent(this, MsgActivity.class));
			break;
		case R.id.uc_mypost:
			jump.gotoMyPostActivity();
			break;
		case R.id.uc_myreply:
			jump.gotoMyReplyActivity();
			break;
		case R.id.uc_myfriend:
			jump.gotoMyFirendActivity();
			break;
		case R.id.uc_mymsg:
			jump.gotoMyMsgActivity();
			break;
		case R.id.uc_sysmsg:
			jump.gotoSysMsgActivity();
			break;
		case R.id.uc_mynotice:
			jump.gotoMyNoticeActivity();
			break;
		case R.id.uc_noticereply:
			jump.gotoNoticeReplyActivity();
			break;
		case R.id.uc_noticeaboutme:
			jump.gotoNoticeAboutMeActivity();
			break;
		case R.id.uc_noticenewthread:
			jump.gotoNoticeNewThreadActivity();
			break;
		case R.id.uc_sign:
			jump.gotoMySignActivity();
			break;
		case R.id.uc_alertpwd:
			jump.gotoAlertPassworldActivity();
			break;
		case R.id.uc_binding:
			jump.gotoOtherBingActivity();
			break;
		}
	}

	/**
	 * onRestart runs each time the stopped page comes back, so returning from any page refetches
	 * the profile.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// 从实名认证返回时刷新认证状态
		getData();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this page, since a newer page may already have
		// replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
