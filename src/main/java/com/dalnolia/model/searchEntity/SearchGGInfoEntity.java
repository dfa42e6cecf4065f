package com.dalnolia.model.searchEntity;

import java.io.Serializable;

/**
 * One row of a court announcement search: ThreadID opens the announcement, LegalPerson (the party
 * the announcement is addressed to) and PubDate fill the row.
 */
public class SearchGGInfoEntity implements Serializable {
	private String ThreadID;
	private String LegalPerson;
	private String PubDate;

	public String getThreadID() {
		return ThreadID;
	}

	public void setThreadID(String threadID) {
		ThreadID = threadID;
	}

	public String getLegalPerson() {
		return LegalPerson;
	}

	public void setLegalPerson(String legalPerson) {
		LegalPerson = legalPerson;
	}

	public String getPubDate() {
		return PubDate;
	}

	public void setPubDate(String pubDate) {
		PubDate = pubDate;
	}

}
