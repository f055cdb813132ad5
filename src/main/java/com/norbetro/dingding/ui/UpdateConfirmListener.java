/*
 * Update-now handler: reports the confirm choice to the update agent, closes the dialog and starts
 * downloading from the stored URL.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

import com.baidu.kirin.KirinConfig;
import com.baidu.kirin.StatUpdateAgent;
import com.norbetro.logging.DebugLog;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateDialog helper;
    private final String downloadUrl;

    UpdateConfirmListener(final UpdateDialog helper, final String downloadUrl) {
        super();
        this.helper = helper;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        // The choice is reported first, using the context and listener held by the UpdateDialog.
        StatUpdateAgent.postUserChoice(helper.context, KirinConfig.CONFIRM_UPDATE,
                helper.choiceListener);
        DebugLog.debug("UpdateDialog", "postUserChoice CONFIRM_UPDATE");
        dialog.dismiss();

        helper.downloadApk(downloadUrl);
    }
}
