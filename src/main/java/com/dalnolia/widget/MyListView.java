package com.dalnolia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * XListView that can put back its "查看更多" footer after removeFooter.
 */
public class MyListView extends XListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 重新加上“查看更多” */
	public void addFooter() {
		// setAdapter adds the footer when it is missing; the list's own adapter is set again.
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		setAdapter(adapter);
	}
}
