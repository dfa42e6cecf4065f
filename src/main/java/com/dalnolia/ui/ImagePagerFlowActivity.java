/*
 * Shows a swipeable full-screen gallery with a page counter and a caption. It has two sources: the
 * images inside a thread passed in the intent, starting at the tapped image, or a list fetched by
 * thread id. Fetch results go through a Handler, which shows the pages or the failure view.
 * Tapping the failure view fetches again. imageList is the one list the adapter, counter and
 * caption all read.
 */
package com.dalnolia.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.dao.ThreadDao;
import com.dalnolia.model.bbsEntity.ImageThreadList;
import com.dalnolia.model.bbsEntity.ImgAndTxtEntity;
import com.dalnolia.model.bbsEntity.ThreadDetail;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 看图：帖子正文里点开的图片（FromPost），或按帖子id取回的一组图片，左右滑动翻看
 */
public class ImagePagerFlowActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ImagePagerFlowActivity";
	private TextView back, title;
	private TextView tv_txt, tv_index;
	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;
	private ViewPager mViewPager;
	/**
	 * Replaced wholesale when a fetch succeeds; showImages must run afterwards so a new adapter
	 * sees the new list.
	 */
	private List<ImgAndTxtEntity> imageList = new ArrayList<ImgAndTxtEntity>();
	/**
	 * Set only in the fetch-by-id branch.
	 */
	private int threadID;
	private DisplayImageOptions displayImageOptions;

	/**
	 * 1 图片取回，0 取回失败
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				showImages(0);
			} else {
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagepager);
		// RGB_565 uses two bytes per pixel instead of four, which halves the memory each decoded
		// image takes.
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.build();
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		tv_txt = (TextView) findViewById(R.id.imagepager_txt);
		tv_index = (TextView) findViewById(R.id.imagepager_index);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mViewPager = (ViewPager) findViewById(R.id.imagepager_viewpager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Retry shows the loading view again and repeats the fetch with the same thread id.
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				getData();
			}
		});

		// When opened from a post, the images already come with the intent, so nothing is fetched.
		if (getIntent().getBooleanExtra("FromPost", false)) {
			// 从正文点开：翻看正文里的图片，从点的那张开始
			ThreadDetail thread = (ThreadDetail) getIntent()
					.getSerializableExtra("threadDetail");
			String current = getIntent().getStringExtra("currentImageUrl");
			int currentIndex = 0;
			// With no thread extra the list stays empty, and the counter shows "0/0".
			if (thread != null) {
				title.setText(thread.getTitle());
				for (ImgAndTxtEntity entity : thread.getContentList()) {
					// Only text entries with an image become pages. The start index is the list
					// size before adding, so it counts images only; for example content [text,
					// image A, text, image B] with B tapped starts at index 1.
					if (!TextUtils.isEmpty(entity.getImg())) {
						// If the same URL occurs twice, the later match wins; with no match the
						// gallery starts at 0.
						if (entity.getImg().equals(current)) {
							currentIndex = imageList.size();
						}
						imageList.add(entity);
					}
				}
			}
			showImages(currentIndex);
		} else {
			// Without the "threadid" extra the request asks for thread 0.
			threadID = getIntent().getIntExtra("threadid", 0);
			title.setText(getIntent().getStringExtra("title"));
			getData();
		}
	}

	/**
	 * 按帖子id取回图片
	 */
	private void getData() {
		String url = ApiConfig.URL_BBS_IMAGES_REQUEST + "?threadid=" + threadID;
		Log.i(TAG, "图片地址:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						ImageThreadList list = null;
						// A missing or non-zero "ret" counts as failure without parsing the list.
						if (JSONUtils.getInt(response, "ret", 1) == 0) {
							list = ThreadDao.GetImageThreadList(response);
						}
						if (list != null) {
							imageList = list.getImageList();
							// A title from the intent is kept; the fetched title fills only an
							// empty one.
							if (TextUtils.isEmpty(title.getText())) {
								title.setText(list.getTitle());
							}
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(0);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						mHandler.sendEmptyMessage(0);
					}
				});
		// Caching is off, so a retry always reaches the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * A new adapter is set on every call so the pager rebuilds its pages from the current
	 * imageList.
	 */
	private void showImages(int currentIndex) {
		listLoading.setVisibility(View.GONE);
		loadFaillayout.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setCurrentItem(currentIndex);
		showIndex(currentIndex);
	}

	private void showIndex(int position) {
		// An empty list would make get(position) throw, so placeholder text is shown instead.
		if (imageList.size() == 0) {
			tv_index.setText("0/0");
			tv_txt.setText("暂无图片");
			return;
		}
		// Positions are zero-based; the third of ten images shows "3/10".
		tv_index.setText((position + 1) + "/" + imageList.size());
		tv_txt.setText(imageList.get(position).getTxt());
	}

	/**
	 * Each page is a plain ImageView created on demand and removed when the pager drops it.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object returned by instantiateItem is the view itself, so identity comparison
			// finds the page.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ImagePagerFlowActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Images load asynchronously with the shared options, so they come from the memory or
			// disk cache after the first view.
			ImageLoader.getInstance().displayImage(
					imageList.get(position).getImg(), iv, displayImageOptions);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
