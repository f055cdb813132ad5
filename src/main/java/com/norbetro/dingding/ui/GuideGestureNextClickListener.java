/*
 * Next button on the gesture guide. It marks the guide finished through the app's way controller,
 * opens CreateGesturePasswordActivity, and finishes the guide so that back does not return to it.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.NorbetroApplication;

class GuideGestureNextClickListener implements View.OnClickListener {

    final GuideGesturePasswordActivity activity;

    GuideGestureNextClickListener(GuideGesturePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NorbetroApplication.getInstance().getWayController().onGuideFinished();
        Intent i = new Intent(activity, CreateGesturePasswordActivity.class);
        activity.startActivity(i);
        activity.finish();
    }

}
