/*
 * Positive-button handler for the dialog that LockerFragmentHandler shows when BLE key generation
 * fails. It reaches the fragment through the handler, restores the default reset image, hides the
 * reset time and dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.view.View;

import com.norbetro.dingding.R;

class GenerateBleKeyDialogListener implements DialogInterface.OnClickListener {
    final LockerFragmentHandler handler;

    GenerateBleKeyDialogListener(LockerFragmentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 把重置的图片恢复原样
        handler.fragment.ivResetBle.setImageResource(R.drawable.img_generate_blekey);
        handler.fragment.tvResetTime.setVisibility(View.INVISIBLE);
        dialog.dismiss();
    }
}
