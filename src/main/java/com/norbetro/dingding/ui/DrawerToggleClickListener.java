/*
 * Toggles the main list's left drawer on each click: it closes the drawer when it is open and
 * opens it otherwise.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class DrawerToggleClickListener implements View.OnClickListener {
    final MainListActivity activity;

    DrawerToggleClickListener (MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The open state is checked on the same leftDrawerLayout view that is then opened or
        // closed.
        if (activity.drawerLayout.isDrawerOpen(activity.leftDrawerLayout)) {
            activity.drawerLayout.closeDrawer(activity.leftDrawerLayout);
        } else {
            activity.drawerLayout.openDrawer(activity.leftDrawerLayout);
        }
    }
}
