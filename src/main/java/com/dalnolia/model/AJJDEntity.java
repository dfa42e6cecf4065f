/*
 * Carries a case URL and case name as Strings, both null until set.
 */
package com.dalnolia.model;

import java.io.Serializable;

public class AJJDEntity implements Serializable {
	private String CaseUrl;
	private String CaseName;
	
	
	public String getCaseUrl() {
		return CaseUrl;
	}

	public void setCaseUrl(String caseUrl) {
		CaseUrl = caseUrl;
	}

	public String getCaseName() {
		return CaseName;
	}

	public void setCaseName(String caseName) {
		CaseName = caseName;
	}

	@Override
	public String toString() {
		// With only CaseName "x" set, this yields "AJJDEntity [CaseUrl=null, CaseName=x]".
		return "AJJDEntity [CaseUrl=" + CaseUrl + ", CaseName=" + CaseName
				+ "]";
	}


}
