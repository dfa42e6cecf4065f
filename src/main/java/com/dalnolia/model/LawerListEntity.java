/*
 * Stores twelve String fields for one record, each read and written through a matching getter and
 * setter that apply no checks, so any field stays null until set. The realName field is declared
 * after its accessors, which Java allows because field order does not matter to methods. toString
 * joins all twelve into one line.
 */
package com.dalnolia.model;

import java.io.Serializable;

public class LawerListEntity implements Serializable {
	private String Telephone;
	private String areaid;
	private String userID;
	private String MAP;
	private String face;
	private String Working;
	private String RowNumber;
	private String AreaName;
	private String AccountsGrade;
	private String ProfessionalLife; 
	private String UserName;
	
	public String getRealName() {
		return realName;
	}


	public void setRealName(String realName) {
		this.realName = realName;
	}


	private String realName;

	public String getTelephone() {
		return Telephone;
	}


	public void setTelephone(String telephone) {
		Telephone = telephone;
	}


	public String getAreaid() {
		return areaid;
	}


	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}


	public String getUserID() {
		return userID;
	}


	public void setUserID(String userID) {
		this.userID = userID;
	}


	public String getMAP() {
		return MAP;
	}


	/**
	 * No this. is needed here because the parameter mAP and the field MAP differ in case.
	 */
	public void setMAP(String mAP) {
		MAP = mAP;
	}


	public String getFace() {
		return face;
	}


	public void setFace(String face) {
		this.face = face;
	}


	public String getWorking() {
		return Working;
	}


	public void setWorking(String working) {
		Working = working;
	}


	/**
	 * Kept as a String like every field here, so ordering rows by it needs a numeric parse first:
	 * as text "10" sorts before "9".
	 */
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


	public String getProfessionalLife() {
		return ProfessionalLife;
	}


	public void setProfessionalLife(String professionalLife) {
		ProfessionalLife = professionalLife;
	}
	


	public String getUserName() {
		return UserName;
	}


	public void setUserName(String userName) {
		UserName = userName;
	}


	@Override
	public String toString() {
		// Lists realName first although it is declared last; a null field appears as the text
		// null.
		return "LawerListEntity [realName=" + realName + ", Telephone="
				+ Telephone + ", areaid=" + areaid + ", userID=" + userID
				+ ", MAP=" + MAP + ", face=" + face + ", Working=" + Working
				+ ", RowNumber=" + RowNumber + ", AreaName=" + AreaName
				+ ", AccountsGrade=" + AccountsGrade + ", ProfessionalLife="
				+ ProfessionalLife + ", UserName=" + UserName + "]";
	}

}
