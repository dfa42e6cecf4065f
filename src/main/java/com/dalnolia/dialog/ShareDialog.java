/*
 * Shows a dialog of share targets for one thread, plus a toggle that saves the thread to the local
 * collection database or removes it. The detail constructor copies the thread's summary fields
 * into mCollectThread, which becomes both the stored collection record and the source of ID and
 * title for the generic share text. onCreate reads the saved state and wires every button to
 * onClick. Each share click first builds the platform's content on the shared social service, then
 * postShare sends it and reports the result. Links come from getShareUrl, which picks a URL
 * template by the type given at construction.
 */
package com.dalnolia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.db.biz.ThreadCollectDB;
import com.dalnolia.model.bbsEntity.ImgAndTxtEntity;
import com.dalnolia.model.bbsEntity.ThreadDetail;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.utils.JifenUtil;
import com.dalnolia.utils.ToastUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener {

	private static final String TAG = "ShareDialog";
	private Button btnCancel;

	private UMSocialService mController;
	private Activity mActivity;
	/**
	 * Summary copy of mItem. It is serialized with toJson as the collection record, and
	 * setShareContent and the SMS body read its ID and title.
	 */
	ThreadDetail_Base mCollectThread = new ThreadDetail_Base();
	private ThreadCollectDB db;
	private TextView textViewQzone;
	private TextView textViewTencentWeibo;
	private TextView textViewShareQQ;
	private TextView textViewShareWeixinFriend;
	private TextView textViewShareWeixinQuanzi;
	private TextView textViewSina;
	private TextView textViewSMS;
	private TextView textViewEmail;
	private TextView textViewCollect;
	/**
	 * Full thread. The platform-specific builders read its ID, title and content list directly,
	 * not through mCollectThread.
	 */
	ThreadDetail mItem ;
	/**
	 * Read from the database in onCreate. In onClick it decides whether the collect button adds or
	 * deletes.
	 */
	boolean hasCollected = false;
	
	private String type;//记录类型
	/**
	 * URL prefixes that getShareUrl joins with the thread ID and ".html". The three templates
	 * differ in host and path prefix.
	 */
	private String baseShareUrl ="http://m."+TieXueAndroidApplication.BASE_DOMAIN+"a";
	private String fwShareUrl ="http://m."+TieXueAndroidApplication.BASE_DOMAIN+"doc_";
	private String videoShareUrl ="http://ardapp."+TieXueAndroidApplication.BASE_DOMAIN+"video_";
	/**
	 * Used only by the typed, non-video template. It stays "0" unless the detail constructor
	 * replaces it.
	 */
	private String categoryID = "0";

	@Override
	public void onClick(View v) {

		// No case returns early, so the dismiss call after the switch closes the dialog after any
		// action. The cancel button therefore dismisses twice.
		switch (v.getId()) {
		
		case R.id.more_action_cancel_btn:
			dismiss();
			break;

		// Each share case builds content before postShare, because postShare passes no content
		// itself and sends whatever the controller currently holds.
		case R.id.action_share_weixin_friend: {
			setShareContent_Weixin();
			postShare(SHARE_MEDIA.WEIXIN,"weixin"); // 微信
		}
			break;

		case R.id.action_share_weixin_quanzi: {
			setShareContent_WxPy();
			postShare(SHARE_MEDIA.WEIXIN_CIRCLE,"wxpy"); // 微信朋友圈
		}
			break;

		case R.id.action_share_qq_friend: {
			setShareContent_QQ();
			postShare(SHARE_MEDIA.QQ,"qq"); // qq好友
		}
			break;

		case R.id.action_share_qzone: {
			setShareContent_Qzone();
			postShare(SHARE_MEDIA.QZONE,"qzone"); // qq空间
		}
			break;

		// Sina and Tencent Weibo reuse the plain text-and-image content rather than a
		// platform-specific content object.
		case R.id.action_share_sina: {
			setShareContent();
			postShare(SHARE_MEDIA.SINA,"sina"); // 新浪微博
		}
			break;

		case R.id.action_share_tencent_weibo:{
			setShareContent();
			postShare(SHARE_MEDIA.TENCENT,"tencentweibo");  //腾讯微博
		}
			break;

		case R.id.action_share_sms: {
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")); 
			// The SMS body is "title:url" with the same link as the other channels. "smsto:" with
			// no number lets the user choose the recipient.
			sendIntent.putExtra("sms_body", mItem.getTitle()+":"+getShareUrl(mCollectThread.getThreadID()));
			mActivity.startActivity(sendIntent);
		}
			break;

		case R.id.action_share_email: {
			// Email registers its handler on every click and goes through shareEmail instead of
			// postShare. No result toast or points come from this path.
			EmailHandler emailHandler = new EmailHandler();
			emailHandler.addToSocialSDK();
			setShareContent();
			mController.shareEmail(mActivity);
		}
			break;

		case R.id.action_collect:
		{
			// The record is keyed by thread ID and stored as JSON. Only adding shows a toast. A
			// database exception is printed, and the dialog still closes.
			try {
				if (hasCollected) {
					db.deleteThread(mCollectThread.getThreadID());// 取消保存
				} else {
					db.add(mCollectThread.getThreadID(),
							mCollectThread.toJson().toString());
					Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
			break;
			
		default:
			break;
		}
		dismiss();
	}

	/**
	 * Sets no thread, type or category, and creates its own social service instead of using the
	 * application's. The share builders read mItem or mCollectThread, which only the other
	 * constructor fills.
	 */
	public ShareDialog(Activity activity) {
		super(activity);
		mActivity = activity;
		db = new ThreadCollectDB(mActivity);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
	}

	/**
	 * Copies the item's summary fields into mCollectThread when item is non-null. It uses the
	 * application-wide social service, so content preset here is what a later postShare sends.
	 */
	public ShareDialog(Activity activity, ThreadDetail item, WebView web,String type,String categoryID) {
		super(activity, R.style.MessageDialog);
		mActivity = activity;
		this.type = type;
		this.categoryID = categoryID;
		db = new ThreadCollectDB(mActivity);
		mItem = item;
		if(mItem!=null)
		{
			mCollectThread.setThreadID(mItem.getThreadID());
			mCollectThread.setTitle(mItem.getTitle());
			mCollectThread.setAuthorName(mItem.getAuthorName());
			mCollectThread.setAuthorID(mItem.getAuthorID());
			mCollectThread.setPublishDate(mItem.getPublishDate());
			mCollectThread.setIsAttachment(mItem.getIsAttachment());
			mCollectThread.setViewCount(mItem.getViewCount());
			mCollectThread.setPostCount(mItem.getPostCount());
			mCollectThread.setIsLocked(mItem.getIsLocked());
			mCollectThread.setIsSticky(mItem.getIsSticky());
			mCollectThread.setIsValued(mItem.getIsValued());
			mCollectThread.setValueLevel(mItem.getValueLevel());
			mCollectThread.setIsOrigin(mItem.getIsOrigin());
			mCollectThread.setImgURL(mItem.getImgURL());
		}
	    setCanceledOnTouchOutside(true);
		mController = TieXueAndroidApplication.umSocialService_Share;
		// This presets the plain text and image used by email, Sina and Tencent Weibo, which set
		// it again on click; without an item there is nothing to preset.
		if (mItem != null) {
			setShareContent();
		}
	}
	/**
	 * 获得分享内容链接
	 */
	private String getShareUrl(int threadId){
		String shareContentUrl ="";
		// Example for thread 42: an empty type gives baseShareUrl+"42.html". Type "news" with
		// category "3" gives fwShareUrl+"news_3_42.html". Type "video" gives videoShareUrl plus
		// mItem's ID and ".html".
		if(TextUtils.isEmpty(type)){//类型为空时使用默认模板
		  shareContentUrl = baseShareUrl+threadId + ".html";
		}else{
			if("video".equals(type)){//视频使用这个模板
				shareContentUrl = videoShareUrl+mItem.getThreadID()+".html";
			}else{
				shareContentUrl = fwShareUrl+type+"_"+categoryID+"_"+threadId+".html";
			}
			
		}
		Log.i(TAG, "分享url:"+shareContentUrl);
		return shareContentUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_window_news_share_action);
		btnCancel = (Button) findViewById(R.id.more_action_cancel_btn);
		textViewCollect = (TextView) findViewById(R.id.action_collect);
		// The saved state is re-read each time the dialog is created, so the label matches the
		// database. Only the saved case changes label and icon; otherwise the layout's defaults
		// stay.
		hasCollected = false;
		hasCollected = db.isThreadCollected(mCollectThread.getThreadID());
		if (hasCollected) {
			textViewCollect.setText("取消保存");
			textViewCollect.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.unfav_popover, 0, 0);
		} 
		textViewShareWeixinFriend = (TextView) findViewById(R.id.action_share_weixin_friend);
		textViewShareWeixinQuanzi = (TextView) findViewById(R.id.action_share_weixin_quanzi);
		textViewShareQQ = (TextView) findViewById(R.id.action_share_qq_friend);
		textViewQzone = (TextView) findViewById(R.id.action_share_qzone);
		textViewSina = (TextView) findViewById(R.id.action_share_sina);
		textViewTencentWeibo = (TextView) findViewById(R.id.action_share_tencent_weibo);
		textViewSMS = (TextView) findViewById(R.id.action_share_sms);
		textViewEmail = (TextView) findViewById(R.id.action_share_email);

		btnCancel.setOnClickListener(this);
		textViewShareWeixinFriend.setOnClickListener(this);
		textViewShareWeixinQuanzi.setOnClickListener(this);
		textViewShareQQ.setOnClickListener(this);
		textViewQzone.setOnClickListener(this);
		textViewSina.setOnClickListener(this);
		textViewTencentWeibo.setOnClickListener(this);
		textViewSMS.setOnClickListener(this);
		textViewEmail.setOnClickListener(this);

		textViewCollect = (TextView) findViewById(R.id.action_collect);
		textViewCollect.setOnClickListener(this);
	}

	private void postShare(SHARE_MEDIA platform,final String whichPlatForm
			){
        
        // The user is read once before sending, and the callback checks this captured value when
        // it decides whether to award points.
        final User user = UserManager.getUserManager(mActivity).getUser();
		mController.postShare(mActivity, platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						Log.v(TAG, "分享onComplete.eCode="+eCode);
						// 200 counts as success: a toast, plus points under code "6" when the user
						// exists and has a non-empty user ID.
						if (eCode == 200) {
							ToastUtil.showShortToast(mActivity, "分享成功");
							if (user!=null&&!TextUtils.isEmpty(user.getUserID())) {
								JifenUtil.addJifen("6",user.getUserType(),user.getUserID());
							}
						} else {
							// For QQ and Qzone, code 40000 is handled like a silent success: no
							// toast is shown, but points are still added for a logged-in user.
							if(eCode == 40000 && ("qq".equals(whichPlatForm)||"qzone".equals(whichPlatForm))){
								//不提示
								if (user!=null&&!TextUtils.isEmpty(user.getUserID())) {
									JifenUtil.addJifen("6",user.getUserType(),user.getUserID());
								}
							}else{
								// -101 adds a not-authorized note. Any other failure code shows
								// only the bracketed number, e.g. "分享失败[500] ".
								String eMsg = "";
								if (eCode == -101)
									eMsg = "没有授权";
								ToastUtil.showShortToast(mActivity,"分享失败[" + eCode
										+ "] " + eMsg);
							}
						}
						
					}

				});
	
	}
	/**
	 * Builds the generic text "title\nurl (suffix)" and sets it with an image on the controller.
	 * Email, Sina and Tencent Weibo use this content.
	 */
	private void setShareContent() {
		String contentUrlString = getShareUrl(mCollectThread.getThreadID());
		String mTitle = mCollectThread.getTitle();
		String mTextContent = "";
		// Titles over 80 characters are cut to 70 plus " ...". For example, a 95-character title
		// becomes 74 characters, while an 80-character title is kept whole.
		if(mTitle.length()>80){
			mTitle = mTitle.substring(0, 70)+" ...";
			mTextContent = mTitle+"\n"+contentUrlString+" (分享来自@E法务)";
		}else{
			mTextContent = mTitle+"\n"+contentUrlString+" (分享来自@E法务)";
		}
		
		mController.setShareContent(mTextContent);
	    // Uses the first non-empty image in the thread's content list. If there is none, it falls
	    // back to the app icon bitmap.
	    String imageUrl = getContentImg(mItem.getContentList());
	    if(!imageUrl.equals("")){
	    	mController.setShareMedia(new UMImage(mActivity,imageUrl));
	    }else{
    		mController.setShareMedia(new UMImage(mActivity,
				BitmapFactory.decodeResource(mActivity.getResources(),
						R.drawable.icon)));
	    }
	}
	
	/**
	 * 获取图片地址
	 */
	private String getContentImg(List<ImgAndTxtEntity> entry) {
		// Returns the first non-null, non-empty image URL. An empty list or a list without images
		// yields "", which callers test to choose the icon.
		String ImgUrl= "";
		for(ImgAndTxtEntity imgtxt : entry){
			if (imgtxt.getImg()!=null && !imgtxt.getImg().equals(""))
			{
				ImgUrl = imgtxt.getImg();
				break;
			}
		}
		return ImgUrl;
	}

	/**
	 * Uses the same text and truncation as setShareContent. It registers the Weixin handler, then
	 * sets a Weixin content object with the shortened title, the text, the image and the link as
	 * target URL.
	 */
	private void setShareContent_Weixin() {
		String contentUrlString = getShareUrl(mItem.getThreadID());
		String mTitle = mItem.getTitle();
		String mTextContent = "";
		if(mTitle.length()>80){
			mTitle = mTitle.substring(0, 70)+" ...";
			mTextContent = mTitle+"\n"+contentUrlString+" (分享来自@E法务)";
		}else{
			mTextContent = mTitle+"\n"+contentUrlString+" (分享来自@E法务)";
		}
		UMWXHandler wxHandler = new UMWXHandler(mActivity,"YOUR_WEIXIN_APP_ID");
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(mTextContent);
		weixinContent.setTitle(mTitle);
		weixinContent.setTargetUrl(contentUrlString);
	    String imageUrl = getContentImg(mItem.getContentList());
	    if(!imageUrl.equals("")){
	    	weixinContent.setShareMedia(new UMImage(mActivity,imageUrl));
	    }else{
	    	weixinContent.setShareMedia(new UMImage(mActivity,
	    			BitmapFactory.decodeResource(mActivity.getResources(),
	    					R.drawable.icon)));
	    }				
		mController.setShareMedia(weixinContent);
	}

	private void setShareContent_WxPy() {
		String contentUrlString = getShareUrl(mItem.getThreadID());
		String mTitle = mItem.getTitle();
		String mTextContent = "";
		if(mTitle.length()>80){
			mTitle = mTitle.substring(0, 70)+" ...";
			mTextContent = mTitle+"\n"+contentUrlString+" (分享来自@E法务)";
		}else{
			mTextContent = mTitle+"\n"+contentUrlString+" (分享来自@E法务)";
		}
		// set pyq
		mController.setShareContent(mTextContent);
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity  ,"YOUR_WEIXIN_APP_ID");
		// setToCircle(true) registers this handler for the circle target rather than for a single
		// friend.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(mTextContent);
		circleMedia.setTitle(mTitle);
	    String imageUrl = getContentImg(mItem.getContentList());
	    if(!imageUrl.equals("")){
	    	circleMedia.setShareMedia(new UMImage(mActivity,imageUrl));
	    }else{
	    	circleMedia.setShareMedia(new UMImage(mActivity,
					BitmapFactory.decodeResource(mActivity.getResources(),
							R.drawable.icon)));
	    }			
		circleMedia.setTargetUrl(contentUrlString);
		mController.setShareMedia(circleMedia);
	}

	/**
	 * Registers the QQ handler on every call. It then sets a QQ content object carrying the
	 * truncated title, the text, the first content image or the icon, and the share link as
	 * target.
	 */
	private void setShareContent_QQ() {
		String contentUrlString = getShareUrl(mItem.getThreadID());
		String mTitle = mItem.getTitle();
		String mTextContent ="";
		if(mTitle.length()>80){
			mTitle = mTitle.substring(0, 70)+" ...";
			mTextContent = mTitle+"\n"+contentUrlString+" (分享来自@E法务)";
		}else{
			mTextContent = mTitle+"\n"+contentUrlString+" (分享来自@E法务)";
		}
		// 添加qq平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(mTextContent);
		qqShareContent.setTitle(mTitle);
	    String imageUrl = getContentImg(mItem.getContentList());
	    if(!imageUrl.equals("")){
	    	qqShareContent.setShareMedia(new UMImage(mActivity,imageUrl));
	    }else{
	    	qqShareContent.setShareMedia(new UMImage(mActivity,
					BitmapFactory.decodeResource(mActivity.getResources(),
							R.drawable.icon)));
	    }			
		qqShareContent.setTargetUrl(contentUrlString);
		mController.setShareMedia(qqShareContent);

	}

	/**
	 * Registers the Qzone handler and builds a Qzone content object with the same title, text,
	 * image choice and target link as the QQ builder.
	 */
	private void setShareContent_Qzone() {
		String contentUrlString = getShareUrl(mItem.getThreadID());
		String mTitle = mItem.getTitle();
		String mTextContent = "";
		if(mTitle.length()>80){
			mTitle = mTitle.substring(0, 70)+" ...";
			mTextContent = mTitle+"\n"+contentUrlString+" (分享来自@E法务)";
		}else{
			mTextContent = mTitle+"\n"+contentUrlString+" (分享来自@E法务)";
		}
		// 添加QQ空间
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(mTextContent);
		qzone.setTargetUrl(contentUrlString);
		qzone.setTitle(mTitle);
	    String imageUrl = getContentImg(mItem.getContentList());
	    if(!imageUrl.equals("")){
	    	qzone.setShareMedia(new UMImage(mActivity,imageUrl));
	    }else{
	    	qzone.setShareMedia(new UMImage(mActivity,
					BitmapFactory.decodeResource(mActivity.getResources(),
							R.drawable.icon)));
	    }			
		mController.setShareMedia(qzone);
	}
}
