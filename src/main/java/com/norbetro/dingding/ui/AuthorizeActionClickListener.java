/*
 * Click handler that closes the AuthorizeActivity through finishWithSlideOut, whichever view it is
 * attached to and whatever was clicked.
 */
package com.norbetro.dingding.ui;

import android.view.View;

/**
 * 监听导航按键.
 */
class AuthorizeActionClickListener implements View.OnClickListener
{
	final AuthorizeActivity activity;

    AuthorizeActionClickListener(AuthorizeActivity activity)
    {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v)
    {
        activity.finishWithSlideOut();
    }
}
