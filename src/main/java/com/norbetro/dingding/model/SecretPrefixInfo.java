/*
 * Carries a request id, a validity period and a prefix, plus optional suffix and extra strings
 * that are set afterwards through setters.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;

public class SecretPrefixInfo implements Serializable {
	private String requestId;
	private int validPeriod;
	private String prefix;
	private String suffix;
	private String extra;

	/**
	 * The prefix goes through setPrefix. Suffix and extra stay null until set, and validPeriod is
	 * stored with no unit applied.
	 */
	public SecretPrefixInfo(String reqID, int valPeriod, String secPrefix) {
		this.requestId = null;

		this.requestId = reqID;
		this.validPeriod = valPeriod;
		setPrefix(secPrefix);
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Shows request id, period and prefix, but not suffix or extra.
	 */
	@Override
	public String toString() {
		return "VerifyCodeInfo [mReqID=" + requestId + ", mValidPeriod="
				+ validPeriod + ", mSecretPrefix=" + prefix + "]";
	}
}
