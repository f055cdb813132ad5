/*
 * OK button of the gesture screen's password dialog. It hides the soft keyboard and reads the
 * typed text from the CustomDialog. Unless the text is empty, it calls verifyUser with the saved
 * user name and that text, then dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.CustomDialog;
import com.norbetro.dingding.util.AccountUtils;

class GestureDialogOkListener implements DialogInterface.OnClickListener {
    final GestureActivity activity;

    GestureDialogOkListener(GestureActivity gestureactivity) {
        this.activity = gestureactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.statusText.getWindowToken(), 0);
        String editText = ((CustomDialog) dialog).getInputText();
        // An empty entry only shows a hint and keeps the dialog open for another try.
        if (TextUtils.isEmpty(editText)) {
            this.activity.showToast(R.string.toast_input_pwd_hint);
            return;
        }
        this.activity.verifyUser(AccountUtils.getUserName(this.activity.getApplicationContext()), editText);
        dialog.dismiss();
    }
}
