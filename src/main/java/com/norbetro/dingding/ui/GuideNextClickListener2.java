package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.NorbetroApplication;

class GuideNextClickListener2 implements View.OnClickListener {

    final GuideGesturePasswordActivity activity;

    GuideNextClickListener2(GuideGesturePasswordActivity activity) {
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
