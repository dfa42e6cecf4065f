/*
 * Shows a lawyer's photo, name, consultation type and fee from the intent extras, and loads the
 * account balance from the server. The call button disables itself and sends the user, lawyer,
 * area, type and fee to the call URL through the inherited send. onSent enables the button again
 * and reloads the balance after a success. The page needs a signed-in user: the balance request
 * reads the user's token.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.commontools.LawerPageActivity;
import com.dalnolia.model.userEntity.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 * 拨打律师电话：显示律师、咨询类型和费用、账户余额；"拨打电话"请服务器回拨接通双方（user/CallBack.aspx），
 * 余额不足等由服务器的答复说明。
 */
public class DHZiXunActivity3 extends LawerPageActivity {
	private TextView yueView;
	private Button callView;
	private String phoneNo, lawerId, zxfy;
	private int areaId, zxTypeId;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_zixun_phone3, "电话咨询");
		phoneNo = getIntent().getStringExtra("PhoneNo");
		lawerId = getIntent().getStringExtra("LawerId");
		String lawerPic = getIntent().getStringExtra("LawerPic");
		String zxtype = getIntent().getStringExtra("zxtype");
		// A missing area or type id is sent as 0.
		areaId = getIntent().getIntExtra("AreaId", 0);
		zxTypeId = getIntent().getIntExtra("zxTypeId", 0);
		zxfy = getIntent().getStringExtra("zxfy");
		// The user is read once here; getyue and onClick both dereference it.
		user = UserManager.getUserManager(this).getUser();

		ImageView headView = (ImageView) findViewById(R.id.zx3_head);
		// An empty or missing photo address shows the built-in placeholder instead of starting an
		// image load.
		if (TextUtils.isEmpty(lawerPic)) {
			headView.setImageResource(R.drawable.nofacepic);
		} else {
			ImageLoader.getInstance().displayImage(lawerPic, headView);
		}
		((TextView) findViewById(R.id.zx3_name)).setText(getIntent().getStringExtra("LawerName") + "律师");
		((TextView) findViewById(R.id.zx3_type)).setText("咨询类型：" + (TextUtils.isEmpty(zxtype) ? "不限" : zxtype));
		TextView feeView = (TextView) findViewById(R.id.zx3_fee);
		// With no fee the fee row is hidden, and the call later sends an empty money value.
		if (TextUtils.isEmpty(zxfy)) {
			feeView.setVisibility(View.GONE);
		} else {
			feeView.setText("咨询费用：" + zxfy + "元");
		}
		yueView = (TextView) findViewById(R.id.zx3_yue);
		callView = (Button) findViewById(R.id.zx3_call);
		callView.setOnClickListener(this);
		getyue();
	}

	/**
	 * 账户余额，服务器只答一个整数
	 */
	private void getyue() {
		// The token is appended directly to the URL.
		new AsyncHttpClient().get(ApiConfig.BBS_POST_GETLEFTMONEY + user.getUsertoken(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// The body is decoded as GB2312 and trimmed; for example " 25\r\n"
							// shows as 25 yuan. Text that is not an integer throws, is logged, and
							// leaves the label unchanged.
							String res = new String(responseBody, "gb2312");
							yueView.setText("账户余额：" + Integer.parseInt(res.trim()) + "元");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// A failed request is ignored, so the label keeps whatever the layout gave it.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}
				});
	}

	/** 接通后余额已扣费，重新读取 */
	@Override
	protected void onSent(boolean ok) {
		// Undoes the disabling done in onClick, whether or not the call went through.
		callView.setEnabled(true);
		if (ok) {
			getyue();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == callView) {
			// Disabled until onSent so repeated taps cannot request several callbacks.
			callView.setEnabled(false);
			send(ApiConfig.GetURL(ApiConfig.URL_CALL,
					"userID", user.getUserID(),
					"UserToken", user.getUsertoken(),
					"lawyerID", lawerId,
					"lawyerPhone", phoneNo,
					"areaID", "" + areaId,
					"typeID", "" + zxTypeId,
					"money", zxfy == null ? "" : zxfy),
					"正在为您接通律师，请注意接听来电", "呼叫失败，请稍后再试");
		} else {
			// Clicks on any other view go to the base page's handler.
			super.onClick(v);
		}
	}
}
