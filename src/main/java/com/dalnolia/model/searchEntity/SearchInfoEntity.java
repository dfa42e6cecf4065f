package com.dalnolia.model.searchEntity;

import java.io.Serializable;

/**
 * One row of a document search (judgement documents, laws, templates): ThreadID opens the
 * document, Title and PubDate fill the row.
 */
public class SearchInfoEntity implements Serializable {
	private String ThreadID;
	private String Title;
	private String PubDate;

	public String getThreadID() {
		return ThreadID;
	}

	public void setThreadID(String threadID) {
		ThreadID = threadID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getPubDate() {
		return PubDate;
	}

	public void setPubDate(String pubDate) {
		PubDate = pubDate;
	}

}
