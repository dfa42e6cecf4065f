/*
 * Holds fifteen String fields for one record, exposed through unchecked getters and setters, so
 * each stays null until set. Counters, flags and money amounts are all text here, so arithmetic or
 * true/false tests on them need a conversion first. toString emits every field in declaration
 * order.
 */
package com.dalnolia.model;

import java.io.Serializable;

public class ZiXunListEntity implements Serializable {
	private String ThreadID;
	private String Subject;
	private String UserName;
	private String UserID;
	private String ThreadDate;
	/**
	 * A String, so adding one view needs Integer.parseInt and a conversion back to text; a null or
	 * non-numeric value makes parseInt throw NumberFormatException.
	 */
	private String TotalViews;
	private String TotalReplies;
	/**
	 * A flag stored as text; Boolean.parseBoolean treats only "true" (in any case) as true, so a
	 * value such as "1" would read as false.
	 */
	private String IsContactPublic;
	private String IsSecret;
	private String AdviceType;
	private String AdviceStatus;
	/**
	 * RewardMoneyType is stored in its own field; the two setters are independent, so changing one
	 * never changes the other.
	 */
	private String RewardMoneySum;
	private String RewardMoneyType;
	private String IsOK;
	private String RowNumber;

	public String getThreadID() {
		return ThreadID;
	}

	public void setThreadID(String threadID) {
		ThreadID = threadID;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getThreadDate() {
		return ThreadDate;
	}

	public void setThreadDate(String threadDate) {
		ThreadDate = threadDate;
	}

	public String getTotalViews() {
		return TotalViews;
	}

	public void setTotalViews(String totalViews) {
		TotalViews = totalViews;
	}

	public String getTotalReplies() {
		return TotalReplies;
	}

	public void setTotalReplies(String totalReplies) {
		TotalReplies = totalReplies;
	}

	public String getIsContactPublic() {
		return IsContactPublic;
	}

	public void setIsContactPublic(String isContactPublic) {
		IsContactPublic = isContactPublic;
	}

	public String getIsSecret() {
		return IsSecret;
	}

	public void setIsSecret(String isSecret) {
		IsSecret = isSecret;
	}

	public String getAdviceType() {
		return AdviceType;
	}

	public void setAdviceType(String adviceType) {
		AdviceType = adviceType;
	}

	public String getAdviceStatus() {
		return AdviceStatus;
	}

	public void setAdviceStatus(String adviceStatus) {
		AdviceStatus = adviceStatus;
	}

	public String getRewardMoneySum() {
		return RewardMoneySum;
	}

	public void setRewardMoneySum(String rewardMoneySum) {
		RewardMoneySum = rewardMoneySum;
	}

	public String getRewardMoneyType() {
		return RewardMoneyType;
	}

	public void setRewardMoneyType(String rewardMoneyType) {
		RewardMoneyType = rewardMoneyType;
	}

	public String getIsOK() {
		return IsOK;
	}

	public void setIsOK(String isOK) {
		IsOK = isOK;
	}

	public String getRowNumber() {
		return RowNumber;
	}

	public void setRowNumber(String rowNumber) {
		RowNumber = rowNumber;
	}

	@Override
	public String toString() {
		// Nulls print as "null", so an empty instance gives text that begins "ZiXunListEntity
		// [ThreadID=null, Subject=null" and ends "RowNumber=null]".
		return "ZiXunListEntity [ThreadID=" + ThreadID + ", Subject=" + Subject
				+ ", UserName=" + UserName + ", UserID=" + UserID
				+ ", ThreadDate=" + ThreadDate + ", TotalViews=" + TotalViews
				+ ", TotalReplies=" + TotalReplies + ", IsContactPublic="
				+ IsContactPublic + ", IsSecret=" + IsSecret + ", AdviceType="
				+ AdviceType + ", AdviceStatus=" + AdviceStatus
				+ ", RewardMoneySum=" + RewardMoneySum + ", RewardMoneyType="
				+ RewardMoneyType + ", IsOK=" + IsOK + ", RowNumber="
				+ RowNumber + "]";
	}

	
}
