/*
 * Pairs a request id with the secret returned for it; only the secret has a getter.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;

public class SecretInfo implements Serializable {
	private String requestId;
	private String secret;

	/**
	 * The null assignments are overwritten at once, so both fields end up holding the arguments.
	 */
	public SecretInfo(String reqID, String secret) {
		this.requestId = null;
		this.secret = null;

		this.requestId = reqID;
		this.secret = secret;
	}

	public String getSecret() {
		return secret;
	}

	@Override
	public String toString() {
		return "Seret [mReqID=" + requestId + ", secret=" + secret + "]";
	}
}
