package com.dalnolia.ui;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** What a message or notice list shows: its rows (without the pull header and footer) and their texts. */
final class MsgRows {

	private MsgRows() {
	}

	/** The list's own adapter, or null while nothing is loaded. */
	static BaseAdapter of(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		return lv.getAdapter() == null ? null : (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static int count(Activity a, int listId) {
		BaseAdapter adapter = of(a, listId);
		return adapter == null ? -1 : adapter.getCount();
	}

	static View row(Activity a, int listId, int index) {
		return of(a, listId).getView(index, null, (ListView) a.findViewById(listId));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps row index (0 = first message) as the list reports it: position index + 1, after the pull header. */
	static void tap(Activity a, int listId, int index) {
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(row(a, listId, index), index + 1, index + 1);
	}
}
