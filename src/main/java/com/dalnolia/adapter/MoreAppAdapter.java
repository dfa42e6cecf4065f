/*
 * Lists the entries of a MoreAppList as rows of moreapp_list_item, each with a title, a
 * description and an icon. getView reuses inflated rows through a ViewHolder kept in the view tag.
 * It loads each icon URL with the shared ImageLoader, which caches the image in memory and on disk
 * and fades it in.
 */
package com.dalnolia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.model.otherEntity.MoreAppList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 列表适配器
 */
public class MoreAppAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Must be set to a non-null list before the adapter is shown, since every override reads
	 * getDetailList() from it.
	 */
	MoreAppList dataList = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions;

	/**
	 * 
	 * 列表适配器
	 * 
	 * @param context
	 */
	public MoreAppAdapter(Context context, MoreAppList items) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		dataList = items;
		// FadeInBitmapDisplayer(500) fades each loaded icon in over 500 ms, and RGB_565 uses two
		// bytes per pixel.
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.displayer(new FadeInBitmapDisplayer(500)).build();
	}

	/**
	 * 
	 * 获取列表集合长度
	 */
	@Override
	public int getCount() {
		return dataList.getDetailList().size();
	}

	/**
	 * 
	 * 获取列表元素
	 */
	@Override
	public Object getItem(int position) {
		return dataList.getDetailList().get(position);
	}

	/**
	 * 
	 * 获取列表元素ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 
	 * 列表绘制
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.moreapp_list_item, null);
			holder = new ViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.appname);
			holder.ptitle = (TextView) convertView.findViewById(R.id.appdesc);

			holder.Icon = (ImageView) convertView.findViewById(R.id.appimg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(dataList.getDetailList().get(position).getTitle());
		holder.ptitle
				.setText(dataList.getDetailList().get(position).getDesc());

		String urlString = dataList.getDetailList().get(position).getPicture();
		// A null or blank URL skips the load and leaves the ImageView as it is.
		if (urlString != null && !urlString.trim().equals("")) {
			imageLoader.displayImage(urlString, holder.Icon, displayImageOptions);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView ptitle;
		ImageView Icon;
	}

}
