package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class UnbindCancelListener3 implements DialogInterface.OnClickListener {
    final AccountActivity activity;

    UnbindCancelListener3(final AccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
