/*
 * Starts BleTouchService through the fragment that the given handler points to. The activity is
 * looked up when run executes, not when the task is created.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;

import com.norbetro.dingding.service.BleTouchService;

/**
 * Posted 6000 ms after every unlock result. It starts BleTouchService with the
 * "ding.action.service.isrun" action.
 */
class LockerFragmentStartBleServiceTask implements Runnable {
    final LockerFragmentHandler handler;

    LockerFragmentStartBleServiceTask(LockerFragmentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The same fragment activity serves as the Intent's context and as the object that starts
        // the service.
        Intent bleIntent = new Intent(handler.fragment.getActivity(), BleTouchService.class);
        bleIntent.setAction("ding.action.service.isrun");
        // getActivity() returns null if the fragment has detached during the delay, and this call
        // then throws.
        handler.fragment.getActivity().startService(bleIntent);
    }
}
