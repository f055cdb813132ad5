/*
 * Negative button of the invite prompt built by UserNotExistsDialog; it only dismisses the dialog,
 * so no auth request is sent.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
	final UserNotExistsDialog owner;

	CancelDialogListener(UserNotExistsDialog owner)
    {
		this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
