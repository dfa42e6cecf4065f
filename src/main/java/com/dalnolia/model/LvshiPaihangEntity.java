/*
 * Holds fourteen String fields for one record, accessed through plain getters and setters that
 * store values unchecked, so unset fields read as null. It carries RowNum and RowNumber as
 * separate fields, and WorkIng beside WorkingRank; each field is independent, so setting one
 * leaves the other unchanged. toString prints all fourteen in declaration order.
 */
package com.dalnolia.model;

import java.io.Serializable;

public class LvshiPaihangEntity implements Serializable {
	/**
	 * Separate from RowNumber below: calling setRowNum does not update RowNumber, so code reading
	 * either one must set that one.
	 */
	private String RowNum;
	private String userID ;
	private String realName;
	private String face;
	private String areaid;
	private String ProfessionalLife;
	private String MAP;
	private String UserName;
	
	private String WorkIng;
	/**
	 * Stored as a String, so comparing ranks as text orders "10" before "2"; parse to a number
	 * before sorting.
	 */
	private String WorkingRank;
	private String Telephone;
	private String RowNumber;
	private String AreaName;
	private String AccountsGrade;
	
	public String getRowNum() {
		return RowNum;
	}
	public void setRowNum(String rowNum) {
		RowNum = rowNum;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getAreaid() {
		return areaid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public String getProfessionalLife() {
		return ProfessionalLife;
	}
	public void setProfessionalLife(String professionalLife) {
		ProfessionalLife = professionalLife;
	}
	public String getMAP() {
		return MAP;
	}
	/**
	 * No this. is needed because the parameter mAP and the field MAP differ in case.
	 */
	public void setMAP(String mAP) {
		MAP = mAP;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getWorkIng() {
		return WorkIng;
	}
	public void setWorkIng(String workIng) {
		WorkIng = workIng;
	}
	public String getWorkingRank() {
		return WorkingRank;
	}
	public void setWorkingRank(String workingRank) {
		WorkingRank = workingRank;
	}
	public String getTelephone() {
		return Telephone;
	}
	public void setTelephone(String telephone) {
		Telephone = telephone;
	}
	public String getRowNumber() {
		return RowNumber;
	}
	public void setRowNumber(String rowNumber) {
		RowNumber = rowNumber;
	}
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public String getAccountsGrade() {
		return AccountsGrade;
	}
	public void setAccountsGrade(String accountsGrade) {
		AccountsGrade = accountsGrade;
	}
	
	@Override
	public String toString() {
		// A null field prints as "null", so an empty instance begins "LvshiPaihangEntity
		// [RowNum=null, userID=null".
		return "LvshiPaihangEntity [RowNum=" + RowNum + ", userID=" + userID
				+ ", realName=" + realName + ", face=" + face + ", areaid="
				+ areaid + ", ProfessionalLife=" + ProfessionalLife + ", MAP="
				+ MAP + ", UserName=" + UserName + ", WorkIng=" + WorkIng
				+ ", WorkingRank=" + WorkingRank + ", Telephone=" + Telephone
				+ ", RowNumber=" + RowNumber + ", AreaName=" + AreaName
				+ ", AccountsGrade=" + AccountsGrade + "]";
	}

	
	
	
}
