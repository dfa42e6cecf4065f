package com.dalnolia.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 * 拨打律师电话：显示律师、咨询类型和费用、账户余额；"拨打电话"请服务器回拨接通双方（user/CallBack.aspx），
 * 余额不足等由服务器的答复说明。
 */
public class DHZiXunActivity3 extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "DHZiXunActivity3";
	private TextView back, title;
	private ImageView headView;
	private TextView nameView, typeView, feeView, yueView;
	private Button callView;

	private String phoneNo, lawerId, lawerName, lawerPic, zxtype, zxfy;
	private int areaId, zxTypeId;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_phone3);
		phoneNo = getIntent().getStringExtra("PhoneNo");
		lawerId = getIntent().getStringExtra("LawerId");
		lawerName = getIntent().getStringExtra("LawerName");
		lawerPic = getIntent().getStringExtra("LawerPic");
		areaId = getIntent().getIntExtra("AreaId", 0);
		zxTypeId = getIntent().getIntExtra("zxTypeId", 0);
		zxtype = getIntent().getStringExtra("zxtype");
		zxfy = getIntent().getStringExtra("zxfy");
		user = UserManager.getUserManager(this).getUser();
		initView();
		getyue();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		back.setOnClickListener(this);
		title.setText("电话咨询");
		headView = (ImageView) findViewById(R.id.zx3_head);
		nameView = (TextView) findViewById(R.id.zx3_name);
		typeView = (TextView) findViewById(R.id.zx3_type);
		feeView = (TextView) findViewById(R.id.zx3_fee);
		yueView = (TextView) findViewById(R.id.zx3_yue);
		callView = (Button) findViewById(R.id.zx3_call);
		callView.setOnClickListener(this);

		if (TextUtils.isEmpty(lawerPic)) {
			headView.setImageResource(R.drawable.nofacepic);
		} else {
			ImageLoader.getInstance().displayImage(lawerPic, headView);
		}
		nameView.setText(lawerName + "律师");
		typeView.setText("咨询类型：" + (TextUtils.isEmpty(zxtype) ? "不限" : zxtype));
		if (TextUtils.isEmpty(zxfy)) {
			feeView.setVisibility(View.GONE);
		} else {
			feeView.setText("咨询费用：" + zxfy + "元");
		}
	}

	/**
	 * 账户余额，服务器只答一个整数
	 */
	private void getyue() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(ApiConfig.BBS_POST_GETLEFTMONEY + user.getUsertoken(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String res = new String(responseBody, "gb2312");
							yueView.setText("账户余额：" + Integer.parseInt(res.trim()) + "元");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	/**
	 * 请服务器接通电话；答复 ret 为 "0" 表示已接通，msg 为给用户的说明
	 */
	private void call() {
		callView.setEnabled(false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiConfig.GetURL(ApiConfig.URL_CALL,
				"userID", user.getUserID(),
				"UserToken", user.getUsertoken(),
				"lawyerID", lawerId,
				"lawyerPhone", phoneNo,
				"areaID", "" + areaId,
				"typeID", "" + zxTypeId,
				"money", zxfy == null ? "" : zxfy);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				callView.setEnabled(true);
				try {
					String content = new String(responseBody, "GB2312");
					Log.i(TAG, "回拨:" + content);
					String ret = JSONUtils.getString(content, "ret", "1");
					String msg = JSONUtils.getString(content, "msg", "");
					if ("0".equals(ret)) {
						ToastUtil.showShortToast(DHZiXunActivity3.this,
								TextUtils.isEmpty(msg) ? "正在为您接通律师，请注意接听来电" : msg);
						getyue();
					} else {
						ToastUtil.showShortToast(DHZiXunActivity3.this,
								TextUtils.isEmpty(msg) ? "呼叫失败，请稍后再试" : msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShortToast(DHZiXunActivity3.this, "呼叫失败，请稍后再试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				callView.setEnabled(true);
				ToastUtil.showShortToast(DHZiXunActivity3.this, "呼叫失败，请稍后再试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zx3_call:
			call();
			break;
		default:
			break;
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
