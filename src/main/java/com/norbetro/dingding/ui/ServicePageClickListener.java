/*
 * Click handler that finishes ServicePageActivity directly, with no custom exit animation set
 * here.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class ServicePageClickListener implements View.OnClickListener {
    final ServicePageActivity activity;
    
    ServicePageClickListener(ServicePageActivity servicePageActivity) {
        this.activity = servicePageActivity;
    }
    
    @Override
    public void onClick(View arg0) {
        activity.finish();
    }
}
