/*
 * Maps each XML LayerBean into a ranking row for LayerRowsAdapter.
 */
package com.dalnolia.adapter;

import android.content.Context;

import com.dalnolia.model.LvshiPaihangEntity;

import java.util.ArrayList;

/**
 * 律师列表（XML接口 book/newarealist.aspx 的 LayerBean）：行与律师排行相同
 */
public class LayerListAdapter_old extends LayerRowsAdapter<LayerBean> {

	public LayerListAdapter_old(Context context, int zxTypeId, int AreaId,
			String zxtype, String zxfy) {
		super(context, new ArrayList<LvshiPaihangEntity>(), zxTypeId, AreaId,
				zxtype, zxfy);
	}

	/**
	 * Face and user name are left unset, and AreaName is set to "". Locate goes into MAP unparsed,
	 * GoodMark into the grade, and CommentNum into professional life.
	 */
	@Override
	LvshiPaihangEntity toRow(LayerBean layer) {
		LvshiPaihangEntity row = new LvshiPaihangEntity();
		row.setUserID(layer.getId());
		row.setRealName(layer.getName());
		row.setAreaName("");
		row.setTelephone(layer.getPhoneNo());
		row.setMAP(layer.getLocate());
		row.setAccountsGrade(layer.getGoodMark());
		row.setProfessionalLife(layer.getCommentNum());
		return row;
	}
}
