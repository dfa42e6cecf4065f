/*
 * Shows each ZxxxEntity from the caller's list as a row in the activity_ws_search_item layout. The
 * IName field goes in the title and the public date in the time field. The list is held by
 * reference, so changes the caller makes need a notifyDataSetChanged before the view shows them.
 */
package com.dalnolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.model.ZxxxEntity;

import java.util.List;

/**
 * 
 * 执行信息搜索结果Adapter
 */
public class SearchZxxxResultAdapter extends BaseAdapter {

	private List<ZxxxEntity> sieList;
	LayoutInflater inflater;

	public SearchZxxxResultAdapter(Context context, List<ZxxxEntity> sieList) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.sieList = sieList;
	}

	@Override
	public int getCount() {
		return sieList.size();
	}

	@Override
	public Object getItem(int position) {
		return sieList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, but both TextViews are looked up again on every call because
		// no holder is cached.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_ws_search_item, null);
		}

		TextView tv_search_title = (TextView) convertView
				.findViewById(R.id.tv_search_title);
		tv_search_title.setText(sieList.get(position).getIName());
		TextView tv_search_time = (TextView) convertView
				.findViewById(R.id.tv_search_time);
		tv_search_time.setText(sieList.get(position).getPublicDate());
		return convertView;
	}

}
