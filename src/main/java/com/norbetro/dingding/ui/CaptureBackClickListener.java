/*
 * Click handler that closes the CaptureActivity through finishWithSlideOut, whichever view it is
 * attached to and whatever was clicked.
 */
package com.norbetro.dingding.ui;

import android.view.View;

/**
 * 监听导航按键.
 */
class CaptureBackClickListener implements View.OnClickListener
{
	final CaptureActivity activity;

	CaptureBackClickListener(CaptureActivity activity)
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
