package com.dalnolia.ui;

import android.content.Context;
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
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 积分规则：每项任务可得的积分
 */
public class MyJiFenGuiZeActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "MyJiFenGuiZeActivity";
	private TextView back;
	private TextView title;
	private ListView lv_jfgz;
	private User user;
	private List<JFListEntity> jflist = new ArrayList<JFListEntity>();
	private String gzErrorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_jifen_guize);
		user = UserManager.getUserManager(this).getUser();
		title = (TextView) findViewById(R.id.title);
		title.setText("积分规则");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		lv_jfgz = (ListView) findViewById(R.id.lv_jfgz);
		getData();
	}

	private void getData() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String url = ApiConfig.URL_JFGUIZE + user.getUserID() + "/"
				+ sdf.format(new Date()) + "/1/" + user.getUserType();
		Log.i(TAG, "积分规则url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						if (!jsonObject.has("ErrorMsg")) {
							JFObjEntity jfobj = JsonPaser.getObjectDatas(
									JFObjEntity.class, jsonObject.toString());
							jflist = JsonPaser.getArrayDatas(JFListEntity.class,
									jfobj.getWorkTypeList());
							mHandler.sendEmptyMessage(0);
						} else {
							gzErrorMsg = JSONUtils.getString(jsonObject,
									"ErrorMsg", "请求错误,请稍后重试");
							mHandler.sendEmptyMessage(1);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						gzErrorMsg = "请求错误,请稍后重试";
						mHandler.sendEmptyMessage(1);
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lv_jfgz.setAdapter(new JFGZListAdapter(MyJiFenGuiZeActivity.this));
				break;
			case 1:
				ToastUtil.showShortToast(MyJiFenGuiZeActivity.this, gzErrorMsg);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	class JFGZListAdapter extends BaseAdapter {

		DisplayImageOptions options;
		LayoutInflater inflater;

		public JFGZListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.NONE)
					.resetViewBeforeLoading(false).considerExifParams(false)
					.build();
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
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.jifen_mall_item, null);
			}
			JFListEntity item = jflist.get(position);
			ImageView iv_jfimg = (ImageView) convertView.findViewById(R.id.iv_jfimg);
			if (TextUtils.isEmpty(item.getPic())) {
				iv_jfimg.setImageResource(R.drawable.jfdefault);
			} else {
				ImageLoader.getInstance().displayImage(item.getPic(), iv_jfimg,
						options);
			}
			((TextView) convertView.findViewById(R.id.tv_jfname)).setText(item
					.getWorkTypeName());
			((TextView) convertView.findViewById(R.id.tv_jfscore)).setText("+"
					+ item.getWorkScore() + "分");
			return convertView;
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
