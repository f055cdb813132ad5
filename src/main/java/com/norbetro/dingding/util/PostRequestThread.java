/*
 * Worker thread that runs one blocking POST through HttpUtils.postRequest, then reports the
 * parser's error number, message and parsed result to a ResponseCallback.
 */
package com.norbetro.dingding.util;

import android.content.Context;

import com.norbetro.dingding.net.BaseParser;

import java.util.HashMap;

class PostRequestThread extends Thread{
	private final String url;
	private final String path;
	private final HashMap params;
	private final BaseParser handler;
	private final int timeout;
	private final ResponseCallback callback;
	private final Context context;

	PostRequestThread(Context context, String url, String path, HashMap params, BaseParser handler, int timeout, ResponseCallback callback) {
		this.context = context;
		this.url = url;
		this.path = path;
		this.params = params;
		this.handler = handler;
		this.timeout = timeout;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		super.run();

		// Blocks this worker thread for the whole request.
		Object ret = HttpUtils.postRequest(context, url, path, params, handler, timeout);
		// The callback is invoked on this worker thread, so any UI work it does must be posted to
		// the main thread.
		callback.onResult(handler.getErrNo(), handler.getErrMsg(), ret);
	}
}
