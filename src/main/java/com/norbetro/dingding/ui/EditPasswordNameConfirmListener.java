/*
 * Confirm button on the password name screen; it closes the screen through finishWithSlideOut
 * without reading the entered name.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class EditPasswordNameConfirmListener implements View.OnClickListener {
    final EditPasswordNameActivity activity;

    EditPasswordNameConfirmListener(EditPasswordNameActivity editPasswordNameActivity) {
        this.activity = editPasswordNameActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finishWithSlideOut();
    }
}
