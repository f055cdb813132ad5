/*
 * Serializable bundle of a user name, app id, signature, token, sign and nonce, filled through
 * setters. Only appId, signature and token can be read back here; userName, sign and nonce have
 * setters but no getters.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;

public class AccountDetail implements Serializable {
	private String userName;
	private String appId;
	private String signature;
	private String token;
	private String sign;
	private String nonce;

	public AccountDetail() {
		super();
	}

	public String getToken() {
		return token;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAppId() {
		return appId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSignature() {
		return signature;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
