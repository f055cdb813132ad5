/*
 * Dismisses the dialog whichever button fires it; it takes an AboutDdingActivity but leaves that
 * activity open and untouched.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class AboutDialogDismissListener implements DialogInterface.OnClickListener
{
	final AboutDdingActivity activity;

	AboutDialogDismissListener(AboutDdingActivity activity)
    {
        this.activity = activity;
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
