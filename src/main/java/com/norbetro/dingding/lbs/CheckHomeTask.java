/*
 * Queued task that runs LbsManager.checkHomeFlag once a location fix arrives.
 */
package com.norbetro.dingding.lbs;

class CheckHomeTask implements Runnable {
	final LbsManager owner;

	CheckHomeTask(LbsManager paramLbsManager) {
		this.owner = paramLbsManager;
	}

	public void run() {
		this.owner.checkHomeFlag();
	}
}
