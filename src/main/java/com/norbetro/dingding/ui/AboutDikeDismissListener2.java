package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class AboutDikeDismissListener2 implements DialogInterface.OnClickListener {

    final AboutDikeActivity activity;

    AboutDikeDismissListener2(AboutDikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
