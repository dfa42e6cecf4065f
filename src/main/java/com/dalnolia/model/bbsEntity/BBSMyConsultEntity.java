/*
 * Holds one row of a consultation list as plain fields, set one at a time through the setters.
 * Nothing here parses JSON, so whoever fills the object decides the values.
 */
package com.dalnolia.model.bbsEntity;

import java.io.Serializable;

/**
 * 我的咨询（或律师的解答）中的一条：帖子id、标题、发表时间、回复数、是否解决（0未解决）
 */
public class BBSMyConsultEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int threadid;
	private String subject;
	private String postDate;
	private int totalreplies;
	/**
	 * The class note says 0 means unresolved. The int defaults to 0, so an entity whose status was
	 * never set reads as unresolved.
	 */
	private int adviceStatus;

	public int getThreadid() {
		return threadid;
	}

	public void setThreadid(int threadid) {
		this.threadid = threadid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public int getTotalreplies() {
		return totalreplies;
	}

	public void setTotalreplies(int totalreplies) {
		this.totalreplies = totalreplies;
	}

	public int getAdviceStatus() {
		return adviceStatus;
	}

	public void setAdviceStatus(int adviceStatus) {
		this.adviceStatus = adviceStatus;
	}
}
