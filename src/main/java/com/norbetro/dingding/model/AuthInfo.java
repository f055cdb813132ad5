/*
 * Holds three strings set once in the constructor; getFirstPart and getSecondPart return the
 * session key and the session secret.
 */
package com.norbetro.dingding.model;

/**
 * Answer of the "auth" call used by the network config: the authentication code and the session
 * key and secret handed to the device being configured.
 */
public class AuthInfo {
	/**
	 * All fields are final and are stored as passed, null included; no value is checked.
	 */
	private final String authCode;
	private final String sessionKey;
	private final String sessionSecret;

	public AuthInfo(String authCode, String sessionKey, String sessionSecret) {
		this.authCode = authCode;
		this.sessionKey = sessionKey;
		this.sessionSecret = sessionSecret;
	}

	public String getAuthCode() {
		return authCode;
	}

	/** The session key. */
	public String getFirstPart() {
		return sessionKey;
	}

	/** The session secret. */
	public String getSecondPart() {
		return sessionSecret;
	}
}
