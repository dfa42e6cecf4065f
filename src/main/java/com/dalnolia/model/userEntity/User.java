/*
 * Holds one signed-in user's account fields as strings and derives a shortened MD5 hex digest of
 * the stored password. Every field starts null and is filled through the plain setters. Only
 * getPasswordMD5_16 computes anything: it hashes the password bytes and keeps a fixed slice of the
 * hex string.
 */
package com.dalnolia.model.userEntity;

import java.io.Serializable;
import java.security.MessageDigest;

/**
 * The signed-in user as the login, register and person-centre answers give it.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String UserID;
	private String Usertoken;
	private String UserName;
	private String UserType;
	private String Gold;
	private String Face;
	private String AccountsGrade;
	private String HomeBackground;
	private String Working;
	private String Telephone;
	private String LoginType;
	private String Password;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUsertoken() {
		return Usertoken;
	}

	public void setUsertoken(String usertoken) {
		Usertoken = usertoken;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getGold() {
		return Gold;
	}

	public void setGold(String gold) {
		Gold = gold;
	}

	public String getFace() {
		return Face;
	}

	public void setFace(String face) {
		Face = face;
	}

	public String getAccountsGrade() {
		return AccountsGrade;
	}

	public void setAccountsGrade(String accountsGrade) {
		AccountsGrade = accountsGrade;
	}

	public String getHomeBackground() {
		return HomeBackground;
	}

	public void setHomeBackground(String homeBackground) {
		HomeBackground = homeBackground;
	}

	public String getWorking() {
		return Working;
	}

	public void setWorking(String working) {
		Working = working;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getLoginType() {
		return LoginType;
	}

	public void setLoginType(String loginType) {
		LoginType = loginType;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	/** 密码的16位MD5（32位MD5的第9到24位，小写） */
	public String getPasswordMD5_16() {
		// With no password there is nothing to hash, so the method returns null instead of
		// throwing.
		if (Password == null) {
			return null;
		}
		try {
			// The password is hashed as its UTF-8 bytes, so a non-ASCII password gives the same
			// digest on every device's default charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					Password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask turns the byte into 0..255 so each byte gives exactly two lowercase hex
				// digits, for example byte -1 gives "ff" and byte 10 gives "0a", making the full
				// string 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			// substring(8, 24) keeps indexes 8 through 23 of the 32-character hex string, which is
			// 16 characters.
			return sb.substring(8, 24);
		} catch (Exception e) {
			// Any failure, such as an unavailable algorithm or encoding, also returns null, so
			// callers cannot tell it apart from a missing password.
			return null;
		}
	}
}
