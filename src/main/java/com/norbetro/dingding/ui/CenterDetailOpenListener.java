/*
 * Opens the center detail screen for the center being viewed, passing its uuid and a jump_from
 * value of 1, and slides the new screen in from the right.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.R;

class CenterDetailOpenListener implements View.OnClickListener {
    final CenterViewActivity activity;

    CenterDetailOpenListener(CenterViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, CenterDetailActivity.class);
        intent.putExtra("uuid", this.activity.uuid);
        intent.putExtra("jump_from", 1);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
