/*
 * Shows the gesture password guide layout and gives its button a GuideGestureNextClickListener
 * holding this activity.
 */
package com.norbetro.dingding.ui;

import android.app.Activity;
import android.os.Bundle;

import com.norbetro.dingding.R;

public class GuideGesturePasswordActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_guide);
		findViewById(R.id.gesturepwd_guide_btn).setOnClickListener(new GuideGestureNextClickListener(this));
	}
}
