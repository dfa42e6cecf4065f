/*
 * Holds one points rule as three strings. WorkScore stays as text, so any arithmetic needs a
 * conversion first, and Pic holds the icon reference.
 */
package com.dalnolia.model.jifen;

/**
 * 积分规则：图标、名称、分值
 */
public class JFListEntity {
	private String Pic;
	private String WorkTypeName;
	private String WorkScore;

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

	public String getWorkTypeName() {
		return WorkTypeName;
	}

	public void setWorkTypeName(String workTypeName) {
		WorkTypeName = workTypeName;
	}

	public String getWorkScore() {
		return WorkScore;
	}

	public void setWorkScore(String workScore) {
		WorkScore = workScore;
	}
}
