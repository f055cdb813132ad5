/*
 * Runnable that LockerViewHandler posts after each unlock result. It starts BleTouchService with
 * the "ding.action.service.isrun" action, using the handler's activity as the context.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;

import com.norbetro.dingding.service.BleTouchService;

class StartBleServiceTask implements Runnable {
	final LockerViewHandler handler;

	StartBleServiceTask(LockerViewHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Intent intent = new Intent(handler.activity,
                BleTouchService.class);
		intent.setAction("ding.action.service.isrun");
		handler.activity.startService(intent);
	}
}
