/*
 * Holds a server reply that carries one domain address and its ret status, both as raw strings.
 * toString prints both fields by name.
 */
package com.dalnolia.model;

import java.io.Serializable;

/**
 * 域名信息
 */
public class DomainEntity implements Serializable {
	private String ret;
	private String DomainAddress;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getDomainAddress() {
		return DomainAddress;
	}

	public void setDomainAddress(String domainAddress) {
		DomainAddress = domainAddress;
	}

	@Override
	public String toString() {
		return "DomainEntity [ret=" + ret + ", DomainAddress=" + DomainAddress
				+ "]";
	}
}
