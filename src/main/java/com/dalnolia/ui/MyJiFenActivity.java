/*
 * Shows the logged-in user's points summary and a list of point-earning activities, and lets the
 * user sign in for the day. onCreate stores the user and today's date, wires the views, then
 * getData sends a Volley GET. Its callbacks parse the reply into jfobj and jflist and post message
 * 0 (success) or 1 (error) to mHandler. The handler fills the three score fields, binds the list
 * adapter and labels the sign button. The sign button calls QianDao only while jfobj's sign flag
 * is not "true"; that request goes through AsyncHttpClient and updates the button and toasts from
 * its own callbacks.
 */
package com.dalnolia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.jifen.JFListEntity;
import com.dalnolia.model.jifen.JFObjEntity;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.JsonPaser;
import com.dalnolia.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @description 我的积分
 */
public class MyJiFenActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MyJiFenActivity";
	private TextView back;
	private TextView title;
	private Button myjifen_syjf;
	private Button myjifen_qd;
	private User user;
	/**
	 * Today's date as yyyy-MM-dd, fixed once in onCreate; both request URLs embed it, so a page
	 * left open past midnight keeps sending the earlier date.
	 */
	private String signDate;
	private TextView tv_today_jifen, tv_cur_jifen, tv_his_jifen;
	private ListView lv_jifen;
	/**
	 * Pre-created so onClick can read the sign flag before getData's reply arrives; a successful
	 * reply replaces it.
	 */
	private JFObjEntity jfobj = new JFObjEntity();
	/**
	 * Read directly by JFGZListAdapter on every call, so the adapter always shows whatever list
	 * this field holds.
	 */
	private List<JFListEntity> jflist = new ArrayList<JFListEntity>();
	private String gzErrorMsg; // 积分规则请求错误信息
	/**
	 * Last sign-in error text, shown as a toast.
	 */
	private String qdErrorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifen_mall);
		user = UserManager.getUserManager(this).getUser();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		signDate = sdf.format(new Date());
		InitView();
		getData();
	}

	private void InitView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("我的积分");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_today_jifen = (TextView) findViewById(R.id.tv_today_jifen);
		tv_cur_jifen = (TextView) findViewById(R.id.tv_cur_jifen);
		tv_his_jifen = (TextView) findViewById(R.id.tv_his_jifen);
		LinearLayout right_text = (LinearLayout) findViewById(R.id.right_text);
		right_text.setVisibility(View.GONE);
		TextView right_wenzi = (TextView) findViewById(R.id.right_wenzi);
		right_wenzi.setText("积分规则");
		myjifen_syjf = (Button) findViewById(R.id.myjifen_syjf);
		myjifen_qd = (Button) findViewById(R.id.jifen_qian_dao);
		myjifen_syjf.setOnClickListener(this);
		myjifen_qd.setOnClickListener(this);
		lv_jifen = (ListView) findViewById(R.id.lv_jifen);
	}

	private void getData() {
		// Path segments are user ID, sign date, a literal 1 and user type, e.g. URL_JFGUIZE +
		// "<id>/<date>/1/<type>". This assumes onCreate got a non-null user.
		String url = ApiConfig.URL_JFGUIZE + user.getUserID() + "/" + signDate + "/1/" + user.getUserType();
		Log.i(TAG, "积分规则url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,

		new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				Log.i(TAG, "积分规则：" + jsonObject.toString());
				// Only the presence of the ErrorMsg key marks an error; its value is not checked.
				if (!jsonObject.has("ErrorMsg")) {
					jfobj = JsonPaser.getObjectDatas(JFObjEntity.class, jsonObject.toString());
					// The work-type list held inside jfobj is parsed a second time into the
					// entries the list view shows.
					jflist = JsonPaser.getArrayDatas(JFListEntity.class, jfobj.getWorkTypeList());
					mHandler.sendEmptyMessage(0);
				} else {
					// The fallback text is used when ErrorMsg cannot be read as a string.
					gzErrorMsg = JSONUtils.getString(jsonObject, "ErrorMsg", "请求错误,请稍后重试");
					mHandler.sendEmptyMessage(1);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "积分规则请求失败:" + error.getMessage());
				gzErrorMsg = "请求错误,请稍后重试";
				mHandler.sendEmptyMessage(1);
			}

		});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	private void QianDao() {
		// The segment order differs from getData: literal 1, user type, user ID, then date.
		String url = ApiConfig.URL_QIANDAO + "1/" + user.getUserType() + "/" + user.getUserID() + "/" + signDate;
		Log.i(TAG, "签到url:" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String resultData = new String(arg2, "utf-8");
					Log.i(TAG, "签到结果:" + resultData);
					String ErrorCode = JSONUtils.getString(resultData, "ErrorCode", "");
					// Only "00000" counts as success; any other code, including a missing one
					// (default ""), shows ErrorMsg or the "already signed" default.
					if ("00000".equals(ErrorCode)) {
						myjifen_qd.setText("已    签");
						ToastUtil.showShortToast(MyJiFenActivity.this, "签到成功");
					} else {
						qdErrorMsg = JSONUtils.getString(resultData, "ErrorMsg", "今日已签到");
						ToastUtil.showShortToast(MyJiFenActivity.this, qdErrorMsg);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				try {
					qdErrorMsg = "签到失败,请稍后重试";
					// The toast is shown before the body is decoded, so an exception while
					// decoding still leaves the user notified.
					ToastUtil.showShortToast(MyJiFenActivity.this, qdErrorMsg);
					Log.i(TAG, "签到失败:" + new String(arg2, "utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.myjifen_syjf) {
			Intent intent_syjf = new Intent(MyJiFenActivity.this, MyJiFenGuiZeActivity.class);
			startActivity(intent_syjf);
		} else if (id == R.id.jifen_qian_dao) {
			// The flag is compared as the string "true"; null, "false" or any other value lets a
			// sign-in request go out.
			if (!"true".equals(jfobj.getIsSign())) {
				QianDao();
			} else {
				ToastUtil.showShortToast(MyJiFenActivity.this, "今日已签到");
			}
		} else if (id == R.id.back) {
			finish();
		}

	}

	/**
	 * Message 0 renders a successful points reply; message 1 toasts gzErrorMsg.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The server may send the literal string "null" or an empty value; both show as
				// "0", e.g. TodayWorking "null" becomes "0".
				if (!"null".equals(jfobj.getTodayWorking()) && !TextUtils.isEmpty(jfobj.getTodayWorking())) {
					tv_today_jifen.setText(jfobj.getTodayWorking());
				} else {
					tv_today_jifen.setText("0");
				}

				if (!"null".equals(jfobj.getCurrentWorking()) && !TextUtils.isEmpty(jfobj.getCurrentWorking())) {
					tv_cur_jifen.setText(jfobj.getCurrentWorking());
				} else {
					tv_cur_jifen.setText("0");
				}

				if (!"null".equals(jfobj.getHistoryWorking()) && !TextUtils.isEmpty(jfobj.getHistoryWorking())) {
					tv_his_jifen.setText(jfobj.getHistoryWorking());
				} else {
					tv_his_jifen.setText("0");
				}
				// A new adapter is built on each success; it reads jflist, which the response
				// callback has already replaced.
				lv_jifen.setAdapter(new JFGZListAdapter(MyJiFenActivity.this));
				if ("true".equals(jfobj.getIsSign())) {
					myjifen_qd.setText("已    签");
				} else {
					myjifen_qd.setText("签    到");
				}
				break;
			case 1:
				ToastUtil.showShortToast(MyJiFenActivity.this, gzErrorMsg);
				break;

			default:
				break;
			}

		};
	};

	/**
	 * Adapts the outer jflist field to rows of image, name and score.
	 */
	class JFGZListAdapter extends BaseAdapter {

		DisplayImageOptions options;

		Context context;

		LayoutInflater inflater;

		public JFGZListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			// Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel
			// instead of 4) and not scaled.
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
					.resetViewBeforeLoading(false).considerExifParams(false).build();
		}

		@Override
		public int getCount() {
			return jflist.size();
		}

		@Override
		public Object getItem(int position) {
			return jflist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so each field below is set on every call to overwrite the
			// previous item's values.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.jifen_mall_item, null);
			}
			ImageView iv_jfimg = (ImageView) convertView.findViewById(R.id.iv_jfimg);
			// An empty or null picture URL sets the default drawable explicitly, so a recycled row
			// does not keep an earlier image.
			if (TextUtils.isEmpty(jflist.get(position).getPic())) {
				iv_jfimg.setImageResource(R.drawable.jfdefault);
			} else {
				ImageLoader.getInstance().displayImage(jflist.get(position).getPic(), iv_jfimg, options);
			}
			TextView tv_jfname = (TextView) convertView.findViewById(R.id.tv_jfname);
			tv_jfname.setText(jflist.get(position).getWorkTypeName());
			TextView tv_jfscore = (TextView) convertView.findViewById(R.id.tv_jfscore);
			// The score gets a 分 suffix, e.g. 5 becomes "5分".
			tv_jfscore.setText(jflist.get(position).getWorkScore() + "分");
			return convertView;
		}

	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
