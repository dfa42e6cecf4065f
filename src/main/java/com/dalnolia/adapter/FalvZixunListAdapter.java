package com.dalnolia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalnolia.model.ZiXunListEntity;

/**
 * 法律咨询列表：数据由NormalAdapter管理，行视图与首页的ZiXunListAdapter相同，
 * 由一个建在同一份数据上的ZiXunListAdapter绘制。
 */
public class FalvZixunListAdapter extends NormalAdapter<ZiXunListEntity> {
	private ZiXunListAdapter rowAdapter;

	public FalvZixunListAdapter(Activity context) {
		super(context);
		// items is never replaced (ClearData and AddItems change it in place)
		rowAdapter = new ZiXunListAdapter(items, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return rowAdapter.getView(position, convertView, parent);
	}
}
