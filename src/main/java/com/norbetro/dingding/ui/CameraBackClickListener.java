/*
 * Click handler that closes the CameraActivity through finishWithSlideOut, whichever view it is
 * attached to and whatever was clicked.
 */
package com.norbetro.dingding.ui;

import android.view.View;

/**
 * 监听导航按键.
 */
class CameraBackClickListener implements View.OnClickListener
{
	final CameraActivity activity;

	CameraBackClickListener(CameraActivity activity)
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
