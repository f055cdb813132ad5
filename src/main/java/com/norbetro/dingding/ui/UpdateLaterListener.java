/*
 * Later handler for the update prompt: reports the postpone choice to the update agent with the
 * dialog's context and listener, then closes the dialog without downloading.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

import com.baidu.kirin.KirinConfig;
import com.baidu.kirin.StatUpdateAgent;
import com.norbetro.logging.DebugLog;

class UpdateLaterListener implements DialogInterface.OnClickListener {
    final UpdateDialog helper;

    UpdateLaterListener(final UpdateDialog helper) {
        super();
        this.helper = helper;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        StatUpdateAgent.postUserChoice(helper.context, KirinConfig.LATER_UPDATE,
                helper.choiceListener);
        DebugLog.debug("UpdateDialog", "postUserChoice LATER_UPDATE");
        dialog.dismiss();
    }
}
