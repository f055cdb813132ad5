/*
 * Click handler that opens the feedback library's contact-details screen from the feedback page,
 * sliding it in from the right.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.umeng.fb.ContactActivity;
import com.norbetro.dingding.R;

class FeedbackContactListener implements View.OnClickListener {
    final UserFeedbackActivity activity;

    FeedbackContactListener(final UserFeedbackActivity activity) {
        super();
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(final View v) {
        final Intent i = new Intent();
        i.setClass(activity, ContactActivity.class);
        activity.startActivity(i);
        // overridePendingTransition exists from API level 5, so this check keeps older platforms
        // on the default animation.
        if (Build.VERSION.SDK_INT > 4) {
            activity.overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
                    R.anim.umeng_fb_slide_out_from_left);
        }
    }
}
