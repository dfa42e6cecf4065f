/*
 * Keeps an owned list of items for a list view and leaves getView to subclasses. ClearData and
 * AddItems change the list and then notify the view. getArray hands out the live list itself, so
 * changes made through it are not followed by a notify.
 */
package com.dalnolia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class NormalAdapter<T> extends BaseAdapter {
	protected Activity context;
	protected ArrayList<T> items = null;
	protected LayoutInflater inflater = null;

	public NormalAdapter(Activity context) {
		super();
		this.context = context;
		this.items = new ArrayList<T>();
		inflater = context.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	public void ClearData() {
		items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * A null argument does nothing. Otherwise the items are appended in order and the view is
	 * notified, even when the list is empty.
	 */
	public void AddItems(ArrayList<T> items) {
		
		if (items != null) {
			for (int index = 0; index < items.size(); index++) {
				this.items.add(items.get(index));
				}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ArrayList<T> getArray(){
		return items;
	}
}
