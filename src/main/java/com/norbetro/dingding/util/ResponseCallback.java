/*
 * Receives the outcome of an asynchronous request: error number, message and parsed result.
 */
package com.norbetro.dingding.util;

public interface ResponseCallback {
	public void onResult(int errno, String errmsg, Object ret);
}
