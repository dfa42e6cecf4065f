/*
 * Holds four Strings for one entry (an order id, a category name, a real name and a creation
 * date), each null until its setter runs.
 */
package com.dalnolia.model;

import java.io.Serializable;

public class MyPhoneZXEntity implements Serializable {
	private String UserOrderID;
	private String CategoryName;
	private String RealName;
	/**
	 * Kept as text, not a date type, so any date comparison needs parsing in one known format
	 * first.
	 */
	private String CreateDate;
	
	
	public String getUserOrderID() {
		return UserOrderID;
	}
	public void setUserOrderID(String userOrderID) {
		UserOrderID = userOrderID;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	@Override
	public String toString() {
		return "MyPhoneZXEntity [UserOrderID=" + UserOrderID + ", CategoryName="
				+ CategoryName + ", RealName=" + RealName + ", CreateDate="
				+ CreateDate + "]";
	}
	
}
