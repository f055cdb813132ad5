/*
 * Dialog button handler that puts the fragment's BLE reset image back to its default drawable,
 * hides the reset time label and closes the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.view.View;

import com.norbetro.dingding.R;

class BleKeyImageDialogListener implements DialogInterface.OnClickListener {
    final LockerViewFragment fragment;

    BleKeyImageDialogListener(LockerViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 把重置的图片恢复原样
        fragment.ivResetBle.setImageResource(R.drawable.img_generate_blekey);
        // INVISIBLE keeps the label's layout space, so the views around it do not move.
        fragment.tvResetTime.setVisibility(View.INVISIBLE);
        dialog.dismiss();
    }
}
