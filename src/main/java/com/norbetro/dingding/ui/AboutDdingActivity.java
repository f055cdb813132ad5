/*
 * About screen with a title bar and two rows, call and website, each opening a confirmation dialog
 * built with the app's AlertDialogBuilder. onCreate inflates the layout, registers the activity
 * with the ActivityStack singleton and reads the reconfig_device extra before wiring the views.
 * Each dialog's positive button goes to VisitWebsiteListener or CallPhoneListener, which receive
 * this activity, while the title bar's left and right taps go to their own listener objects.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.util.WifiHelper;

public class AboutDdingActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBar titleBar;
	private LinearLayout callPhoneLayout;
	private LinearLayout visitWebsiteLayout;
		
	private WifiHelper dialogHelper = null;
	final private int mode = 0;
	boolean reconfigDevice = false;

	/**
	 * Must run after setContentView, because before the layout is inflated these findViewById
	 * calls return null and setOnClickListener would fail.
	 */
	private void initViews() {
		titleBar = new TitleBar(AboutDdingActivity.this,
				TitleBarType.TITLE_VIEW_ABOUT);
		titleBar.setTitle(R.string.pref_title_about_us);
		titleBar.setLeftClickListener(new AboutDdingClickListener(this));
		titleBar.setRightClickListener(new AboutDdingCooperateClickListener(this));
		callPhoneLayout = (LinearLayout)findViewById(R.id.ll_call_phone);
		visitWebsiteLayout = (LinearLayout)findViewById(R.id.ll_visit_website);
		callPhoneLayout.setOnClickListener(this);
		visitWebsiteLayout.setOnClickListener(this);	
	}

	private void showVisitWebsiteDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(
				AboutDdingActivity.this);
		builder.setTitle(R.string.title_hint)
				.setMessage(R.string.visit_website)
				.setCancelable(true)
				.setPositiveButton(R.string.visit,
						new VisitWebsiteListener(this))
				.setNegativeButton(R.string.cancel,
						new AboutDialogDismissListener(this));

		builder.create().show();
	}

	private void showCallPhoneDialog ()
	{
		AlertDialogBuilder builder = new AlertDialogBuilder(
				AboutDdingActivity.this);
		builder.setTitle(R.string.title_hint)
				.setMessage(R.string.call_service_phone)
				.setCancelable(true)
				.setPositiveButton(R.string.call,
						new CallPhoneListener(this))
				.setNegativeButton(R.string.cancel,
						new AboutDialogOkListener(this));

		builder.create().show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishWithSlideOut();
	}

	
	@Override
	public void onClick(View v) {
		// Clicks from any view id other than the two rows fall through the switch and do nothing.
		switch(v.getId()) {
			case R.id.ll_call_phone:
				showCallPhoneDialog ();
				break;
			case R.id.ll_visit_website:
				{
					showVisitWebsiteDialog();
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_dding);
		ActivityStack.getInstance().addActivity(this);
		Intent intent = getIntent();
		// Defaults to false when the launching intent carries no reconfig_device extra.
		reconfigDevice = intent.getBooleanExtra("reconfig_device", false);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
