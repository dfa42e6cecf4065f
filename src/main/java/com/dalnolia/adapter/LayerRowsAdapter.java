package com.dalnolia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalnolia.R;
import com.dalnolia.model.LvshiPaihangEntity;

import java.util.ArrayList;

/**
 * A lawyer list drawn with the ranking's row (LvshipaihangAdapter): each item of type T is
 * kept for getItem and shown through a ranking entity made from it. Lawyer lists have no rank,
 * so the place of the rank badge and number is hidden.
 */
abstract class LayerRowsAdapter<T> extends LvshipaihangAdapter {
	private ArrayList<LvshiPaihangEntity> rows;
	private ArrayList<T> layers = new ArrayList<T>();

	LayerRowsAdapter(Context context, ArrayList<LvshiPaihangEntity> rows,
			int zxTypeId, int AreaId, String zxtype, String zxfy) {
		super(context, rows, zxTypeId, AreaId, zxtype, zxfy);
		this.rows = rows;
	}

	/** The row shown for one lawyer. */
	abstract LvshiPaihangEntity toRow(T layer);

	@Override
	public Object getItem(int position) {
		return layers.get(position);
	}

	public void ClearData() {
		rows.clear();
		layers.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends copies of the caller's items (the caller may clear its list afterwards); a null
	 * list is ignored.
	 */
	public void AddItems(ArrayList<T> items) {
		if (items != null) {
			for (T layer : items) {
				layers.add(layer);
				rows.add(toRow(layer));
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((View) row.findViewById(R.id.layer_paiming).getParent()).setVisibility(View.GONE);
		return row;
	}
}
