/*
 * Dialog button handler that dismisses the dialog it belongs to and does nothing else.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class LockerFragmentCancelListener implements DialogInterface.OnClickListener {
    final LockerViewFragment fragment;

    LockerFragmentCancelListener(LockerViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
