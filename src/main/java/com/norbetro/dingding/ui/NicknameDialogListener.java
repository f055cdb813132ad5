/*
 * Confirm handler for the nickname dialog on the account screen: reads the typed text and asks the
 * activity to change the nickname.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbetro.dingding.ui.lib.CustomDialog;

class NicknameDialogListener implements DialogInterface.OnClickListener {
    final AccountActivity activity;

    NicknameDialogListener(final AccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        final String nickname = ((CustomDialog) dialog).getInputText();

        // Empty input changes nothing, but the dialog is still dismissed either way.
        if (!TextUtils.isEmpty(nickname)) {
            activity.changeNickname(nickname);
        }
        dialog.dismiss();
    }
}
