/*
 * After a failed authorization, puts the row's auth button back with the reauth label and hides
 * the status text. Unlike AuthSuccessUpdater, it leaves the row's granted flag as it is.
 */
package com.norbetro.dingding.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbetro.dingding.R;

/**
 * 授权失败，刷新列表.
 */
class ReauthButtonUpdater implements Runnable {
	final AuthorSensorUserListActivity activity;
    private final int position;
 
    ReauthButtonUpdater(AuthorSensorUserListActivity activity, int position) {
        this.activity = activity;
		this.position = position;
    }

    @Override
    public void run() {
	    // The adapter position is turned into a visible child index; a scrolled-away row gives null
	    // here.
	    View item = activity.lockerListView.getChildAt(position - activity.lockerListView.getFirstVisiblePosition());
	    if (item == null) {
	        return;
	    }
	    Button authButton = (Button) item.findViewById(R.id.btn_auth);
	    TextView textView = (TextView) item.findViewById(R.id.tv_status);
	    // This reverses what AuthClickListener did when the request was sent: it hid the button
	    // and showed the sending text.
	    authButton.setVisibility(View.VISIBLE);
	    authButton.setText(R.string.reauth);
	    textView.setVisibility(View.INVISIBLE);
    }
}
