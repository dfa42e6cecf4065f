/*
 * Holds the points summary as raw strings filled by setters. The rule list arrives as JSON text in
 * WorkTypeList and is not parsed here, so the points values also stay as text.
 */
package com.dalnolia.model.jifen;

/**
 * 我的积分：今日积分、当前积分、历史积分、今日是否已签到以及积分规则列表
 */
public class JFObjEntity {
	private String WorkTypeList;// 积分规则列表，JSON数组
	/**
	 * Only the text "true" is documented as meaning signed today. A null value means the field was
	 * never set.
	 */
	private String IsSign;// "true"为今日已签到
	private String TodayWorking;// 今日积分
	private String CurrentWorking;// 当前积分
	private String HistoryWorking;// 历史积分

	public String getWorkTypeList() {
		return WorkTypeList;
	}

	public void setWorkTypeList(String workTypeList) {
		WorkTypeList = workTypeList;
	}

	public String getIsSign() {
		return IsSign;
	}

	public void setIsSign(String isSign) {
		IsSign = isSign;
	}

	public String getTodayWorking() {
		return TodayWorking;
	}

	public void setTodayWorking(String todayWorking) {
		TodayWorking = todayWorking;
	}

	public String getCurrentWorking() {
		return CurrentWorking;
	}

	public void setCurrentWorking(String currentWorking) {
		CurrentWorking = currentWorking;
	}

	public String getHistoryWorking() {
		return HistoryWorking;
	}

	public void setHistoryWorking(String historyWorking) {
		HistoryWorking = historyWorking;
	}
}
