/*
 * Shares a fixed link and text for the app. Each platform button registers that platform's handler
 * with the application-wide UMSocialService, fills in the content and posts it through postShare,
 * which reports the outcome and awards share points. SMS is sent through the system's SMS app, and
 * email through the SDK's email share; neither goes through postShare. Every click, including
 * Cancel, ends by dismissing the dialog.
 */
package com.dalnolia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.utils.JifenUtil;
import com.dalnolia.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 个人中心“分享”：把应用分享给朋友，与ShareDialog同一个布局，没有“保存”
 */
public class ShareAppDialog extends Dialog implements View.OnClickListener {

	private Activity mActivity;
	/**
	 * Taken from the application class, so it is shared with other code; every click sets the
	 * content it needs before posting.
	 */
	private UMSocialService mController;
	/**
	 * Built from BASE_DOMAIN and also appended inside shareText.
	 */
	private String shareUrl = "http://m." + TieXueAndroidApplication.BASE_DOMAIN;
	private String shareTitle = "E法务";
	private String shareText = "推荐你用E法务，法律问题随时咨询律师。" + shareUrl
			+ " (分享来自@E法务)";

	public ShareAppDialog(Activity activity) {
		super(activity, R.style.MessageDialog);
		mActivity = activity;
		mController = TieXueAndroidApplication.umSocialService_Share;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 每次都用自己的布局，调用方传进来的共用布局从上一个对话框里解脱出来，可以再次使用
		setContentView(R.layout.pop_window_news_share_action);
		// INVISIBLE keeps the hidden button's space, so the other buttons stay where the shared
		// layout puts them.
		findViewById(R.id.action_collect).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.more_action_cancel_btn)).setOnClickListener(this);
		int[] ids = { R.id.action_share_weixin_friend,
				R.id.action_share_weixin_quanzi, R.id.action_share_qq_friend,
				R.id.action_share_qzone, R.id.action_share_sina,
				R.id.action_share_tencent_weibo, R.id.action_share_sms,
				R.id.action_share_email };
		// All eight share buttons use this dialog's onClick, which dispatches on the view id.
		for (int id : ids) {
			((TextView) findViewById(id)).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_share_weixin_friend:
			new UMWXHandler(mActivity, "YOUR_WEIXIN_APP_ID").addToSocialSDK();
			// fill gives the content object text, title, link and the app icon in one step.
			mController.setShareMedia(fill(new WeiXinShareContent()));
			postShare(SHARE_MEDIA.WEIXIN, "weixin");
			break;
		case R.id.action_share_weixin_quanzi: {
			UMWXHandler wxCircleHandler = new UMWXHandler(mActivity,
					"YOUR_WEIXIN_APP_ID");
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			// The circle share also sets the plain text on the controller, besides the filled
			// content object.
			mController.setShareContent(shareText);
			mController.setShareMedia(fill(new CircleShareContent()));
			postShare(SHARE_MEDIA.WEIXIN_CIRCLE, "wxpy");
		}
			break;
		case R.id.action_share_qq_friend:
			new UMQQSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
					.addToSocialSDK();
			mController.setShareMedia(fill(new QQShareContent()));
			postShare(SHARE_MEDIA.QQ, "qq");
			break;
		case R.id.action_share_qzone:
			new QZoneSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
					.addToSocialSDK();
			mController.setShareMedia(fill(new QZoneShareContent()));
			postShare(SHARE_MEDIA.QZONE, "qzone");
			break;
		// Sina and Tencent Weibo get only plain text and the icon on the controller, with no typed
		// content object.
		case R.id.action_share_sina:
			setShareContent();
			postShare(SHARE_MEDIA.SINA, "sina");
			break;
		case R.id.action_share_tencent_weibo:
			setShareContent();
			postShare(SHARE_MEDIA.TENCENT, "tencentweibo");
			break;
		case R.id.action_share_sms: {
			// Opens the system SMS app with the text prefilled; no points are awarded on this
			// path.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:"));
			sendIntent.putExtra("sms_body", shareText);
			mActivity.startActivity(sendIntent);
		}
			break;
		case R.id.action_share_email:
			new EmailHandler().addToSocialSDK();
			setShareContent();
			// The email share does not go through postShare, so it shows no result toast and
			// awards no points.
			mController.shareEmail(mActivity);
			break;
		default:
			break;
		}
		// Runs after every branch, including Cancel and ids not listed.
		dismiss();
	}

	/**
	 * The icon is decoded from resources again on each call.
	 */
	private UMImage appIcon() {
		return new UMImage(mActivity, BitmapFactory.decodeResource(
				mActivity.getResources(), R.drawable.icon));
	}

	/**
	 * Sets text, title, link and icon, and returns the same object so it can be passed straight to
	 * setShareMedia.
	 */
	private BaseShareContent fill(BaseShareContent content) {
		content.setShareContent(shareText);
		content.setTitle(shareTitle);
		content.setTargetUrl(shareUrl);
		content.setShareMedia(appIcon());
		return content;
	}

	private void setShareContent() {
		mController.setShareContent(shareText);
		mController.setShareMedia(appIcon());
	}

	/**
	 * 与ShareDialog相同：分享成功提示并加分享积分；QQ、QQ空间返回40000也算成功，不提示
	 */
	private void postShare(SHARE_MEDIA platform, final String whichPlatForm) {
		// The user is read once when the share starts and used later in the callback.
		final User user = UserManager.getUserManager(mActivity).getUser();
		mController.postShare(mActivity, platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// A share counts as successful on code 200, or on 40000 from QQ or QZone.
						// For example, QQ returning 40000 earns points without a toast, while
						// WeChat returning 40000 shows "分享失败[40000] ".
						if (eCode == 200
								|| (eCode == 40000 && ("qq".equals(whichPlatForm) || "qzone"
										.equals(whichPlatForm)))) {
							if (eCode == 200) {
								ToastUtil.showShortToast(mActivity, "分享成功");
							}
							// Points go only to a logged-in user with a non-empty id, passing code
							// "6" with the user's type and id.
							if (user != null && !TextUtils.isEmpty(user.getUserID())) {
								JifenUtil.addJifen("6", user.getUserType(),
										user.getUserID());
							}
						} else {
							String eMsg = "";
							// Only -101 gets an explanation; other codes show just the number.
							if (eCode == -101)
								eMsg = "没有授权";
							ToastUtil.showShortToast(mActivity, "分享失败[" + eCode
									+ "] " + eMsg);
						}
					}
				});
	}
}
