package com.norbetro.dingding.ui;

import android.view.View;

/**
 * Its only job is to call checkAndInviteUser on click.
 */
class AuthorizeAltClickListener implements View.OnClickListener
{
	final AuthorizeActivity activity;

	AuthorizeAltClickListener(AuthorizeActivity activity)
    {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v)
    {
        activity.checkAndInviteUser();
    }
}
