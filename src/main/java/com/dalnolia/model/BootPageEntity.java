/*
 * Serializable holder for one launch-screen ad: the image URL, the id of the thread opened on a
 * tap, and the show window as start and end strings.
 */
package com.dalnolia.model;

import java.io.Serializable;

/**
 * 启动页广告
 */
public class BootPageEntity implements Serializable {
	private String HumorID;// 点击广告打开的帖子id
	private String AdPicUrl;
	private String StartTime;// yyyy-MM-dd HH:mm:ss
	private String EndTime;

	public String getHumorID() {
		return HumorID;
	}

	public void setHumorID(String humorID) {
		HumorID = humorID;
	}

	public String getAdPicUrl() {
		return AdPicUrl;
	}

	public void setAdPicUrl(String adPicUrl) {
		AdPicUrl = adPicUrl;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	/**
	 * Lists all four fields.
	 */
	@Override
	public String toString() {
		return "BootPageEntity [HumorID=" + HumorID + ", AdPicUrl=" + AdPicUrl
				+ ", StartTime=" + StartTime + ", EndTime=" + EndTime + "]";
	}
}
