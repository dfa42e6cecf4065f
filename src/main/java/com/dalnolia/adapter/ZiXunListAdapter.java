/*
 * Renders each ZiXunListEntity as a row showing its subject, an optional reward amount, a solved
 * or unsolved badge, the reply count and the thread date. Rows are recycled through a ViewHolder
 * stored in the view's tag. Every text, visibility and background is set on each call, so a reused
 * row never keeps values from its previous item.
 */
package com.dalnolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.model.ZiXunListEntity;

import java.util.List;

public class ZiXunListAdapter extends BaseAdapter {
	private List<ZiXunListEntity> list;
	private Context context;
	private LayoutInflater inflater;

	public ZiXunListAdapter(List<ZiXunListEntity> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the five TextViews found once when a row is inflated.
	 */
	public class ViewHolder {
		TextView isSolveView, contentView, isFreeView, replyCountView,
				zixunTimeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zixun_list_item, null);

			holder = new ViewHolder();
			holder.contentView = (TextView) convertView
					.findViewById(R.id.zixun_content);
			holder.isFreeView = (TextView) convertView
					.findViewById(R.id.zixun_isfree);
			holder.isSolveView = (TextView) convertView
					.findViewById(R.id.isSolve);
			holder.replyCountView = (TextView) convertView
					.findViewById(R.id.replyNum);
			holder.zixunTimeView = (TextView) convertView
					.findViewById(R.id.zixunTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ZiXunListEntity zxle = list.get(position);
		String isSolve = zxle.getIsOK();

		holder.contentView.setText(zxle.getSubject());
		// Only advice type "2" shows the reward, prefixed with the yuan sign, so a reward of 50
		// shows "￥50". Any other type, null included, hides the view.
		if (!"2".equals(zxle.getAdviceType()))
		{
			holder.isFreeView.setVisibility(View.GONE);
		} else {
			holder.isFreeView.setVisibility(View.VISIBLE);
			holder.isFreeView.setText("￥" + zxle.getRewardMoneySum());
		}
		
		// Only "0" counts as unsolved and gets the first badge style. Null or any other value
		// shows as solved.
		if ("0".equals(isSolve)) {
			holder.isSolveView.setText("未解决");
			holder.isSolveView.setBackgroundResource(R.drawable.shape_userrenzheng);
		} else {
			holder.isSolveView.setText("已解决");
			holder.isSolveView.setBackgroundResource(R.drawable.shape_userunrenzheng);
		}
			
		holder.replyCountView.setText(zxle.getTotalReplies());
		holder.zixunTimeView.setText(zxle.getThreadDate());

		return convertView;
	}
}
