/*
 * Serializable profile for one user. It holds role and status codes plus nickname, avatar URL,
 * email, mobile number and address, each read and written through a plain getter and setter.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;

public class UserInfo2 implements Serializable {
	private int role;
	private int status;
	private String nickname;
	private String avatarUrl;
	private String email;
	private String mobile;
	private String address;

	/**
	 * Numbers start at 0 and strings at null. Setters store values as given, with no format
	 * checks.
	 */
	public UserInfo2() {
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}
}
