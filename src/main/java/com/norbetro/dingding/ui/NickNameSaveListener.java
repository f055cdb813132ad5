/*
 * Save-button handler for the nickname editor; the work is done in the activity's saveNickName,
 * and this class only forwards the click.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class NickNameSaveListener implements View.OnClickListener {
    final UserNickNameEditActivity activity;

    NickNameSaveListener(final UserNickNameEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.saveNickName();
    }

}
