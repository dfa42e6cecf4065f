/*
 * Draws a list of posts from a ForumThreadList: title, author, date, view and reply counts, and an
 * optional picture. ThreadListLoader creates it and passes in the accumulated list through
 * setList. The adapter reads that object by reference, so items appended to it appear after the
 * next notify. Rows are reused through a ViewHolder kept in each view's tag.
 */
package com.dalnolia.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.model.bbsEntity.ForumThreadList;
import com.dalnolia.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 帖子列表适配器：标题、图片、作者、时间、浏览和回复数
 */
public class ThreadListAdapter extends BaseAdapter {
	/**
	 * Replaced only by a non-null list from setList.
	 */
	private ForumThreadList dataList = new ForumThreadList();
	LayoutInflater mInflater;
	Activity mActivity;
	XListView mListView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions;

	public ThreadListAdapter(Activity activity, XListView listview) {
		this.mActivity = activity;
		this.mListView = listview;
		mInflater = LayoutInflater.from(activity);
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.build();
	}

	/**
	 * A null list keeps the current one, but the view is still told to redraw.
	 */
	public void setList(ForumThreadList mList) {
		if (mList != null) {
			this.dataList = mList;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.getDataList().size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.getDataList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is the id.
		return position;
	}

	static class ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView author;
		public TextView date;
		public TextView count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThreadDetail_Base item = dataList.getDataList().get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent; child views are cached in the tag below.
			convertView = mInflater.inflate(R.layout.threadlist_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.threadlist_item_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.threadlist_item_title);
			holder.author = (TextView) convertView
					.findViewById(R.id.threadlist_item_author);
			holder.date = (TextView) convertView
					.findViewById(R.id.threadlist_item_date);
			holder.count = (TextView) convertView
					.findViewById(R.id.threadlist_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		holder.author.setText(item.getAuthorName());
		holder.date.setText(item.getPublishDate());
		// With 12 views and 3 replies the label reads "浏览 12  回复 3".
		holder.count.setText("浏览 " + item.getViewCount() + "  回复 "
				+ item.getPostCount());
		// 视频用PicUrl，帖子用ImgURL；没有图片时不占位置
		String img = TextUtils.isEmpty(item.getHumorID()) ? item.getImgURL()
				: item.getPicUrl();
		// No picture hides the ImageView so the text spans the row; the VISIBLE branch undoes this
		// for reused rows.
		if (TextUtils.isEmpty(img)) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(img, holder.image, displayImageOptions);
		}
		return convertView;
	}
}
