/*
 * Click handler on AboutDikeActivity that opens CooperatePageActivity with a right-to-left slide,
 * leaving the about screen open underneath.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.R;

class OpenCooperatePageListener implements android.view.View.OnClickListener{
	final AboutDikeActivity activity;
	OpenCooperatePageListener(AboutDikeActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, CooperatePageActivity.class);
			activity.startActivity(intent);
			// Must follow startActivity so it replaces the default opening transition.
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
