/*
 * One adapter serves three result kinds, picked by the type string. Type "1" shows
 * SearchGGInfoEntity rows, "2" shows ZxxxEntity rows and "3" shows SearchInfoEntity rows, all in
 * the same row layout. getCount, getItem and getView all branch on that same string, so only the
 * list for the chosen type is ever read. Any other type gives zero rows.
 */
package com.dalnolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.model.searchEntity.SearchGGInfoEntity;
import com.dalnolia.model.searchEntity.SearchInfoEntity;
import com.dalnolia.model.ZxxxEntity;

import java.util.List;

/**
 * 
 * 诉讼资料搜索Adapter
 */

public class SearchSsjlResultAdapter extends BaseAdapter {

	private List<SearchInfoEntity> sieList;
	private List<SearchGGInfoEntity> sgieList;
	private List<ZxxxEntity> szeList;
	LayoutInflater inflater;
	private String type;

	/**
	 * The lists are kept by reference. Lists for the types not chosen are never touched.
	 */
	public SearchSsjlResultAdapter(Context context,
			List<SearchInfoEntity> sieList, List<SearchGGInfoEntity> sgieList,
			List<ZxxxEntity> szeList, String type) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.sieList = sieList;
		this.sgieList = sgieList;
		this.szeList = szeList;
		this.type = type;
	}

	/**
	 * For example, type "2" with five entries in szeList gives 5, whatever the other lists hold.
	 */
	@Override
	public int getCount() {
		return "1".equals(type) ? sgieList.size() : "2".equals(type) ? szeList
				.size() : "3".equals(type) ? sieList.size() : 0;
	}

	/**
	 * An unknown type returns null.
	 */
	@Override
	public Object getItem(int position) {
		return "1".equals(type) ? sgieList.get(position) : "2".equals(type) ? szeList
				.get(position) : "3".equals(type) ? sieList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_ws_search_item, null);
		}

		TextView tv_search_title = (TextView) convertView
				.findViewById(R.id.tv_search_title);

		TextView tv_search_time = (TextView) convertView
				.findViewById(R.id.tv_search_time);

		// These are separate if statements, but at most one can match, since type can equal only
		// one of the strings.
		if ("1".equals(type)) {
			tv_search_title.setText(sgieList.get(position).getLegalPerson());
			tv_search_time.setText(sgieList.get(position).getPubDate());
		}
		if ("2".equals(type)) {
			tv_search_title.setText(szeList.get(position).getIName());
			tv_search_time.setText(szeList.get(position).getPublicDate());
		}
		if ("3".equals(type)) {
			tv_search_title.setText(sieList.get(position).getTitle());
			tv_search_time.setText(sieList.get(position).getPubDate());
		}
		return convertView;
	}

}
