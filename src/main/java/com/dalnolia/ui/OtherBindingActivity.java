package com.dalnolia.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.ui.base.BaseActivity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

/**
 * Screen for binding third-party accounts; only the back control is wired up.
 */
public class OtherBindingActivity extends BaseActivity implements View.OnClickListener {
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
		  
		// This is the application-wide share service, so SSO handlers set here apply wherever that
		// instance is used.
		umSocialService_Login=TieXueAndroidApplication.umSocialService_Share;
	    umSocialService_Login.getConfig().setSsoHandler(new SinaSsoHandler()); 
	    umSocialService_Login.getConfig().setSsoHandler(new TencentWBSsoHandler());
	    // The handlers are registered again each time this screen is created.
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
	    }
	}
	
	
	

	@Override
	protected String getPageTag() {
		return "OtherBindingActivity";
	}
	

	private UMSocialService umSocialService_Login;
	
	   
	  

	
}
