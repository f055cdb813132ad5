/*
 * Button handler for the send-failure alert that AuthorizeHandler builds; it only dismisses the
 * dialog and leaves the authorize screen open.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class AuthorizeDialogDismissListener implements DialogInterface.OnClickListener
{
    final AuthorizeHandler owner;
 
    AuthorizeDialogDismissListener(AuthorizeHandler owner)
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
