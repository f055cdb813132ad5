/*
 * Screen that names a new password and can fill in a phone number from the contacts before the
 * password is submitted. onCreate reads the lock uuid, the new password, the permission window and
 * the jump_from value from the launching intent. It builds the views only when both uuid and
 * new_password are present. generatePassword hands the entered name to AddPasswordTask on a new
 * thread, and buildPermissionJson turns the permission fields into a JSON body. onPasswordAdded
 * either closes the screen or runs AddPasswordSuccessTask on the UI thread.
 */
package com.norbetro.dingding.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.NorbetroApplication;
import com.norbetro.dingding.ui.lib.ClearEditText;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 生成密码界面 **/
public class GeneratePwdActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Required intent extra; when it is empty, onCreate returns before any layout is set, so every
	 * view field stays null.
	 */
	String uuid = null;
	/** 新密码 **/
	String newPassword = null;
	private boolean wasShown = false;
	/** 错误提示 **/
	TextView errorText = null;

	private LinearLayout sendMsgLayout = null;
	private ImageView hintImage = null;

	/**
	 * Read from the pwd_notify extra, which defaults to true when absent.
	 */
	boolean notifyEnabled = false;
	/**
	 * Tracks whether the send-message section is shown; it starts true, matching the open icon set
	 * in initViews, so the first tap on the hint image hides the section.
	 */
	boolean pwdVisible = false;
	/**
	 * A value of 1 makes onPasswordAdded finish the screen; any other value, including the default
	 * 2, runs the success task instead.
	 */
	int jumpFrom = 2;

	/**
	 * Permission window copied from the intent, 0 when absent; buildPermissionJson sends begin and
	 * end only when permissionStatus is 2.
	 */
	private long permissionBegin;
	private long permissionEnd;
	private int permissionStatus;

	ClearEditText giveNameEdit;// 密码名
	EditText phoneEdit;// 手机号码
	private TitleBar titleView;
	private Button addrBookButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		notifyEnabled = i.getBooleanExtra("pwd_notify", true);
		pwdVisible = true;
		// Must run before setContentView, which happens further down, because Android rejects
		// window feature requests made after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		uuid = getIntent().getStringExtra("uuid");
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		newPassword = getIntent().getStringExtra("new_password");
		// The layout and views are built only when a new password was passed, so every later
		// callback that touches a view relies on both extras having been present.
		if (!TextUtils.isEmpty(newPassword)) {

			permissionBegin = getIntent().getLongExtra("PermissionBegin", 0);
			permissionEnd = getIntent().getLongExtra("PermissionEnd", 0);
			permissionStatus = getIntent().getIntExtra("PermissionStatus", 0);
			jumpFrom = getIntent().getIntExtra("jump_from", 2);
			setContentView(R.layout.activity_generate_pwd);
			initViews();
		}
	}

	@Override
	protected void onResume() {
		// Same per-user config key as GestureActivity, the user name followed by
		// getsture_pwd_is_open, decides whether gesture lock is on.
		String username = AccountUtils.getUserName(getApplicationContext());
		if (CommonUtils.getBooleanConfig(getApplicationContext(), username + "getsture_pwd_is_open")) {
			Intent intent = new Intent();
			// 手势密码已开启且应用未处于活动状态时，进入手势解锁界面
			if (!CommonUtils.getBooleanConfig(getApplicationContext(), "is_active")) {
				NorbetroApplication application = NorbetroApplication.getInstance();
				// The unlock screen starts only when the application's controller also reports
				// that an unlock is needed; this screen stays underneath it.
				if (application.getWayController().needsGestureUnlock()) {
					intent.setClass(GeneratePwdActivity.this, UnlockGesturePasswordActivity.class);
					startActivity(intent);
				}
			}
		}
		super.onResume();
	}

	/** 界面初始化 **/
	private void initViews() {
		// Title bar whose left and right listeners are both given this activity.
		titleView = new TitleBar(this, TitleBarType.TITLE_VIEW_2WORD);
		titleView.setTitle("\u751f\u6210\u5bc6\u7801");
		titleView.setRightText(R.string.generate);

		hintImage = (ImageView) findViewById(R.id.iv_hint_pwd);
		hintImage.setOnClickListener(this);
		hintImage.setImageResource(R.drawable.more_btn_open_icon);

		errorText = (TextView) findViewById(R.id.generate_error_tv);
		errorText.setText("");

		titleView
		.setLeftClickListener(new GeneratePwdCancelClickListener(this));

		titleView.setRightClickListener(new GeneratePwdSubmitClickListener(
				this));

		giveNameEdit = (ClearEditText) findViewById(R.id.et_give_name);
		// Prefills the name from the pwd_name extra.
		giveNameEdit.setText(getIntent().getStringExtra("pwd_name"));
		addrBookButton = (Button) findViewById(R.id.btn_addr_book);
		addrBookButton.setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.et_phone_number);
		sendMsgLayout = (LinearLayout) findViewById(R.id.lv_show_send_msg);
	}

	/**
	 * Built by the field initializer when the instance is constructed, so it exists before
	 * onCreate runs.
	 */
	Handler uiHandler = new GeneratePwdHandler(this);

	// 生成密码
	final void generatePassword() {

		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the name field's window token to hide the soft keyboard before the background work
		// starts.
		imm.hideSoftInputFromWindow(giveNameEdit.getWindowToken(), 0);

		// The value passed on is the text of the password-name field, not an account name.
		String username = giveNameEdit.getText().toString();
		// The task runs off the UI thread, and each call starts a fresh thread, so repeated
		// submits start parallel tasks.
		Thread t = new Thread(new AddPasswordTask(this, username));
		t.start();
	}

	/**
	 * Status 2 sends begin and end with end raised by one, e.g. an end of 1000 is sent as 1001;
	 * any other status, including the default 0, is sent as status 1 with no times.
	 */
	protected String buildPermissionJson() {
		JSONObject jsonParam = new JSONObject();
		try {
			if (permissionStatus == 2) {
				jsonParam.put("PermissionStatus", 2);
				jsonParam.put("PermissionBegin", permissionBegin);
				jsonParam.put("PermissionEnd", permissionEnd + 1);
				DebugLog.debug("GeneratePwdActivity", "start =" + permissionBegin + " end =" + permissionEnd);
			} else {
				jsonParam.put("PermissionStatus", 1);
			}
		} catch (JSONException e) {
			// On a JSON error the object built so far is still serialised and returned.
			e.printStackTrace();
		}
		String jsonString = jsonParam.toString();
		return jsonString;
	}

	/**
	 * With jumpFrom 1 the screen slides out at once; otherwise AddPasswordSuccessTask goes through
	 * runOnUiThread, which runs it immediately on the UI thread and queues it from any other
	 * thread.
	 */
	protected void onPasswordAdded(int permissionId) {
		if (jumpFrom == 1) {
			finishWithSlideOut();
		} else {
			runOnUiThread(new AddPasswordSuccessTask(this, permissionId));
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_hint_pwd:
			pwdVisible = !pwdVisible;
			if (pwdVisible) {
				hintImage.setImageResource(R.drawable.more_btn_open_icon);
				sendMsgLayout.setVisibility(View.VISIBLE);
			} else {
				hintImage.setImageResource(R.drawable.more_btn_close_icon);
				sendMsgLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_addr_book:
			// Opens the system contact picker with request code 0; onActivityResult does not check
			// the code.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 0);

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Any result other than RESULT_OK, including a cancelled pick, shows the failure
			// toast.
			if (resultCode == RESULT_OK) {
				ContentResolver loader = getContentResolver();
				// Reads the picked contact's row for its _ID, which keys the phone query below.
				Cursor cursor = managedQuery(data.getData(), null, null,
						null, null);
				cursor.moveToFirst();
				String username = cursor.getString(cursor
						.getColumnIndex(Contacts.DISPLAY_NAME));
				String contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				// Each phone row of that contact is normalised and written to the field in turn,
				// so with several numbers the last one read remains, and with none the field is
				// left unchanged.
				Cursor phones = loader.query(Phone.CONTENT_URI, null,
						Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
				String phone = "";
				while (phones.moveToNext()) {
					phone = phones.getString(phones
							.getColumnIndex(Phone.NUMBER));
					phone = StringUtils.normalizePhone(phone);
					phoneEdit.setText(phone);
				}
			} else {
				showToast(R.string.toast_get_phone_book_fail);
			}
		} catch (Exception e) {
			// Any exception, for example from null result data, is reported with the same toast as
			// a failed pick.
			showToast(R.string.toast_get_phone_book_fail);
		}
	}

}
