/*
 * Holds one notice application as five strings filled through setters. Nothing is parsed here, so
 * every field, including the cost and the status code, stays as raw text.
 */
package com.dalnolia.model.ggEntity;

import java.io.Serializable;

/**
 * One of the user's notice applications. AuditorStatus is "1" under review, "2" rejected, "3"
 * published.
 */
public class MyApplyEntity implements Serializable {
	private String NoticeTypeName;
	private String NoticeOrderNo;
	private String CreateTime;
	private String NoticeCost;
	/**
	 * Stored as text, so comparisons must use strings such as "3", not numbers. Any value other
	 * than "1", "2" or "3" has no meaning stated here.
	 */
	private String AuditorStatus;

	public String getNoticeTypeName() {
		return NoticeTypeName;
	}

	public void setNoticeTypeName(String noticeTypeName) {
		NoticeTypeName = noticeTypeName;
	}

	public String getNoticeOrderNo() {
		return NoticeOrderNo;
	}

	public void setNoticeOrderNo(String noticeOrderNo) {
		NoticeOrderNo = noticeOrderNo;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getNoticeCost() {
		return NoticeCost;
	}

	public void setNoticeCost(String noticeCost) {
		NoticeCost = noticeCost;
	}

	public String getAuditorStatus() {
		return AuditorStatus;
	}

	public void setAuditorStatus(String auditorStatus) {
		AuditorStatus = auditorStatus;
	}

}
