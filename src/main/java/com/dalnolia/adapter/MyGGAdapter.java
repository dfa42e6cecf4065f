/*
 * Lists notice applications as rows of activity_mygglist_item showing type, order number, creation
 * time and cost. When ispay is true, a row shows an audit status taken from AuditorStatus "1", "2"
 * or "3". When ispay is false, a row shows a checkbox unless the status is "2"; tapping it flips a
 * per-position flag in isSelected and adds the entry to ggMap or removes it. Both maps are static,
 * so every instance shares them and each constructor call replaces them with empty ones; the
 * public ggMap exposes the chosen entries to other code.
 */
package com.dalnolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.model.ggEntity.MyApplyEntity;

import java.util.HashMap;
import java.util.List;

public class MyGGAdapter extends BaseAdapter {
	private List<MyApplyEntity> maList;
	private LayoutInflater inflater;
	/**
	 * Chooses between the audit-status mode (true) and the unpaid selection mode (false) in
	 * getView.
	 */
	private boolean ispay;// 是否支付了

	public MyGGAdapter(Context c, List<MyApplyEntity> ml, boolean pay) {
		this.maList = ml;
		this.inflater = LayoutInflater.from(c);
		this.ispay = pay;

		isSelected = new HashMap<Integer, Boolean>();
		ggMap=new HashMap<Integer, MyApplyEntity>();
	}

	private static HashMap<Integer, Boolean> isSelected;
	/**
	 * Keyed by list position; a position is present exactly while its checkbox has been toggled on
	 * through the click listener.
	 */
	public static HashMap<Integer, MyApplyEntity> ggMap;//待支付公告项集合

	@Override
	public int getCount() {
		return maList.size();
	}

	@Override
	public Object getItem(int position) {
		return maList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyApplyEntity mae = maList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.activity_mygglist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_item_ggtype = (TextView) convertView
					.findViewById(R.id.tv_item_ggtype);
			viewHolder.tv_item_money = (TextView) convertView
					.findViewById(R.id.tv_item_money);
			viewHolder.tv_item_slh = (TextView) convertView
					.findViewById(R.id.tv_item_slh);
			viewHolder.tv_item_ggtime = (TextView) convertView
					.findViewById(R.id.tv_item_ggtime);
			viewHolder.iv_ggshenhe = (ImageView) convertView
					.findViewById(R.id.iv_ggshenhe);
			viewHolder.tv_ggshenhe=(TextView)convertView.findViewById(R.id.tv_ggshenhe);
			viewHolder.cb_unpaygg=(CheckBox)convertView
					.findViewById(R.id.cb_unpaygg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_item_ggtype.setText(mae.getNoticeTypeName());
		viewHolder.tv_item_slh.setText("[受理号:" + mae.getNoticeOrderNo() + "]");
		viewHolder.tv_item_ggtime.setText(mae.getCreateTime());
		viewHolder.tv_item_money.setText(mae.getNoticeCost() + "元");

		if (ispay) {
			// AuditorStatus is compared as a string: "1" shows 审核中 with no icon, while "2" and "3"
			// show ggsh_f and ggsh_s.
			if ("1".equals(mae.getAuditorStatus())) {
				viewHolder.tv_ggshenhe.setText("审核中");
				viewHolder.iv_ggshenhe.setVisibility(View.GONE);
			} else if ("2".equals(mae.getAuditorStatus())) {
				viewHolder.tv_ggshenhe.setText("审核不过");
				viewHolder.iv_ggshenhe.setVisibility(View.VISIBLE);
				viewHolder.iv_ggshenhe.setImageResource(R.drawable.ggsh_f);
			} else if ("3".equals(mae.getAuditorStatus())) {
				viewHolder.tv_ggshenhe.setText("已发布");
				viewHolder.iv_ggshenhe.setVisibility(View.VISIBLE);
				viewHolder.iv_ggshenhe.setImageResource(R.drawable.ggsh_s);
			}
		} else {
			// In unpaid mode a rejected application (status "2") shows its status and hides the
			// checkbox; any other status shows only the checkbox.
			if ("2".equals(mae.getAuditorStatus())) {
				viewHolder.tv_ggshenhe.setVisibility(View.VISIBLE);
				viewHolder.tv_ggshenhe.setText("审核不过");
				viewHolder.iv_ggshenhe.setVisibility(View.VISIBLE);
				viewHolder.iv_ggshenhe.setImageResource(R.drawable.ggsh_f);
				viewHolder.cb_unpaygg.setVisibility(View.INVISIBLE);
			}
			else{
				viewHolder.iv_ggshenhe.setVisibility(View.INVISIBLE);
				viewHolder.tv_ggshenhe.setVisibility(View.INVISIBLE);
				viewHolder.cb_unpaygg.setVisibility(View.VISIBLE);
			}

			// The first bind of a position records false; later binds restore the stored flag, so
			// a recycled checkbox shows its own row's choice and not the previous row's.
			if (getIsSelected().get(position) == null) {
				getIsSelected().put(position, false);
				viewHolder.cb_unpaygg.setChecked(false);
			} else {
				viewHolder.cb_unpaygg.setChecked(getIsSelected().get(position));
			}
			viewHolder.cb_unpaygg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A missing flag is set to false before it is unboxed; then it is flipped, so
					// false becomes true and mae is put in ggMap, while true becomes false and the
					// position is removed.
					if (getIsSelected().get(position) == null) {
						getIsSelected().put(position, false);
					}
					if (getIsSelected().get(position)) {
						getIsSelected().put(position, false);
						setIsSelected(isSelected);
						ggMap.remove(position);
					} else {
						getIsSelected().put(position, true);
						setIsSelected(isSelected);
						ggMap.put(position, mae);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Static, so the selection flags can be read without a reference to the adapter.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MyGGAdapter.isSelected = isSelected;
	}

	public class ViewHolder {
		TextView tv_item_ggtype;
		TextView tv_item_money;
		TextView tv_item_slh;
		TextView tv_item_ggtime;
		TextView tv_ggshenhe;
		public CheckBox cb_unpaygg;
		ImageView iv_ggshenhe;// 审核图标
	}

}
