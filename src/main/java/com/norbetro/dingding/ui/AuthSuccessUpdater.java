/*
 * Records a successful authorization on one device row and, if that row is on screen, swaps its
 * auth button for the success text. It changes views, so it must run on the UI thread.
 */
package com.norbetro.dingding.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbetro.dingding.R;

/**
 * 授权成功，刷新列表.
 */
class AuthSuccessUpdater implements Runnable {
	final AuthorSensorUserListActivity activity;
    private final int position;
 
    AuthSuccessUpdater(AuthorSensorUserListActivity activity, int position) {
        this.activity = activity;
		this.position = position;
    }

    @Override
    public void run() {
	    // The entry is marked granted so later redraws keep the button hidden.
	    activity.rows.get(position).granted = true;
	    // Position 7 with row 5 first on screen gives child index 2; position must also be a valid
	    // index into rows, or the get above throws.
	    View item = activity.lockerListView.getChildAt(position - activity.lockerListView.getFirstVisiblePosition());
	    if (item == null) {
	        return;
	    }
	    Button authButton = (Button) item.findViewById(R.id.btn_auth);
	    TextView textView = (TextView) item.findViewById(R.id.tv_status);
	    authButton.setVisibility(View.INVISIBLE);//除去授权按钮
	    textView.setText(R.string.send_auth_success);
	    textView.setVisibility(View.VISIBLE);
    }
}
