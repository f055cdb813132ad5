/*
 * Positive button of the user-not-found prompt: it dismisses the prompt, then asks the
 * AuthorizeActivity reached through the owning UserNotExistsDialog to send an auth request for
 * that name.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class InviteConfirmListener implements DialogInterface.OnClickListener
{
	final UserNotExistsDialog owner;
    private final String userName;

	InviteConfirmListener(UserNotExistsDialog owner, String userName)
	{
	    this.owner = owner;
	    this.userName = userName;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	dialog.dismiss();
    	owner.activity.sendAuthRequest(userName);
    }
}
