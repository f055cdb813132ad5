/*
 * Hides the soft keyboard for whichever view has focus in the activity's dialog; when that dialog
 * field is null at run time, it does nothing.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.util.DialogUtil;

class AccountHideKeyboardRunnable implements Runnable {
    final AccountActivity activity;

    AccountHideKeyboardRunnable(final AccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.dialog != null) {
            DialogUtil.hideSoftInput(activity.getApplicationContext(), activity.dialog
                    .getCurrentFocus());
        }

    }
}
