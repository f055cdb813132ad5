/*
 * Pairs a request id with the number of tries left. The request id is read only by toString.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;

public class RetryInfo implements Serializable {
	private int timesLeft;
	private String requestId;

	/**
	 * The zero and null assigned first are overwritten at once by the arguments.
	 */
	public RetryInfo(String reqID, int timesLeft) {
		this.timesLeft = 0;
		this.requestId = null;

		this.requestId = reqID;
		this.timesLeft = timesLeft;
	}

	public int getTimesLeft() {
		return timesLeft;
	}

	@Override
	public String toString() {
		return "Seret [mReqID=" + requestId + ", timesLeft=" + timesLeft + "]";
	}
}
