/*
 * Lets the user choose whom to authorize on the device whose uuid comes in the intent. The number
 * is typed or picked from the contacts app. checkAndQueryUser rejects empty input, the user's own
 * name and most entries already in the device's user list, then starts a lookup on a worker
 * thread. Results come back through openLockerAuth, which passes the name, uuid and device type on
 * to LockerAuthActivity, or through onUserNotExist, which posts an invite dialog. onResume can
 * send the user to the gesture unlock screen first.
 */
package com.norbetro.dingding.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.DeviceManager;
import com.norbetro.dingding.R;
import com.norbetro.dingding.NorbetroApplication;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ChooseAuthUserActivity extends BaseActivity implements OnClickListener {
	private TitleBar titleBar;
	private Button addrBookButton;
	private EditText phoneInput;
	private String deviceUuid;
	/**
	 * Raw list of Member objects from DeviceManager for this device; it may be null, which the
	 * duplicate check allows for.
	 */
	private ArrayList existingUsers;
	/**
	 * Only replaced from the intent when a uuid was supplied, then forwarded unchanged to
	 * LockerAuthActivity.
	 */
	private int userType = AppConstants.STATUS_OFFLINE;
	Handler messageHandler = new ChooseAuthUserHandler(this);

	private void initViews() {
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_AUTHORIZE);
		titleBar.setLeftClickListener(new ChooseAuthUserOnClickListener(this));
		titleBar.setRightClickListener(new ChooseAuthUserActionListener(this));

		addrBookButton = (Button)findViewById(R.id.btn_addr_book);
		addrBookButton.setOnClickListener(this);
		phoneInput = (EditText)findViewById(R.id.et_phone_number);
	}

	/**
	 * Checks run in order and the first failure shows a toast and returns, so nothing is queried
	 * for invalid input.
	 */
	protected void checkAndQueryUser() {
		String temp = phoneInput.getText().toString();
		if (TextUtils.isEmpty(temp)) {
			showToast(R.string.input_user_name_hint);
			return;
		}
		String selfName = AccountUtils.getUserName(this);
		if (TextUtils.equals(temp, selfName)) {
			showToast(R.string.toast_cannot_auth_self);
			return;
		}

		// A Member whose id equals the typed text blocks the request unless its count is 4. For
		// example, a match with count 2 shows the same-person toast, while a match with count 4
		// lets the query run.
		if (existingUsers != null && existingUsers.size() > 0) {
			Iterator userIter = existingUsers.iterator();
			while (userIter.hasNext()) {
				Member userInfo = (Member) userIter.next();
				DebugLog.debug("ChooseAuthUserActivity", "userInfo name:" + userInfo.id+ "userInfo ble_state:" + userInfo.count);
				if (userInfo.id.equals(temp.toString())) {
					if(userInfo.count!=4){
						showToast(R.string.toast_cannot_auth_same_people);
						return;
					}
				}
			}
		}

		// The lookup runs off the UI thread, so whatever it calls back into, like onUserNotExist,
		// must post UI work itself.
		new Thread(new ChooseAuthUserQueryTask(this,temp)).start();
	}

	protected void openLockerAuth(String userInfo) {
		Intent intent = new Intent();
		intent.setClass(this, LockerAuthActivity.class);
		intent.putExtra("auth_user_name", userInfo);
		intent.putExtra("uuid", deviceUuid);
		intent.putExtra(AppConstants.DEVICE_TYPE_SORT_KEY, userType);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Called from the worker thread, so the dialog is posted to the UI thread.
	 */
	protected void onUserNotExist(String user) {
		runOnUiThread(new ChooseAuthUserInviteDialogTask(this,user));
	}

	/**
	 * Runs the invite request off the UI thread; onUserNotExist posts the invite dialog back onto it.
	 */
	protected void fetchUserInfo(String user) {
		new Thread(new ChooseAuthUserInviteTask(this,user)).start();
	}

	/**
	 * Handles the contacts picker. It reads the picked contact's id, then queries that contact's
	 * phone numbers and normalizes each into the input field, so when there are several the last
	 * one stays. Cancelling, or any exception such as a null intent or an empty cursor, shows the
	 * same failure toast.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			if (resultCode == RESULT_OK) {
				ContentResolver reContentResolverol = getContentResolver();
				Uri contactData = intent.getData();
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
				Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
				while (phone.moveToNext()) {
					String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					usernumber = StringUtils.normalizePhone(usernumber);
					phoneInput.setText(usernumber);
				}
			} else {
				showToast(R.string.toast_get_phone_book_fail);
			}
		} catch (Exception e) {
			showToast(R.string.toast_get_phone_book_fail);
		}

	}

	public void onBackPressed() {
		super.onBackPressed();
		finishWithSlideOut();
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_addr_book:
			// Request code 0 is not checked when the result arrives; any RESULT_OK result is read
			// as a contact.
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Views and listeners are only set up when a uuid arrived; without one the screen's buttons
	 * have no handlers.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_auth_user);
		deviceUuid = getIntent().getStringExtra("uuid");
		DeviceManager manager = DeviceManager.getInstance(this);
		existingUsers = manager.getUserList(deviceUuid);
		if (!TextUtils.isEmpty(deviceUuid)) {
			userType = getIntent().getIntExtra(AppConstants.DEVICE_TYPE_SORT_KEY, AppConstants.STATUS_OFFLINE);
			initViews();
		}
	}

	protected void onResume() {
		// The gesture lock setting is keyed per user name. When it is on and the app was not
		// active, the unlock screen is started if the controller asks for it.
		if (CommonUtils.getBooleanConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"getsture_pwd_is_open")) {
			Intent intent = new Intent();
			boolean isActive = CommonUtils.getBooleanConfig(getApplicationContext(), "is_active");
			if (!isActive) {
				boolean check = NorbetroApplication.getInstance().getWayController().shouldLock();
				if (check) {
					intent.setClass(this, UnlockGesturePasswordActivity.class);
					startActivity(intent);
				}
			}
		}
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
}
