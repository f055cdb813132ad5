/*
 * Shows one device's settings: mounting position, network name, authorized users and a hint list.
 * The owner can change the position, rename, reconfigure the network, add users or unbind.
 * onCreate takes the DeviceInfo from the intent extra and the cached user list. initDetailViews
 * wires the views and disables editing for non-owners, and onResume refetches users and reloads
 * the device from DeviceInfoManager. Network work runs through HttpUtils.postAsync, deviceManager
 * callbacks or plain threads, each handed this activity. Several fields and methods are
 * package-private or protected, within reach of those helper classes in the same package.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.DeviceManager;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.DialogUtil;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.CustomDialog;
import com.norbetro.dingding.ui.lib.HorizontalListView;
import com.norbetro.dingding.ui.lib.ScrollState;
import com.norbetro.dingding.ui.lib.ScrollStateListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ScrollStateListener {

	/**
	 * Replaced in onResume by the copy DeviceInfoManager holds; most methods dereference it
	 * without a null check, so it must be set once onCreate has passed.
	 */
	DeviceInfo device;
	private TitleBar titleView;
	RadioGroup positionGroup;
	TextView positionText;
	private RadioButton doorRadio;
	private RadioButton windowRadio;
	private RadioButton drawerRadio;
	private RadioButton otherRadio;
	private TextView wifiText;
	private Button reconfigButton;
	private HorizontalListView userList;

	TextView userCountText;
	private ImageView userCountIcon;
	TextView phoneTimesText;
	private ImageView addUserButton;
	private ImageView positionArrow;
	private ImageView hintArrow;
	private LinearLayout hintLayout;
	private RelativeLayout usersLayout;
	private ListView hintList;
	private HintListAdapter hintAdapter = new HintListAdapter(this);
	/**
	 * Starts empty and is replaced in onCreate by the cached list from deviceManager; it is passed
	 * whole in intent extras and indexed by position in onItemClick.
	 */
	ArrayList<Member> userListData = new ArrayList<Member>();
	DeviceDetailUserListAdapter userAdapter = new DeviceDetailUserListAdapter(this);
	private Button unbindButton;
	/**
	 * Set by showRenameDialog to the rename dialog it shows.
	 */
	CustomDialog dialog;
	/**
	 * Read from the jump_from extra, defaulting to 2 when absent.
	 */
	private int jumpFrom = 2;
	int selectedIndex = -1;
	/**
	 * Both flags start true; a tap on the matching arrow flips them, and false is the state in
	 * which that section is visible.
	 */
	private boolean positionExpanded = true;
	private boolean hintExpanded = true;
	private DeviceManager deviceManager;
	private boolean isOwner;
	/**
	 * When true, the next selection that differs from the stored position is swallowed once by
	 * onCheckedChanged, which then clears the flag.
	 */
	protected boolean skipCheckChange = false;
	private RelativeLayout guideBubble;
	private ImageView guideIcon;

	/**
	 * Maps the numeric position codes 1, 2, 3 and 9 to radio ids; any other code, such as 0, falls
	 * back to the door radio. getSelectedPosition performs the reverse mapping.
	 */
	int toRadioId(int position) {
		int id;
		switch (position) {
		case 1:
			id = R.id.rb_door_of_setting;
			break;
		case 2:
			id = R.id.rb_window_of_setting;
			break;
		case 3:
			id = R.id.rb_drawer_of_setting;
			break;
		case 9:
			id = R.id.rb_other_of_setting;
			break;
		default:
			id = R.id.rb_door_of_setting;
			break;
		}
		return id;
	}

	// non-owners see every position except the current one as locked
	private void updateRadioBackgrounds(int myposition) {
		// Owners return without change, as does a non-owner whose position is not one of the four
		// codes.
		if (!device.isOwner()) {
			switch(myposition) {
			case 1:
				this.windowRadio.setBackgroundResource(R.drawable.radio_window_locked);
				this.drawerRadio.setBackgroundResource(R.drawable.radio_drawer_locked);
				this.otherRadio.setBackgroundResource(R.drawable.radio_other_locked);
				break;
			case 2:
				this.doorRadio.setBackgroundResource(R.drawable.radio_door_locked);
				this.drawerRadio.setBackgroundResource(R.drawable.radio_drawer_locked);
				this.otherRadio.setBackgroundResource(R.drawable.radio_other_locked);
				break;
			case 3:
				this.doorRadio.setBackgroundResource(R.drawable.radio_door_locked);
				this.windowRadio.setBackgroundResource(R.drawable.radio_window_locked);
				this.otherRadio.setBackgroundResource(R.drawable.radio_other_locked);
				break;
			case 9:
				this.doorRadio.setBackgroundResource(R.drawable.radio_door_locked);
				this.windowRadio.setBackgroundResource(R.drawable.radio_window_locked);
				this.drawerRadio.setBackgroundResource(R.drawable.radio_drawer_locked);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Users arrive asynchronously through UserListCallback; device must already be set, since its
	 * id and owner flag are read here.
	 */
	private void refreshUserList() {
		this.deviceManager.fetchSensorUsers(this.device.getId(), device.isOwner(),
				new UserListCallback(this));
	}

	private void initDetailViews() {
		// Without a device nothing can be shown, so the screen closes before any view lookup.
		if (device == null) {
			DebugLog.error("DeviceDetailActivity", "Device is null");
			finish();
			return;
		}

		isOwner = device.isOwner();
		titleView = new TitleBar(this,
				TitleBarType.TITLE_VIEW_DEVICE_DETAIL);
		titleView.setTitle(R.string.title_device_detail);
		titleView.setTitleClickListener(new TitleClickListener(this));

		positionGroup = (RadioGroup) findViewById(R.id.rg_position_of_setting);
		// The stored position is checked before any change listener is attached, and the listener
		// is added only for owners further down, so this initial check never opens the change
		// dialog.
		positionGroup.check(toRadioId(device.getPosition()));
		positionArrow = (ImageView) findViewById(R.id.iv_device_position);
		positionArrow.setOnClickListener(this);
		positionText = (TextView) findViewById(R.id.tv_device_position);
		positionText.setText(device.getPositionLabel());

		hintLayout = (LinearLayout) findViewById(R.id.ll_device_detail_hint);
		hintArrow = (ImageView) findViewById(R.id.iv_device_hint);
		hintArrow.setOnClickListener(this);

		doorRadio = (RadioButton) findViewById(R.id.rb_door_of_setting);
		windowRadio = (RadioButton) findViewById(R.id.rb_window_of_setting);
		drawerRadio = (RadioButton) findViewById(R.id.rb_drawer_of_setting);
		otherRadio = (RadioButton) findViewById(R.id.rb_other_of_setting);

		phoneTimesText = (TextView) findViewById(R.id.tv_phone_times_left);
		phoneTimesText.setVisibility(View.VISIBLE);
		unbindButton = (Button) findViewById(R.id.btn_unbind);
		unbindButton.setOnClickListener(this);
		addUserButton = (ImageView) findViewById(R.id.iv_add_user);
		addUserButton.setOnClickListener(this);
		userList = (HorizontalListView) findViewById(R.id.hlv_users);
		userList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		userList.setOnItemClickListener(this);
		userList.setOnScrollStateChangedListener(this);
		userList.setAdapter(userAdapter);
		userCountText = (TextView) findViewById(R.id.tv_user_count);
		// The count comes from the cached list loaded in onCreate, before the fetch started in
		// onResume.
		userCountText.setText(getString(R.string.user_count, userListData.size()));
		usersLayout = (RelativeLayout) findViewById(R.id.rl_device_detail_users);
		usersLayout.setOnClickListener(this);
		userCountIcon = (ImageView) findViewById(R.id.iv_user_count);
		
		DebugLog.debug("DeviceDetailActivity","isowner:" + isOwner);

		// Only owners get click handling on the user count, which opens the authorized-user list.
		if(isOwner) {
	        userCountIcon.setClickable(true);
	        userCountText.setClickable(true);
	        userCountIcon.setOnClickListener(this);
	        userCountText.setOnClickListener(this);
		}else {
			userCountIcon.setClickable(false);
	        userCountText.setClickable(false);
		}

		wifiText = (TextView) findViewById(R.id.tv_cur_wifi);
		// Falls back to the MAC address when the SSID is empty or null.
		wifiText.setText(TextUtils.isEmpty(device.getSsid()) ? device
				.getMacAddr() : device.getSsid());
		reconfigButton = (Button) findViewById(R.id.btn_reconfig_wifi);
		reconfigButton.setOnClickListener(this);

		hintList = (ListView) findViewById(R.id.lv_device_detail_hint);
		hintList.setAdapter(hintAdapter);
		hintList.setOnItemClickListener(hintItemClickListener);
		hintList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		hintList.setVerticalScrollBarEnabled(false);
		hintAdapter.notifyDataSetChanged();
		// Height is fitted after notifyDataSetChanged so it is measured from the adapter's current
		// rows.
		DialogUtil.fitListViewHeight(hintList);

		// Non-owners get the position radios disabled, the other positions drawn as locked, and
		// the add-user and network buttons hidden.
		if (isOwner) {
			positionGroup.setOnCheckedChangeListener(this);
			addUserButton.setOnClickListener(this);
		} else {
			positionGroup.setEnabled(false);
			positionGroup.setClickable(false);
			doorRadio.setEnabled(false);
			windowRadio.setEnabled(false);
			drawerRadio.setEnabled(false);
			otherRadio.setEnabled(false);
			this.addUserButton.setVisibility(View.GONE);
			this.updateRadioBackgrounds(device.getPosition());
			this.reconfigButton.setVisibility(View.GONE);
		}
		
		guideBubble = (RelativeLayout) findViewById(R.id.rl_detail_guide_bubble);
		guideIcon = (ImageView) findViewById(R.id.iv_detail_guide1);
		// The guide shows only for owners while the stored flag is not 1, and the flag is saved as
		// 1 as soon as it is shown, so it appears once.
		if(isOwner && CommonUtils.getGuideFlagDetail(this)!=1) {
			guideBubble.setVisibility(View.VISIBLE);
			guideIcon.setVisibility(View.VISIBLE);
			guideBubble.setOnClickListener(this);
			CommonUtils.saveGuideFlagDetail(this, 1);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only a selection different from the stored position counts; re-checking the stored one
		// does nothing. What follows depends on the dialog: OK goes to UnbindClickListener, cancel
		// to RefreshMessageClickListener.
		if (toRadioId(device.getPosition()) != checkedId) {

			if (skipCheckChange) {
				skipCheckChange = false;
				return;
			}

			AlertDialogBuilder builder = new AlertDialogBuilder(
					DeviceDetailActivity.this);
			builder.setCancelable(true)
					.setTitle(R.string.title_hint)
					.setMessage(R.string.position_change_hint)
					.setPositiveButton(R.string.ok, new UnbindClickListener(this))
					.setNegativeButton(R.string.cancel,
							new RefreshMessageClickListener(this));
			builder.create().show();
		}
	}

	/**
	 * Runs only when DeviceInfoManager knows this device id. Owners call unbind_device; non-owners
	 * call slave_user_drop_device with their user name added. If auth headers cannot be built,
	 * notifyFailure is called and no request is sent. The loading message is shown before the
	 * asynchronous post, whose result goes to UnbindDeviceCallback along with the manager.
	 */
	final void unbindDevice() {
		DeviceInfoManager manager = DeviceInfoManager
				.getInstance(DeviceDetailActivity.this);
		if (manager.hasDeviceId(device.getId())) {
			String funcName = device.isOwner() ? "unbind_device"
					: "slave_user_drop_device";
			HashMap map = HttpUtils.buildAuthHeaders(
					DeviceDetailActivity.this, funcName);
			if (null == map) {
				notifyFailure();
				return;
			}
			map.put("DeviceID", device.getId());
			if (!device.isOwner()) {
				map.put("slave_user", AccountUtils.getUserName(this));
			}
			showOnUiThread("", getString(R.string.loading_unbind_device));

			HttpUtils.postAsync(DeviceDetailActivity.this,
					"https://restfulapi.service.example", funcName, map, new ReqIdParser(),
					5000,
					new UnbindDeviceCallback(DeviceDetailActivity.this,
							manager));
		}
	}

	/**
	 * Owners and non-owners see different warning text, set as the dialog title; OK goes to
	 * ConfirmActionClickListener.
	 */
	protected void showUnbindDialog() {
		int textid = R.string.unbind_hint_message;
		if (!device.isOwner()) {
			textid = R.string.unbind_hint_message_slave;
		}
		AlertDialogBuilder builder = new AlertDialogBuilder(
				DeviceDetailActivity.this);
		builder.setCancelable(true)
				.setTitle(textid)
				.setPositiveButton(R.string.ok, new ConfirmActionClickListener(this))
				.setNegativeButton(R.string.cancel, new CancelDialogClickListener(this));
		builder.create().show();
	}


	@Override
	public void onScrollStateChanged(ScrollState scrollState) {
	}

	/**
	 * The dialog is kept in the dialog field, and HideKeyboardRunnable is posted 30 ms later on a
	 * Handler bound to the calling thread's looper.
	 */
	void showRenameDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(
				DeviceDetailActivity.this);
		builder.setCancelable(true)
				.setEditText(true, getString(R.string.edit_hint_new_devicename), false)
				.setPositiveButton(R.string.save, new RenameDialogClickListener(this))
				.setNegativeButton(R.string.cancel, new DeviceDetailRenameCancelListener(this));
		dialog = builder.create();
		dialog.show();
		new Handler().postDelayed(new HideKeyboardRunnable(this), 30L);
	}

	/**
	 * Nothing happens for a null device. A request goes out only when the name is non-empty and
	 * differs from the current description; SetDeviceNameCallback receives the new name, and the
	 * local device is not changed here.
	 */
	protected void renameDevice(String name) {
		if (this.device != null) {
			String old = this.device.getDes();
			if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, old)) {
				HashMap map = HttpUtils.buildAuthHeaders(
						DeviceDetailActivity.this, "device_desc");
				if (null == map) {
					notifyFailure();
					return;
				}
				map.put("DeviceDescription", name);
				map.put("DeviceID", device.getId());

				HttpUtils
						.postAsync(DeviceDetailActivity.this,
								"https://restfulapi.service.example",
								"device_desc",
								map,
								new ReqIdParser(),
								5000,
								new SetDeviceNameCallback(
										DeviceDetailActivity.this, name));

			} else {
				// Name unchanged or empty, ignore
				DebugLog.debug("DeviceDetailActivity",
						"Name unchange or null, ignore");
			}
		}
	}

	/**
	 * Each call starts a new background thread running SetPositionTask with this activity.
	 */
	protected void startSetPositionThread() {
		(new Thread(new SetPositionTask(this))).start();
	}

	protected void fetchDeviceDetailAsync() {
		(new Thread(new VoipTimesLoader(this))).start();
	}

	/**
	 * Message code 4 goes to refreshHandler, which is created with the activity instance and so
	 * exists before onCreate runs.
	 */
	protected void sendRefreshMessage() {
		Message localMessage = new Message();
		localMessage.what = 4;
		refreshHandler.sendMessage(localMessage);
	}

	/**
	 * An unchecked or unknown id gives 0, which toRadioId would map back to the door radio.
	 */
	protected int getSelectedPosition() {
		int i = 0;
		switch (positionGroup.getCheckedRadioButtonId()) {
		case R.id.rb_door_of_setting:
			i = 1;
			break;
		case R.id.rb_window_of_setting:
			i = 2;
			break;
		case R.id.rb_drawer_of_setting:
			i = 3;
			break;
		case R.id.rb_other_of_setting:
			i = 9;
			break;
		default:
			break;
		}
		return i;
	}

	protected void onExit() {
		if (jumpFrom == 2) {
			finishWithSlideOut();
		} else
			finishWithSlideOut();
	}

	@Override
	public void onBackPressed() {
		onExit();
	}

	private AdapterView.OnItemClickListener hintItemClickListener = new HintItemClickListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_count:
		case R.id.tv_user_count:
			// Opening the user list needs at least one cached user; with an empty list the tap
			// does nothing.
			if (userListData != null && userListData.size() > 0) {
				Intent intent = new Intent(this, AuthSensorListActivity.class);
				DebugLog.debug("DeviceDetailActivity","isOwner:"+device.isOwner());
				intent.putExtra("is_sensor_owner", device.isOwner());
				intent.putExtra("device_id", device.getId());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case R.id.iv_add_user: {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), AuthorizeActivity.class);
			// The whole current list is passed so AuthorizeActivity receives the existing users.
			intent.putExtra("mSlaveUserList", userListData);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
		case R.id.image_device_name:
			showRenameDialog();
			break;
		case R.id.btn_reconfig_wifi: {
			Intent intent = new Intent(this, WaitPressLongActivity.class);
			// The extras mark this as a reconfiguration started from this screen, using jump_from
			// code 2.
			intent.putExtra("reconfig_device", true);
			intent.putExtra("jump_from", 2);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
		case R.id.iv_device_position:
			// positionExpanded true means the group is currently hidden: the tap shows it with a
			// down arrow and sets the flag to false, and the next tap hides it again. The hint
			// section below follows the same pattern.
			if (positionExpanded) {
				positionExpanded = false;
				positionArrow.setImageResource(R.drawable.icon_list_arrow_down);
				positionGroup.setVisibility(View.VISIBLE);
			} else {
				positionExpanded = true;
				positionArrow.setImageResource(R.drawable.icon_list_arrow_grey);
				positionGroup.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_device_hint:
			if (hintExpanded) {
				hintExpanded = false;
				hintArrow.setImageResource(R.drawable.icon_list_arrow_down);
				hintLayout.setVisibility(View.VISIBLE);
			} else {
				hintExpanded = true;
				hintArrow.setImageResource(R.drawable.icon_list_arrow_grey);
				hintLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_unbind:
			showUnbindDialog();
			break;
		case R.id.rl_detail_guide_bubble:
		case R.id.iv_detail_guide1:
			guideIcon.setVisibility(View.GONE);
			guideBubble.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug("DeviceDetailActivity", "onCreate");
		setContentView(R.layout.activity_device_detail);

		// Device is null when the extra is missing; initDetailViews then finishes the activity.
		this.device = (DeviceInfo) getIntent().getSerializableExtra(
				"device_info");
		this.jumpFrom = getIntent().getIntExtra("jump_from", 2);
		if (device != null) {
			deviceManager = DeviceManager.getInstance(this);
			// The cached users replace the empty list created with the field.
			userListData = (ArrayList) deviceManager.getUsers(device.getId());
		}
		initDetailViews();
		// Starts VoipTimesLoader on a new thread once the views are set up.
		this.fetchDeviceDetailAsync();
	}

	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// paramInt indexes userListData directly, so the adapter's rows must keep the same order
		// as this list.
		Intent localIntent = new Intent(this, UserNickNameEditActivity.class);
		localIntent.putExtra("device_id", this.device.getId());
		localIntent.putExtra("userlist", this.userListData);
		localIntent.putExtra("user", (Serializable) this.userListData.get(paramInt));
		localIntent.putExtra("isowner", this.isOwner);
		localIntent.putExtra("auth_user_name",
				this.userListData.get(paramInt).id);
		localIntent.putExtra("auth_user_nickname",
				this.userListData.get(paramInt).nick);
		startActivity(localIntent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.debug("DeviceDetailActivity", "onResume");
		refreshUserList();
		// Replaces the intent copy with the one DeviceInfoManager holds now; refreshUserList just
		// above still used the previous copy's id and owner flag.
		this.device = DeviceInfoManager.getInstance(
				DeviceDetailActivity.this).getDevice(device.getId());
		// A true result from consumePendingChange triggers a second user fetch right after the
		// first.
		if (deviceManager != null && deviceManager.consumePendingChange()) {
			DebugLog.debug("DeviceDetailActivity", "onResume refresh");
			refreshUserList();
		}
		hintAdapter.notifyDataSetChanged();
	}

	/**
	 * Created during construction, so sendRefreshMessage can post to it at any point in the
	 * activity's life.
	 */
	Handler refreshHandler = new DeviceDetailHandler(DeviceDetailActivity.this);

}
