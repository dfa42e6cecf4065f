/*
 * Holds fourteen String fields for one record, read and written through plain getters and setters
 * that apply no checks, so each is null until set. toString covers thirteen of them and leaves out
 * DebetorID, so the printed text alone cannot tell two records apart by that id.
 */
package com.dalnolia.model;

import java.io.Serializable;

public class ZxxxEntity implements Serializable {
	/**
	 * The debtor's id in a search result; the detail screen asks for it as "debetorid".
	 */
	private String DebetorID;
	private String IName;
	private String CardNum;
	private String Buesinessentity;
	private String CourtName;
	private String AreaName;
	private String GistCID;
	/**
	 * RegDate and PublicDate are both plain text, so String order matches time order only when
	 * every value shares one fixed-width format.
	 */
	private String RegDate;
	private String CaseCode;
	private String GistUnit;
	private String Duty;
	private String Performance;
	private String DisreputTypeName;
	private String PublicDate;
	
	public String getDebetorID() {
		return DebetorID;
	}
	/**
	 * Only these accessors reach DebetorID; neither toString nor any other method here reads it.
	 */
	public void setDebetorID(String debetorID) {
		DebetorID = debetorID;
	}
	public String getIName() {
		return IName;
	}
	/**
	 * The parameter iName differs from the field IName only in case, so the bare assignment
	 * reaches the field without this.
	 */
	public void setIName(String iName) {
		IName = iName;
	}
	public String getCardNum() {
		return CardNum;
	}
	public void setCardNum(String cardNum) {
		CardNum = cardNum;
	}
	public String getBuesinessentity() {
		return Buesinessentity;
	}
	public void setBuesinessentity(String buesinessentity) {
		Buesinessentity = buesinessentity;
	}
	public String getCourtName() {
		return CourtName;
	}
	public void setCourtName(String courtName) {
		CourtName = courtName;
	}
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public String getGistCID() {
		return GistCID;
	}
	public void setGistCID(String gistCID) {
		GistCID = gistCID;
	}
	public String getRegDate() {
		return RegDate;
	}
	public void setRegDate(String regDate) {
		RegDate = regDate;
	}
	public String getCaseCode() {
		return CaseCode;
	}
	public void setCaseCode(String caseCode) {
		CaseCode = caseCode;
	}
	public String getGistUnit() {
		return GistUnit;
	}
	public void setGistUnit(String gistUnit) {
		GistUnit = gistUnit;
	}
	public String getDuty() {
		return Duty;
	}
	public void setDuty(String duty) {
		Duty = duty;
	}
	public String getPerformance() {
		return Performance;
	}
	public void setPerformance(String performance) {
		Performance = performance;
	}
	public String getDisreputTypeName() {
		return DisreputTypeName;
	}
	public void setDisreputTypeName(String disreputTypeName) {
		DisreputTypeName = disreputTypeName;
	}
	public String getPublicDate() {
		return PublicDate;
	}
	public void setPublicDate(String publicDate) {
		PublicDate = publicDate;
	}
	@Override
	public String toString() {
		// A field that was never set prints as "null": an empty instance starts "ZxxxEntity
		// [IName=null, CardNum=null".
		return "ZxxxEntity [IName=" + IName + ", CardNum=" + CardNum
				+ ", Buesinessentity=" + Buesinessentity + ", CourtName="
				+ CourtName + ", AreaName=" + AreaName + ", GistCID=" + GistCID
				+ ", RegDate=" + RegDate + ", CaseCode=" + CaseCode
				+ ", GistUnit=" + GistUnit + ", Duty=" + Duty + ", Performance="
				+ Performance + ", DisreputTypeName=" + DisreputTypeName
				+ ", PublicDate=" + PublicDate + "]";
	}
	

	
}
