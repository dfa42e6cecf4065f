/*
 * Shows saved or previously viewed posts as rows of title and optional picture, drawn from a list
 * the screen hands in through setNewsList. The adapter keeps that list by reference, so removeById
 * and removeAllItem change the caller's list as well, and each of them redraws through
 * notifyDataSetChanged. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.dalnolia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 收藏、历史记录列表适配器：图片和标题
 */
public class CollectContentAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Starts empty, so the adapter can be attached before any list is set.
	 */
	private List<ThreadDetail_Base> newsList = new ArrayList<ThreadDetail_Base>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions;

	public CollectContentAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// Pictures are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel) and
		// not scaled.
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.build();
	}

	/**
	 * Does not call notifyDataSetChanged itself.
	 */
	public void setNewsList(List<ThreadDetail_Base> list) {
		newsList = list;
	}

	/**
	 * 去掉与这一条标识相同的条目（视频比较HumorID，其余比较帖子id）并刷新
	 */
	public void removeById(ThreadDetail_Base content) {
		boolean isVideo = "118".equals(content.getWsType());
		Iterator<ThreadDetail_Base> it = newsList.iterator();
		while (it.hasNext()) {
			ThreadDetail_Base item = it.next();
			// Example: removing a "118" item with HumorID "a7" drops every "118" item with HumorID
			// "a7" but keeps an item of another type with the same ThreadID. Removing any other
			// item matches ThreadID only among items that are not "118". Every match is removed,
			// not just the first.
			if (isVideo ? "118".equals(item.getWsType())
					&& TextUtils.equals(item.getHumorID(), content.getHumorID())
					: !"118".equals(item.getWsType())
							&& item.getThreadID() == content.getThreadID()) {
				// Removing through the iterator keeps the loop free of
				// ConcurrentModificationException.
				it.remove();
			}
		}
		notifyDataSetChanged();
	}

	public void removeAllItem() {
		newsList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts after removals.
		return position;
	}

	static class ViewHolder {
		public ImageView image;
		public TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThreadDetail_Base item = newsList.get(position);
		ViewHolder holder;
		// A null convertView means there is no row to reuse: inflate one and cache its child views
		// in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.collect_list_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.collect_item_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.collect_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		// An empty URL hides the picture so the title takes the row; the VISIBLE branch restores
		// it on reused rows.
		if (TextUtils.isEmpty(item.getImgURL())) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getImgURL(), holder.image,
					displayImageOptions);
		}
		return convertView;
	}
}
