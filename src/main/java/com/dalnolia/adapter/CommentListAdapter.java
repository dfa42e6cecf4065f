/*
 * Draws comment rows (avatar, author, date, body, like count and comment count) from a list passed
 * in at construction. The list is kept by reference and there is no setter, so the caller changes
 * that same list and then calls notifyDataSetChanged. Each row's views are found once, kept in a
 * ViewHolder tag, and reused when the list view recycles the row.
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
import com.dalnolia.model.CommentEntity.CommentListEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 评论列表适配器。第一条是被评论的回复，显示它的评论数；其后是各条评论
 */
public class CommentListAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Shared with the caller; getCount and getView read it directly.
	 */
	private List<CommentListEntity> cleList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions;

	public CommentListAdapter(Context context, List<CommentListEntity> list) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		cleList = list;
		// Same image options as the other list adapters here: memory and disk cache, RGB_565, no
		// scaling.
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.build();
	}

	@Override
	public int getCount() {
		return cleList.size();
	}

	@Override
	public Object getItem(int position) {
		return cleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id.
		return position;
	}

	static class ViewHolder {
		public ImageView face;
		public TextView author;
		public TextView date;
		public TextView body;
		public TextView dig;
		public TextView commentNum;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentListEntity item = cleList.get(position);
		ViewHolder holder;
		// Inflated without a parent; child views are looked up once and stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.commentlist_item, null);
			holder.face = (ImageView) convertView
					.findViewById(R.id.commentlist_item_face);
			holder.author = (TextView) convertView
					.findViewById(R.id.commentlist_item_author);
			holder.date = (TextView) convertView
					.findViewById(R.id.commentlist_item_date);
			holder.body = (TextView) convertView
					.findViewById(R.id.commentlist_item_body);
			holder.dig = (TextView) convertView
					.findViewById(R.id.commentlist_item_dig);
			holder.commentNum = (TextView) convertView
					.findViewById(R.id.commentlist_item_commentnum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.author.setText(item.getPostAuthor());
		holder.date.setText(item.getPostDate());
		holder.body.setText(item.getBody());
		// An empty or null like count shows "赞 0"; a DigNum of "12" shows "赞 12".
		holder.dig.setText("赞 " + (TextUtils.isEmpty(item.getDigNum()) ? "0" : item.getDigNum()));
		// With no comment count the label is hidden; both branches set visibility because a reused
		// row may carry the previous row's state.
		if (TextUtils.isEmpty(item.getCommentNum())) {
			holder.commentNum.setVisibility(View.GONE);
		} else {
			holder.commentNum.setVisibility(View.VISIBLE);
			holder.commentNum.setText("评论 " + item.getCommentNum());
		}
		// No face URL hides the avatar; otherwise the image loader fills it asynchronously.
		if (TextUtils.isEmpty(item.getFace())) {
			holder.face.setVisibility(View.GONE);
		} else {
			holder.face.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getFace(), holder.face,
					displayImageOptions);
		}
		return convertView;
	}
}
