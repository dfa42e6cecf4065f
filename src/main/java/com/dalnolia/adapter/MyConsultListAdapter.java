/*
 * Draws consultation entries from the inherited items list as rows of zixun_list_item, reusing
 * views through a ViewHolder kept in the row's tag. Each row shows the subject, a solved or
 * unsolved label with its own background, the reply count and the post date, and the free-status
 * view is always hidden.
 */
package com.dalnolia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.model.bbsEntity.BBSMyConsultEntity;

public class MyConsultListAdapter extends NormalAdapter<BBSMyConsultEntity>{

	public class ViewHolder{
		TextView contentView;
		TextView isFreeView;
		TextView isSolveView;
		TextView replyCountView;
		TextView zixunTimeView;
	}
	
	/**
	 * The inflater and items used by getView come from NormalAdapter, so they must be ready there
	 * before rows are drawn.
	 */
	public MyConsultListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.zixun_list_item,null);
			
			holder = new ViewHolder();
			holder.contentView = (TextView) convertView.findViewById(R.id.zixun_content);
			holder.isFreeView = (TextView) convertView.findViewById(R.id.zixun_isfree);
			holder.isSolveView = (TextView) convertView.findViewById(R.id.isSolve);
			holder.replyCountView = (TextView) convertView.findViewById(R.id.replyNum);
			holder.zixunTimeView = (TextView) convertView.findViewById(R.id.zixunTime);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		BBSMyConsultEntity item = items.get(position);
		// An AdviceStatus of 0 means unsolved, and any other value is shown as 已解决.
		int isSolve = item.getAdviceStatus();
		holder.contentView.setText(item.getSubject());
		holder.isFreeView.setVisibility(View.GONE);
		//是否解决
		if(isSolve==0){
			//未解决
			holder.isSolveView.setText("未解决");
			holder.isSolveView.setBackgroundResource(R.drawable.shape_userrenzheng);
		}else{
			//已解决
			holder.isSolveView.setText("已解决");
			holder.isSolveView.setBackgroundResource(R.drawable.shape_userunrenzheng);
		}
		//回复数
		holder.replyCountView.setText("" + item.getTotalreplies());
		//咨询日期
		holder.zixunTimeView.setText(item.getPostDate());
		
		return convertView;
	}

	
}
