/*
 * Dialog button handler that opens the "url" string from the activity's extras with an ACTION_VIEW
 * intent and then dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlDialogListener implements DialogInterface.OnClickListener {
    final MainListActivity activity;

    OpenUrlDialogListener(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.extras.getString("url")));
        // startActivity throws ActivityNotFoundException if no installed app can view this URI,
        // and the dialog is then not dismissed.
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
