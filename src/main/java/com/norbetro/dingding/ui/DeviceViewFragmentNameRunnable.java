/*
 * Shows a member's nick in the fragment's tvAuthFrom text on the UI thread, falling back to the
 * member's id when the nick is null or empty.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.dingding.model.Member;

class DeviceViewFragmentNameRunnable implements Runnable {
    final DeviceViewFragmentDataListener listener;
    private final Member event;


    DeviceViewFragmentNameRunnable(DeviceViewFragmentDataListener listener, Member member) {
        this.listener = listener;
        this.event = member;
    }

    @Override
    public void run() {
        listener.fragment.tvAuthFrom.setText(TextUtils.isEmpty(event.nick) ? event.id : event.nick);
    }
}
