/*
 * Converts each JSON lawyer entry into a ranking row so that LayerRowsAdapter can draw it with the
 * ranking's layout.
 */
package com.dalnolia.adapter;

import android.content.Context;

import com.dalnolia.model.LawerListEntity;
import com.dalnolia.model.LvshiPaihangEntity;

import java.util.ArrayList;

/**
 * 电话咨询的律师列表（ELaw/FindLawyer.aspx）：行与律师排行相同，拨打按钮带上咨询类型和地区
 */
public class LayerListAdapter extends LayerRowsAdapter<LawerListEntity> {

	public LayerListAdapter(Context context, int zxTypeId, int AreaId,
			String zxtype, String zxfy) {
		// The empty row list made here is the one the base adapter draws and the one AddItems
		// fills.
		super(context, new ArrayList<LvshiPaihangEntity>(), zxTypeId, AreaId,
				zxtype, zxfy);
	}

	@Override
	LvshiPaihangEntity toRow(LawerListEntity layer) {
		LvshiPaihangEntity row = new LvshiPaihangEntity();
		row.setUserID(layer.getUserID());
		row.setRealName(layer.getRealName());
		row.setUserName(layer.getUserName());
		row.setFace(layer.getFace());
		row.setAreaid(layer.getAreaid());
		// A missing area name becomes "" so the row never shows null.
		row.setAreaName(layer.getAreaName() == null ? "" : layer.getAreaName());
		row.setTelephone(layer.getTelephone());
		row.setMAP(layer.getMAP());
		row.setAccountsGrade(layer.getAccountsGrade());
		row.setProfessionalLife(layer.getProfessionalLife());
		row.setWorkIng(layer.getWorking());
		row.setRowNumber(layer.getRowNumber());
		// RowNumber fills both row-number fields of the ranking entity.
		row.setRowNum(layer.getRowNumber());
		return row;
	}
}
