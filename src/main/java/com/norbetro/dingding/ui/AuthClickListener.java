package com.norbetro.dingding.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbetro.dingding.R;

/**
 * Switches the row to a sending state at once, then starts the authorization request.
 */
class AuthClickListener implements View.OnClickListener {
	final AuthorSensorUserListActivity activity;
	public AuthClickListener(AuthorSensorUserListActivity act, int pos) {
		this.activity = act;
		position = pos;
	}
	private int position;
    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v)
    {	
    	// getChildAt counts visible children only, so the adapter position is taken relative to the
    	// first visible row.
    	View item = activity.lockerListView.getChildAt(position - activity.lockerListView.getFirstVisiblePosition());
	    Button authButton = (Button) item.findViewById(R.id.btn_auth);
	    TextView textView = (TextView) item.findViewById(R.id.tv_status);
	    authButton.setVisibility(View.INVISIBLE);//除去授权按钮
	    textView.setText(R.string.sending_auth);//设为发送中
	    textView.setVisibility(View.VISIBLE);
        // Sends the request for the user whose name was passed to this list screen.
        activity.loadAuthUsers(activity.authUserName, position);
    }
}
