/*
 * Shows the door-lock passwords for one locker chosen by the "uuid" extra, keeping the default
 * entry (isDefault == 1) apart in myPassword and the rest in passwords, which the adapter lists.
 * onCreate seeds both from the cached Locker. Every onResume re-splits the list, refreshes the
 * adapter, starts a background PasswordFetchTask and posts message 1 to the handler after one
 * second, and onStop removes that message. Before any of that, onResume may open a
 * gesture-password screen, depending on per-user settings and elapsed time. The change and add
 * buttons open their editing screens only while the lock reports online state 1.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.NorbetroApplication;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.LockPassword;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.logging.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PasswordListActivity extends BaseActivity implements
		View.OnClickListener {
	PasswordListAdapter adapter = new PasswordListAdapter(this);
	TitleBar titleBar;
	/**
	 * Holds only the non-default entries once onCreate or refreshList has split them. It starts
	 * empty, so a locker with no entries shows an empty list.
	 */
	List<LockPassword> passwords = new ArrayList<LockPassword>();
	LockPassword myPassword;
	Button statusButton;
	TextView countdownText;

	int refreshCount = 0;
	Boolean editing = false;
	private int state = 0;

	Locker device;
	boolean loaded = false;
	private ListView listView; // listview of Password
	private ImageView sendPwdView = null; // send a new password(add a new one)
	private String uuid = null;

	/**
	 * Receives message 1, which onResume posts one second later and onStop removes.
	 */
	Handler handler = new PasswordListHandler(this);

	private AdapterView.OnItemClickListener itemClickListener = new PasswordListItemClickListener(this);

	/**
	 * Maps pwdState to a label: 1 init, 2 available, 3 future, 4 expired and 5 frozen. Any other
	 * value, such as 0 or 6, falls through to the unknown string.
	 */
	final int getStatusResId(LockPassword password) {
		return password.pwdState == 1 ? R.string.init : password.pwdState == 2 ? R.string.avaiable
				: password.pwdState == 3 ? R.string.future
						: password.pwdState == 4 ? R.string.expired : password.pwdState == 5 ? R.string.frozen
								: R.string.unknown;
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.pwd_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		sendPwdView = (ImageView) findViewById(R.id.send_pwd_iv);
		sendPwdView.setOnClickListener(this);
		countdownText = (TextView) findViewById(R.id.tv_my_pwd);
		titleBar = new TitleBar(PasswordListActivity.this,
				TitleBarType.TITLE_VIEW_2WORD);
		titleBar.setTitle(R.string.title_pwd_manager);
		titleBar.setRightText(R.string.edit);
		// The edit action is set up but kept GONE, so it takes no space and gets no taps.
		titleBar.setRightTextVisibility(View.GONE);
		titleBar.setLeftClickListener(new PasswordListBackListener(this));
		statusButton = (Button) findViewById(R.id.btn_my_pwd);
		statusButton.setOnClickListener(this);
		statusButton.setVisibility(View.VISIBLE);
		statusButton.setText(R.string.change);
	}

	/**
	 * Counts any entry whose status is not 3 as active, checking the default entry first. For
	 * example, a myPassword with status 3 plus one listed entry with status 1 gives true. With no
	 * active default and a null or empty list, the answer is false.
	 */
	protected boolean hasActivePassword() {
		if (myPassword != null && myPassword.status != 3) {
			return true;
		} else if (passwords == null || passwords.size() == 0) {
			return false;
		} else {
			for (LockPassword pwd : passwords) {
				if (pwd.status != 3) {
					return true;
				}
			}
		}

		return false;
	}

	protected boolean hasMyPassword() {
		return myPassword != null;
	}

	protected void loadPasswords() {
		DebugLog.debug("dbg", "syn");
		// Each call starts another plain thread, so every onResume launches a new fetch that is
		// handed this activity.
		new Thread(new PasswordFetchTask(this)).start();
	}

	/**
	 * Moves every isDefault == 1 entry into myPassword, and the last one wins if there are
	 * several. The rest go into a fresh list. When no default is found, myPassword keeps its
	 * earlier value rather than being cleared.
	 */
	protected void refreshList() {
		// A null list is replaced with an empty one so the loop below cannot throw.
		if (null == passwords) {
			passwords = new ArrayList<LockPassword>();
		}
		List<LockPassword> newpwd = new ArrayList<LockPassword>();
		for (LockPassword pwd : passwords) {
			if (pwd.isDefault == 1) {
				myPassword = pwd;
				DebugLog.debug("PasswordListActivity", "find admin");
			} else {
				newpwd.add(pwd);
			}
		}

		passwords = newpwd;
	}

	@Override
	public void onBackPressed() {
		finishWithSlideOut();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_pwd: {
			// Only online state 1 lets the change proceed. Any other value shows a non-cancelable
			// offline notice and stops here.
			if (device.getOnlineState() != 1) {
				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				builder.setTitle("提示").setMessage("门锁不在线,请稍后重试...")
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new PasswordListDialogCloseListener(
								this));
				builder.create().show();
				break;
			}
			Intent i = new Intent(this, AddOwnerPasswordActivity.class);
			i.putExtra("uuid", device.getUuid());
			i.putExtra("jump_from", 2);
			i.putExtra(AppConstants.UPDATE_ADMIN_PASSWORD_KEY, true);
			startActivity(i);
			break;
		}
		case R.id.send_pwd_iv:
		{

			// Same online check as the change button, but the notice's OK button uses the dismiss
			// listener instead of the close listener.
			if (device.getOnlineState() != 1) {
				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				builder.setTitle("提示").setMessage("门锁不在线,请稍后重试...")
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new PasswordListDialogDismissListener(
								this));
				builder.create().show();
				break;
			}

			Intent intent = new Intent(this, AddPasswordActivity.class);
			intent.putExtra("uuid", device.getUuid());
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug("PasswordListActivity", "onCreate");

		refreshCount = 0;
		state = 0;
		editing = false;
		// The uuid extra selects the locker from DeviceInfoManager. Without a matching locker, the
		// activity finishes before any layout is set or any view is bound.
		uuid = getIntent().getStringExtra("uuid");

		device = DeviceInfoManager.getInstance(this).getLocker(uuid);
		if (null != device) {
			// getLogs() supplies the cached entries. They are split the same way refreshList does,
			// so the first frame already lists them without the default entry.
			List<LockPassword> pwds = device.getLogs();
			if (pwds != null) {
				for (LockPassword pwd : pwds) {
					if (pwd.isDefault == 1) {
						myPassword = pwd;
					} else {
						passwords.add(pwd);
					}
				}
			}

			setContentView(R.layout.activity_pwd_list);
			initViews();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the gesture lock on for this user, closing the screen stores now as confirm_time
		// and clears jump_from_unlock. The next onResume therefore measures its idle time from
		// this moment. All keys are the user name plus a suffix, so each account has its own
		// values.
		if (CommonUtils.getBooleanConfig(
				getApplicationContext(),
				AccountUtils.getUserName(getApplicationContext())
						+ "getsture_pwd_is_open")) {
			CommonUtils.saveLongConfig(getApplicationContext(),
					AccountUtils.getUserName(getApplicationContext())
							+ "confirm_time",
					System.currentTimeMillis());
			CommonUtils.saveBooleanConfig(getApplicationContext(),
					AccountUtils.getUserName(getApplicationContext())
							+ "jump_from_unlock", false);
		}
	}

	@Override
	public void onResume() {
		// One Intent is reused by every branch below, and each branch sets its class just before
		// startActivity.
		Intent intent = new Intent();
		DebugLog.debug(
				"PasswordListActivity",
				"is first:"
						+ CommonUtils.getBooleanConfigOrDefault(
								getApplicationContext(), AccountUtils
										.getUserName(getApplicationContext())
										+ "is_first_set",
								true));
		// is_first_set defaults to true, so a user with no stored value is sent to create a
		// gesture password.
		if (CommonUtils
				.getBooleanConfigOrDefault(
						getApplicationContext(),
						AccountUtils.getUserName(getApplicationContext())
								+ "is_first_set", true)) {
			intent.setClass(this, CreateGesturePasswordActivity.class);
			intent.putExtra("jump_from", "AuthUserListActivity");
			startActivity(intent);
		}
		if (CommonUtils.getBooleanConfig(
				getApplicationContext(),
				AccountUtils.getUserName(getApplicationContext())
						+ "getsture_pwd_is_open")) {
			long timeDelay = System.currentTimeMillis()
					- CommonUtils.getLongConfig(getApplicationContext(),
							AccountUtils.getUserName(getApplicationContext())
									+ "confirm_time");
			DebugLog.debug(
					"PasswordListActivity",
					"current:"
							+ System.currentTimeMillis()
							+ "timeDelay:"
							+ timeDelay
							+ "save time:"
							+ CommonUtils.getLongConfig(getApplicationContext(),
									AccountUtils
											.getUserName(getApplicationContext())
											+ "confirm_time"));
			// confirm_time is overwritten right after it is read, so each resume restarts the idle
			// clock whichever branch runs below.
			CommonUtils.saveLongConfig(getApplicationContext(), AccountUtils
					.getUserName(getApplicationContext())
					+ "confirm_time", System.currentTimeMillis());
			boolean gestureStarted = false;
			// Not yet confirmed: this opens the unlock screen if a pattern exists, and otherwise
			// the create screen.
			if (!CommonUtils.getBooleanConfig(getApplicationContext(),
					AccountUtils.getUserName(getApplicationContext())
							+ "gesture_confirm")) {
				DebugLog.debug("PasswordListActivity", "没有被验证");
				if (NorbetroApplication.getInstance().getWayController().isPatternSet()) {
					intent.setClass(this, UnlockGesturePasswordActivity.class);
				} else {
					intent.setClass(this, CreateGesturePasswordActivity.class);
					intent.putExtra("jump_from", "AuthUserListActivity");
				}
				startActivity(intent);
				gestureStarted = true;
			}
			if (CommonUtils.getBooleanConfig(getApplicationContext(),
					AccountUtils.getUserName(getApplicationContext())
							+ "gesture_confirm")) {
				// Integer division in seconds: 301000 ms gives 301 and triggers, while 300999 ms
				// gives 300 and does not. A set jump_from_unlock skips this check entirely.
				if (timeDelay / 1000 > 300L
						&& !(CommonUtils
								.getBooleanConfig(getApplicationContext(),
										AccountUtils
												.getUserName(getApplicationContext())
												+ "jump_from_unlock"))) {
					DebugLog.debug("PasswordListActivity", "超时");
					if (NorbetroApplication.getInstance().getWayController().isPatternSet()) {
						intent.setClass(this, UnlockGesturePasswordActivity.class);
					} else {
						intent.setClass(this, CreateGesturePasswordActivity.class);
					}
					startActivity(intent);
					gestureStarted = true;
				}
			}

			// gestureStarted stops this check from opening another gesture screen when a branch
			// above already did. is_active is read without the user-name prefix, so it is shared
			// by all accounts.
			if (!gestureStarted && !CommonUtils.getBooleanConfig(getApplicationContext(),
					"is_active")) {
				if (NorbetroApplication.getInstance().getWayController().isPatternSet()) {
					intent.setClass(this, UnlockGesturePasswordActivity.class);
				} else {
					intent.setClass(this, CreateGesturePasswordActivity.class);
				}
				startActivity(intent);
			}
		}

		super.onResume();
		DebugLog.debug("PasswordListActivity", "onResume");

		// Re-splits and redraws the cached list at once, then fetches fresh data in the
		// background.
		this.refreshList();
		adapter.notifyDataSetChanged();
		loadPasswords();
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessageDelayed(msg, 1000);
	}

	@Override
	public void onStop() {
		// Drops any pending message 1 so it is not delivered while the screen is stopped; onResume
		// posts a new one.
		handler.removeMessages(1);
		super.onStop();
	}

}
