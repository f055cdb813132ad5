/*
 * On the UI thread, removes the events between the two stored times from the activity's list, then
 * refreshes the screen with mode 4, the same mode single deletion uses.
 */
package com.norbetro.dingding.ui;

class EventHistoryDeleteRunnable implements Runnable {
    final EventHistoryDeleteCallback listener;
    private final long startTime;
    private final long endTime;

    EventHistoryDeleteRunnable(EventHistoryDeleteCallback eventHistoryDeleteCallback, long startTime, long endTime) {
        this.listener = eventHistoryDeleteCallback;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        this.listener.activity.removeEventsInRange(this.startTime, this.endTime);
        this.listener.activity.refreshUiOnThread(4);
    }
}
