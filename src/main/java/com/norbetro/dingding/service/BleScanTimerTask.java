package com.norbetro.dingding.service;

import java.util.TimerTask;

/**
 * Timer-driven twin of the alarm receiver; posts the same scan request.
 */
public class BleScanTimerTask extends TimerTask {
	final BleTouchService service;
	
	public BleScanTimerTask(BleTouchService bletouchservice)
	{
		service = bletouchservice;
	}

	@Override
	public void run () {
		// 1 asks the service handler to start a BLE scan
		if (service.eventHandler != null)
			service.eventHandler.sendEmptyMessage(1);
	}

}
