/*
 * Serializable registration result: a token, start and expiry dates kept as unparsed strings, a
 * user status code and a user name, each set and read through plain accessors.
 */
package com.lorsato.club.model;

import java.io.Serializable;

public class RegistrationData implements Serializable {

	private String token;
	private String startDate;
	private String expiryDate;
	private int userStatus;
	private String userName;

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returns what setUserName stored; this getter's name spells it with a lower-case n.
	 */
	public String getUsername() {
		return userName;
	}
}
