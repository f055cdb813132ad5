/*
 * Second about screen, for the dike entry, built like the dding about page but with its own
 * layout, strings and listener classes, and with dialogs from the platform AlertDialog.Builder.
 * onCreate inflates activity_about_dike, adds the activity to ActivityStack, reads reconfig_device
 * and then wires the title bar and the two rows. Tapping a row opens a cancelable confirmation
 * dialog whose positive button is handled by VisitDikeWebsiteListener or CallDikeServiceListener.
 */
package com.norbetro.dingding.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norbetro.dingding.R;
import com.norbetro.dingding.util.WifiHelper;

public class AboutDikeActivity extends BaseActivity implements
	View.OnClickListener{

	private TitleBar titleBar;
	private LinearLayout callPhoneLayout;
	private LinearLayout visitWebsiteLayout;
		
	private WifiHelper dialogHelper = null;
	final private int mode = 0;
	boolean reconfigDevice = false;
	
	/**
	 * Must run after setContentView so the findViewById lookups find the inflated rows instead of
	 * returning null.
	 */
	private void initViews() {
		titleBar = new TitleBar(AboutDikeActivity.this,
				TitleBarType.TITLE_VIEW_ABOUT_DIKE);
		titleBar.setTitle(R.string.pref_title_about_dike);
		titleBar.setLeftClickListener(new AboutDikeActionListener(this));
		titleBar.setRightClickListener(new OpenCooperatePageListener(this));
		callPhoneLayout = (LinearLayout)findViewById(R.id.ll_call_phone);
		visitWebsiteLayout = (LinearLayout)findViewById(R.id.ll_visit_website);
		callPhoneLayout.setOnClickListener(this);
		visitWebsiteLayout.setOnClickListener(this);	
	}

	private void showVisitWebsiteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AboutDikeActivity.this);
		// setCancelable(true) lets the back key close the dialog without either button listener
		// being called.
		builder.setTitle(R.string.title_hint)
				.setMessage(R.string.visit_dike_website)
				.setCancelable(true)
				.setPositiveButton(R.string.visit,
						new VisitDikeWebsiteListener(this))
				.setNegativeButton(R.string.cancel,
						new AboutDikeDismissListener(this));

		AlertDialog alert = builder.create();

		alert.show();
	}

	private void showCallPhoneDialog ()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AboutDikeActivity.this);
		builder.setTitle(R.string.title_hint)
				.setMessage(R.string.call_dike_service_phone)
				.setCancelable(true)
				.setPositiveButton(R.string.call,
						new CallDikeServiceListener(this))
				.setNegativeButton(R.string.cancel,
						new AboutDikeCallCancelListener(this));

		AlertDialog alert = builder.create();

		alert.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishWithSlideOut();
	}

	
	@Override
	public void onClick(View v) {
		// Only the two row ids are handled; clicks from any other view are ignored.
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
		setContentView(R.layout.activity_about_dike);
		ActivityStack.getInstance().addActivity(this);
		Intent intent = getIntent();
		// False when the intent has no reconfig_device extra.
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
