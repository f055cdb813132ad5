/*
 * Fills the fragment's tvAuthFrom text from a member list, using the members whose role is 1.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.ResultCallback;
import com.norbetro.dingding.model.Member;

import java.util.Iterator;
import java.util.List;

class DeviceViewFragmentDataListener implements ResultCallback {
    final DeviceViewFragment fragment;

    DeviceViewFragmentDataListener(DeviceViewFragment deviceViewFragment) {
        this.fragment = deviceViewFragment;
    }

    @Override
    public void onResult(int code, List list) {
        // A non-zero code, a null list or an empty list leaves the text unchanged.
        if (code == 0 && list != null && list.size() > 0) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Member member = (Member) it.next();
                if (member.role == 1) {
                    // Each matching member posts its own runnable, and these run in order, so the
                    // last role-1 member's name is the one left shown.
                    this.fragment.activity.runOnUiThread(new DeviceViewFragmentNameRunnable(this, member));
                }
            }
        }
    }
}
