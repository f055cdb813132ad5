/*
 * Maps a compound button's checked state to the fragment's touch mode: checked calls openTouchMode
 * and unchecked calls closeTouchMode.
 */
package com.norbetro.dingding.ui;

import android.widget.CompoundButton;

class LockerCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final LockerViewFragment fragment;

    LockerCheckedChangeListener(LockerViewFragment f) {
        this.fragment = f;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) //选择
        {
            fragment.openTouchMode();

        } else {
            fragment.closeTouchMode();
        }
    }
}
