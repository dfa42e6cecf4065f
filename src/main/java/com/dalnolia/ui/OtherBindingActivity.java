/*
 * Lets the user authorise third-party accounts. Each platform row runs an OAuth request through
 * the application's shared social service, and a returned uid marks that row's label as 已绑定. Only
 * the label changes; the binding is not stored here.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.ui.base.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

/**
 * Screen for binding third-party accounts: a tap on a platform's row authorises it and its label
 * shows 已绑定.
 */
public class OtherBindingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Status labels, one per platform row; bind writes into them.
	 */
	TextView sinaweibo02 ;
	TextView tenxunweibo02 ;
	TextView renrenwang02  ;
	TextView qzoneshow;
    TableRow sinaweibo01,tenxunweibo01,renrenwang01,qzone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.ui_other_binding);
	    initView();
	}

	private void initView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) this.findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		sinaweibo01 = (TableRow) findViewById(R.id.sinaweibo01);
		tenxunweibo01 = (TableRow) findViewById(R.id.tenxunweibo01);
		renrenwang01 = (TableRow) findViewById(R.id.renrenwang01);
		qzone = (TableRow) findViewById(R.id.qzone);
		sinaweibo02 = (TextView) findViewById(R.id.sinaweibo02);
		tenxunweibo02 = (TextView) findViewById(R.id.tenxunweibo02);
		renrenwang02 = (TextView) findViewById(R.id.renrenwang02);
		qzoneshow = (TextView) findViewById(R.id.qzoneshow);
		sinaweibo01.setOnClickListener(this);
		tenxunweibo01.setOnClickListener(this);
		renrenwang01.setOnClickListener(this);
		qzone.setOnClickListener(this);
		  
		// This is the application's shared service object, so the SSO handlers added next go onto
		// that shared configuration. Handlers are registered for Sina, Tencent Weibo and QZone;
		// Renren gets none here.
		umSocialService_Login=TieXueAndroidApplication.umSocialService_Share;
	    umSocialService_Login.getConfig().setSsoHandler(new SinaSsoHandler()); 
	    umSocialService_Login.getConfig().setSsoHandler(new TencentWBSsoHandler());
	    umSocialService_Login.getConfig().setSsoHandler(new QZoneSsoHandler(this,"YOUR_QZONE_APP_ID","YOUR_QZONE_APP_KEY"));
	    
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_left_back_layout:
		case R.id.details_imageview_gohome://后退
			finish();
			break;
		// Each platform row passes its platform and its own status label to bind.
		case R.id.sinaweibo01:
			bind(SHARE_MEDIA.SINA, sinaweibo02);
			break;
		case R.id.tenxunweibo01:
			bind(SHARE_MEDIA.TENCENT, tenxunweibo02);
			break;
		case R.id.renrenwang01:
			bind(SHARE_MEDIA.RENREN, renrenwang02);
			break;
		case R.id.qzone:
			bind(SHARE_MEDIA.QZONE, qzoneshow);
			break;
	    }
	}

	/**
	 * The label is final so the async callback can write to it. Only onComplete reacts, so start,
	 * error and cancel leave the label unchanged and show nothing.
	 */
	private void bind(SHARE_MEDIA platform, final TextView label) {
		umSocialService_Login.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A non-empty uid counts as success; an empty or absent one shows the 授权失败...
				// toast.
				if (!TextUtils.isEmpty(value.getString("uid"))) {
					label.setText("已绑定");
				} else {
					Toast.makeText(OtherBindingActivity.this, "授权失败...",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}
	
	
	

	@Override
	protected String getPageTag() {
		return "OtherBindingActivity";
	}
	

	/**
	 * Assigned in initView, before any row can be tapped.
	 */
	private UMSocialService umSocialService_Login;
	
	   
	  

	
}
