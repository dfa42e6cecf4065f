/*
 * Shows a grid of categories loaded from ApiConfig.URL_FIRSTPAGE and opens DHZiXunActivity2 for
 * the tapped category. getUserData fetches the response with AsyncHttpClient and decodes the bytes
 * as GB2312. When ret is "00000" it replaces tlist with the parsed entries, and it reports the
 * outcome to handler as message 0 (success) or 1 (failure). gvAdapter reads tlist directly, so the
 * handler sets a new adapter after tlist is swapped, and each cell loads its icon from an asset
 * named by the entry's image ID. Tapping the failure view shows the loading view again and repeats
 * the request.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.model.ZiXunTypeEntity;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.utils.JsonPaser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MoreZiXunActivity extends BaseActivity implements OnClickListener {
	private GridView gv_morezx;
	private LinearLayout viewLoading;
	private LinearLayout viewFailed;

	private TextView back;
	private TextView title;
	/**
	 * Empty until a successful load, so the grid first shows no cells; the reference is swapped
	 * rather than changed in place.
	 */
	private List<ZiXunTypeEntity> tlist = new ArrayList<ZiXunTypeEntity>();
	private static final String TAG = "MoreZiXunActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morezx);
		title = (TextView) findViewById(R.id.title);
		title.setText("更多咨询");

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		viewLoading = (LinearLayout) findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) findViewById(R.id.view_load_fail);
		viewFailed.setOnClickListener(this);
		gv_morezx = (GridView) findViewById(R.id.gv_morezx);
		// Set over the still-empty tlist so the grid has an adapter before any data arrives.
		gv_morezx.setAdapter(new gvAdapter());
		gv_morezx.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MoreZiXunActivity.this,
						DHZiXunActivity2.class);
				// Passes the tapped entry's name under "zxtype" and its ID, boxed with
				// Integer.valueOf, under "zxTypeId".
				intent.putExtra("zxtype", tlist.get(position).getCategoryName());
				intent.putExtra("zxTypeId", Integer.valueOf(tlist.get(position).getCategoryID()));
				startActivity(intent);
			}
		});
		getUserData();
	}

	private void getUserData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(ApiConfig.URL_FIRSTPAGE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					// The body is decoded as GB2312 before ret and content are read; any exception
					// from decoding or parsing lands in the catch and reports failure as message
					// 1.
					String content = new String(responseBody, "GB2312");
					Log.i(TAG, "咨询类型::" + content);
					// The default "1" makes a response that lacks ret fail the "00000" check.
					String ret = JSONUtils.getString(content, "ret", "1");
					if ("00000".equals(ret)) {
						tlist = JsonPaser.getArrayDatas(ZiXunTypeEntity.class,
								JSONUtils.getString(content, "content", ""));
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Created on the main thread during field initialisation, so it can update views; 0 shows the
	 * grid with a new adapter over the replaced tlist, and 1 shows the failure view, which also
	 * acts as a retry button.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				viewLoading.setVisibility(View.GONE);
				viewFailed.setVisibility(View.GONE);
				gv_morezx.setVisibility(View.VISIBLE);
				gv_morezx.setAdapter(new gvAdapter());
				break;
			case 1:
				viewLoading.setVisibility(View.GONE);
				viewFailed.setVisibility(View.VISIBLE);
				gv_morezx.setVisibility(View.GONE);
				break;
			}
		};
	};

	class gvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tlist.size();
		}

		@Override
		public Object getItem(int position) {
			return tlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled cell is reused when one is passed in, but its image and text are still
			// rebound for each position.
			if (view == null)
				view = LayoutInflater.from(MoreZiXunActivity.this).inflate(
						R.layout.activity_main_user_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			Bitmap bitmap = null;
			TextView tv = (TextView) view.findViewById(R.id.tv);
			try {
				// Icons come from the app's assets as <imgID>.png; if opening or reading throws
				// IOException, bitmap stays null and the cell shows no image.
				InputStream in = getAssets().open(
						tlist.get(position).getImgID() + ".png");
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			iv.setImageBitmap(bitmap);
			tv.setText(tlist.get(position).getCategoryName());
			return view;
		}

	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference, so only the back text and the failure view respond.
		if (v == back) {
			finish();
		} else if (v == viewFailed) {
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			gv_morezx.setVisibility(View.GONE);
			getUserData();
		}

	}
}
