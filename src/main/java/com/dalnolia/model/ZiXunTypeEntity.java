/*
 * Holds a category's id, name, image id and sort id as four Strings with plain accessors, all null
 * until set.
 */
package com.dalnolia.model;

import java.io.Serializable;

public class ZiXunTypeEntity implements Serializable {
	/**
	 * 咨询类型
	 */
	private String CategoryID;
	private String CategoryName;
	private String ImgID;
	/**
	 * Stored as text, so ordering by it as a String puts "10" before "2"; compare parsed numbers
	 * when order matters.
	 */
	private String SortID;
	
	public String getCategoryID() {
		return CategoryID;
	}
	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	public String getImgID() {
		return ImgID;
	}
	public void setImgID(String imgID) {
		ImgID = imgID;
	}
	public String getSortID() {
		return SortID;
	}
	public void setSortID(String sortID) {
		SortID = sortID;
	}
	
	@Override
	public String toString() {
		return "ZiXunTypeEntity [CategoryID=" + CategoryID + ", CategoryName="
				+ CategoryName + ", ImgID=" + ImgID + ", SortID=" + SortID
				+ "]";
	}
	
	

}
