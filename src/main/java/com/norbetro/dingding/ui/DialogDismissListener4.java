package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class DialogDismissListener4 implements DialogInterface.OnClickListener {
    final UnlockGesturePasswordActivity activity;

    DialogDismissListener4(final UnlockGesturePasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
