/*
 * Holds a zcid and a zcname as Strings; with no toString override, printing it shows Object's
 * default class name and hash.
 */
package com.dalnolia.model;

import java.io.Serializable;

public class LSZCEntity implements Serializable {

	private String zcid;
	private String zcname;
	public String getZcid() {
		return zcid;
	}
	public void setZcid(String zcid) {
		this.zcid = zcid;
	}
	public String getZcname() {
		return zcname;
	}
	public void setZcname(String zcname) {
		this.zcname = zcname;
	}
	
	

}
