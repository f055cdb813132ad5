/*
 * Leaves the shop screen on a back tap, setting the slide-right exit animation right after finish
 * so the transition is used.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;

class DingShopBackClickListener implements View.OnClickListener {
    final DingShopActivity activity;

    DingShopBackClickListener(DingShopActivity dingShopActivity) {
        this.activity = dingShopActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
