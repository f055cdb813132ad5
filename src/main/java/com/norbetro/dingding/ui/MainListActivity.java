/*
 * Drives the main device list screen. It merges lockers, gateway sub-devices and plain devices
 * from DeviceInfoManager into AccountInfo rows. On a tap it sets DataManager's mode and device id
 * before opening the matching detail screen. onStart binds DeviceDataService and registers one
 * broadcast receiver, and onStop undoes both, so the two callbacks must stay paired. onResume
 * shows one-time hints, runs the first automatic update check, updates the version badge and
 * starts a pull refresh guarded by fetchStarted; two back presses within 1500 ms make
 * ActivityStack finish all activities.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kirin.CheckUpdateListener;
import com.baidu.kirin.PostChoiceListener;
import com.baidu.kirin.StatUpdateAgent;
import com.baidu.kirin.objects.KirinCheckState;
import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.adapter.DeviceListAdapter;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.GatewayDeviceInfo;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.lbs.LbsManager;
import com.norbetro.dingding.model.AccountInfo;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.XListView;
import com.norbetro.dingding.ui.lib.XListViewListener;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own listener for view clicks, row taps, pull-to-refresh and the two update-check
 * callbacks, so each of those interfaces is answered by a method below.
 */
public class MainListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CheckUpdateListener,
		PostChoiceListener, XListViewListener {

	private final static String TAG = "MainListActivity";
	private TitleBar titleBar;
	/**
	 * Preference store keyed by device id; onItemClick writes false under an offline row's id
	 * before opening it.
	 */
	private PreferenceHelper deviceControl;

	private final int listMode = 2;
	/**
	 * Guards onRefresh so a second pull or resume does nothing while it is true; onRefresh sets it
	 * to true and onCreate resets it to false.
	 */
	boolean fetchStarted = false;

	// 跳转过来的原始类
	private int jumpFrom = 0;

	private XListView deviceListView = null;
	private DeviceListAdapter deviceAdapter = null;
	/**
	 * Rows the adapter shows; refreshDeviceList swaps in a new list and hands it to the adapter,
	 * so onItemClick indexes the same list the user sees.
	 */
	private ArrayList<AccountInfo> deviceItems = new ArrayList<AccountInfo>();

	private RelativeLayout accountLayout = null;

	TextView versionNewBadge;
	TextView activitiesNewBadge;

	private TextView accountText = null;
	private RelativeLayout activitiesLayout;
	private RelativeLayout mallLayout = null;
	private RelativeLayout aboutLayout = null;
	RelativeLayout leftDrawerLayout = null;
	public DrawerLayout drawerLayout;

	/**
	 * onStart binds only while this is false, and onStop sets it back to false after unbinding.
	 */
	boolean serviceBound = false;

	/**
	 * Time of the last back press in milliseconds; starting at 0 puts the first press far outside
	 * the 1500 ms window.
	 */
	long lastBackPressTime;

	DeviceDataService deviceDataService;

	/**
	 * Set in onRefresh when any locker reports isBleUnbound; this class never sets it back to
	 * false, so once true it stays true for later refreshes.
	 */
	private boolean needFetchBle = false;
	/**
	 * 以下是检测更新相关的代码
	 */
	private boolean checkUpdateManually = false;

	/**
	 * Formats the pull-refresh time stamp as month, day, hour and minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日   HH:mm");
	private ImageView noDeviceImage;

	/**
	 * Reused by onResume for the prompt shown when the launching intent carries a url extra.
	 */
	private AlertDialogBuilder hintDialog;

	/**
	 * Holds the launching intent's extras, stored by onResume whenever the intent has any.
	 */
	Bundle extras;

	/**
	 * Receives message 3 from checkUpdateResponse when a newer version is found.
	 */
	Handler handler23 = new MainListHandler(this);

	/**
	 * Event 1 always shows a non-cancelable dialog with OK and cancel. Any other event shows the
	 * camera hint only when the screen was opened with jump_from 2 and the event is 2 to 5. The
	 * hint also requires the app checked by isIermuInstalled to be present or the show limit not
	 * yet reached.
	 */
	private void showEventHint(int eventId) {
		if (eventId == 1) {
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			builder.setTitle("\u7535\u91cf\u72b6\u6001")
					.setMessage("\u5f53\u524d\u5269\u4f59\u7535\u91cf\u4f4e\u4e8e10%,\u8bf7\u53ca\u65f6\u66f4\u6362\u7535\u6c60")
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new MainListOkListener(this))
					.setNegativeButton(R.string.cancel,
							new MainListCancelListener(this));
			builder.create().show();
		} else {
			DebugLog.debug(TAG, "mFrom:" + jumpFrom + "eventid:" + eventId);
			// Example: jump_from 2 with event 4 passes; jump_from 2 with event 6, or jump_from 0
			// with event 3, shows nothing.
			if (jumpFrom == 2
					&& (eventId == 2
							|| eventId == 3
							|| eventId == 4 || eventId == 5)) {
				DebugLog.debug(TAG, "i耳目");
				boolean iermuInstalled = CommonUtils.isIermuInstalled(this);

				// Example with the app absent: stored counts 0, 1 and 2 still show the hint, and
				// each show adds one, so from 3 on it stops.
				if (iermuInstalled || !hasReachedCameraHintLimit()) {
					StatService.onEvent(getApplicationContext(), "camera",
							"iermu_hint");

					// Only shows made while the app is absent are counted, so with the app present
					// the limit never applies.
					if (!iermuInstalled) {
						CommonUtils.saveIntConfig(this, "camera_hint_count",
								CommonUtils.getIntConfig(this,
										"camera_hint_count") + 1);
					}

					// The positive listener is told whether the app was found, so it can act on
					// either case.
					AlertDialogBuilder hintDialog3 = new AlertDialogBuilder(
							this);
					hintDialog3
							.setTitle(R.string.title_hint)
							.setMessage(R.string.hint_iermu)
							.setCancelable(true)
							.setPositiveButton(R.string.have_a_look,
									new MainListIermuDialogListener(this,
											iermuInstalled))
							.setNegativeButton(R.string.cancel, new MainListDismissListener(this));
					hintDialog3.create().show();
				}
			}
		}
	}

	@SuppressLint("InlinedApi")
	private void initViews() {
		leftDrawerLayout = (RelativeLayout) findViewById(R.id.main_left_drawer_layout);
		drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
		versionNewBadge = (TextView) leftDrawerLayout
				.findViewById(R.id.tv_version_new);
		activitiesNewBadge = (TextView) leftDrawerLayout
				.findViewById(R.id.tv_activites_new);
		// ARGB colour whose 0xbb alpha dims the content behind the open drawer.
		drawerLayout.setScrimColor(0xbb000000);
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_MAIN_LIST);
		titleBar.setTitle(R.string.pref_title_main_list);
		titleBar.setLeftClickListener(new DrawerToggleClickListener(this));
		titleBar.setRightClickListener(new AddDeviceClickListener(this));

		deviceListView = (XListView) findViewById(R.id.Lv_device);
		// Only pull-down refresh is on, which leads to onRefresh; onLoadMore stays empty.
		deviceListView.setPullLoadEnable(false);
		deviceListView.setPullRefreshEnable(true);
		deviceListView.setXListViewListener(this);
		// The adapter starts with the same list instance that refreshDeviceList later replaces
		// through setItems.
		deviceAdapter = new DeviceListAdapter(this, this, deviceItems);
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(this);

		noDeviceImage = (ImageView) findViewById(R.id.Iv_no_device);
		noDeviceImage.setOnClickListener(this);
		// Stays hidden until refreshDeviceList finds no rows.
		noDeviceImage.setVisibility(View.GONE);
	}

	/**
	 * Ends the pull-refresh animation and stamps the header with the current time using
	 * dateFormat.
	 */
	final void finishRefresh() {

		deviceListView.stopRefresh();

		deviceListView.setRefreshTime(dateFormat.format(new Date()));

	}

	private void initAccountViews() {
		accountLayout = (RelativeLayout) findViewById(R.id.rl_account);
		mallLayout = (RelativeLayout) findViewById(R.id.rl_mall);
		aboutLayout = (RelativeLayout) findViewById(R.id.rl_aboutdding);
		activitiesLayout = (RelativeLayout) findViewById(R.id.rl_activities);
		activitiesLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		mallLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		accountText = (TextView) findViewById(R.id.text_account);
		// Shows the stored user name in the drawer's account entry.
		accountText.setText(AccountUtils.getUserName(this
				.getApplicationContext()));
	}

	/**
	 * Asks DataManager to refresh everything; the list itself is redrawn only by
	 * refreshDeviceList.
	 */
	final void syncDevices() {
		DataManager dm = DataManager.getInstance(this);
		dm.refreshAll();
	}

	private boolean hasReachedCameraHintLimit() {
		// Three shows is the cap for the camera hint.
		return CommonUtils.getIntConfig(this, "camera_hint_count") >= 3;
	}

	@Override
	public void PostUpdateChoiceResponse(JSONObject response) {
	}

	/**
	 * Builds rows in a fixed order: lockers first, then gateway sub-devices, then plain devices,
	 * each source skipped when null. The row level picks the detail screen in onItemClick. An
	 * empty result shows the no-device image.
	 */
	public void refreshDeviceList() {
		ArrayList<AccountInfo> list = new ArrayList<AccountInfo>();
		ArrayList<Locker> lockers = DeviceInfoManager.getInstance(this)
				.getLockers();
		ArrayList<GatewayDeviceInfo> gateways = DeviceInfoManager
				.getInstance(this).getSubDevices();
		ArrayList<DeviceInfo> devices = DeviceInfoManager.getInstance(this)
				.getDevices();

		if (lockers != null) {
			for (Locker locker : lockers) {
				AccountInfo item = new AccountInfo();
				DebugLog.debug(TAG, "ble_state:" + locker.getBleState());
				// BLE state 3 maps to STATUS_LOCKED and 2 to STATUS_OFFLINE; any other state
				// leaves the level as AccountInfo sets it by default.
				if (locker.getBleState() == 3) {
					item.setLevel(AppConstants.STATUS_LOCKED);
				} else if (locker.getBleState() == 2) {
					item.setLevel(AppConstants.STATUS_OFFLINE);
				}
				item.setName(locker.getNickname());
				item.setUserId(locker.getUuid());
				item.setToken(locker.getToken());
				DebugLog.debug(TAG, "ble is null:" + locker.isBleUnbound());
				item.setStartTime(locker.getPermissionBegin());
				item.setEndTime(locker.getPermissionEnd());
				item.setState(locker.getBleState());
				// Resets the flag stored under the uuid followed by ble_is_active_delete, for
				// every locker, each time the list is rebuilt.
				CommonUtils.saveBooleanConfig(getApplicationContext(),
						item.getUserId() + "ble_is_active_delete", false);
				if (!new ArrayList<>().contains(item.getUserId())) {
					list.add(item);
				}
			}
		}

		if (gateways != null) {
			for (GatewayDeviceInfo gateway : gateways) {
				AccountInfo item = new AccountInfo();
				item.setLevel(AppConstants.STATUS_BUSY);
				item.setName(gateway.getNickname());
				item.setUserId(gateway.getUuid());
				// Duplicates are judged by AccountInfo's equals, so a row equal to an earlier one
				// is not listed twice.
				if (!list.contains(item)) {
					list.add(item);
				}
			}
		}

		if (devices != null) {
			for (DeviceInfo device : devices) {
				AccountInfo item = new AccountInfo();
				item.setLevel(AppConstants.STATUS_ONLINE);
				// The device id goes into the user id, which onItemClick passes as the "uuid" extra
				// and the DataManager device id.
				item.setName(device.getDes());
				// State mirrors the online flag: 1 when getOnline returns 1, 0 for any other
				// value.
				if (device.getOnline() == 1) {
					item.setState(1);
				} else {
					item.setState(0);
				}
				item.setUserId(device.getId());
				if (!list.contains(item)) {
					list.add(item);
				}
			}
		}

		DebugLog.debug(TAG, "count = " + list.size());
		// The old list is emptied before the field points at the new one; the adapter then gets
		// the new list and redraws.
		deviceItems.clear();
		deviceItems = list;
		deviceAdapter.setItems(deviceItems);
		deviceAdapter.notifyDataSetChanged();
		// With zero rows the list stays visible beside the no-device image, whose click opens
		// AddDeviceEntryActivity.
		if (list.size() == 0) {
			deviceListView.setVisibility(View.VISIBLE);
			noDeviceImage.setVisibility(View.VISIBLE);
		} else {
			deviceListView.setVisibility(View.VISIBLE);
			noDeviceImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		// Starts MainListStopTask on its own thread, then scans the lockers. If any locker reports
		// isBleUnbound, it asks BleManager to fetch BLE tokens asynchronously.
		if (!fetchStarted) {
			fetchStarted = true;
			new Thread(new MainListStopTask(this)).start();

			ArrayList<Locker> lockers = DeviceInfoManager.getInstance(this)
					.getLockers();
			for (Locker locker : lockers) {
				if (locker.isBleUnbound()) {
					needFetchBle = true;
					break;
				}
			}

			DebugLog.debug(TAG, "needFetchBle:" + needFetchBle);

			if (needFetchBle) {
				// start token fetching.
				BleManager bm = BleManager.getInstance(getApplicationContext());

				// When getInstance gives null, no token fetch is started.
				if (bm != null) {
					bm.tryFetchBleTokensAsync();
				}
			}
		}
	}

	@Override
	public void checkUpdateResponse(KirinCheckState stat, HashMap response) {
		if (stat == KirinCheckState.ALREADY_UP_TO_DATE) {
			DebugLog.debug(TAG, "stat == KirinCheckState.ALREADY_UP_TO_DATE");
		} else if (stat == KirinCheckState.ERROR_CHECK_VERSION) {
			DebugLog.debug(TAG, "KirinCheckState.ERROR_CHECK_VERSION");
		} else if (stat == KirinCheckState.NEWER_VERSION_FOUND) {
			DebugLog.debug(TAG, "KirinCheckState.NEWER_VERSION_FOUND"
					+ response.toString());

			CommonUtils.saveBooleanConfig(getApplicationContext(), "hasnewmsg",
					true);
			// The flag saved just above is what onResume reads to show the version badge.
			handler23.sendEmptyMessage(3);

			String updatetype = (String) response.get("updatetype"); // 更新的类型
			String updatenote = (String) response.get("note"); // 更新包的更新日志
			String updatetime = (String) response.get("time"); // 发布更新的时间
			String appurl = (String) response.get("appurl"); // 更新的应该用的下载地址
			String appname = (String) response.get("appname"); // 新的app的名字
			String newversion = (String) response.get("version"); // 获取新版的版本号
			String buildid = (String) response.get("buildid"); // 获取最新版的buildid
			String attach = (String) response.get("attach"); // 透传参数

			UpdateDialog updateDialog = new UpdateDialog(this,
					getString(R.string.app_name),
					newversion, this);
			updateDialog.checkUpdate(appurl, updatenote);
		}
		// Toasts are shown only for a manual check; checkUpdateManually is cleared after every
		// response.
		if (checkUpdateManually) {
			if (stat == KirinCheckState.ALREADY_UP_TO_DATE) {
				DebugLog.debug(TAG,
						"stat == KirinCheckState.ALREADY_UP_TO_DATE");
				Toast.makeText(getApplicationContext(), "已经是最新版本",
						Toast.LENGTH_SHORT).show();
			} else if (stat == KirinCheckState.ERROR_CHECK_VERSION) {
				DebugLog.debug(TAG, "KirinCheckState.ERROR_CHECK_VERSION");
				Toast.makeText(getApplicationContext(), "服务器出错",
						Toast.LENGTH_SHORT).show();
			} else if (stat == KirinCheckState.NEWER_VERSION_FOUND) {
				DebugLog.debug(
						TAG,
						"update news:"
								+ CommonUtils.getBooleanConfig(
										getApplicationContext(), "hasnewmsg"));
				DebugLog.debug(TAG, "KirinCheckState.NEWER_VERSION_FOUND"
						+ response.toString());
				String updatetype = (String) response.get("updatetype"); // 更新的类型
				String updatenote = (String) response.get("note"); // 更新包的更新日志
				String updatetime = (String) response.get("time"); // 发布更新的时间
				String appurl = (String) response.get("appurl"); // 更新的应该用的下载地址
				String appname = (String) response.get("appname"); // 新的app的名字
				String newversion = (String) response.get("version"); // 获取新版的版本号
				String buildid = (String) response.get("buildid"); // 获取最新版的buildid
				String attach = (String) response.get("attach"); // 透传参数

				UpdateDialog updateDialog = new UpdateDialog(this,
						getString(R.string.app_name),
						newversion, this);
				updateDialog.checkUpdate(appurl, updatenote);
			}
		} else {
			if (stat == KirinCheckState.NEWER_VERSION_FOUND) {
			}
		}

		checkUpdateManually = false;
		// Clearing bdfirstcheckupdate means onResume runs the automatic check only until the first
		// response of any state arrives.
		CommonUtils.saveBooleanConfig(this, "bdfirstcheckupdate", false);
	}

	@Override
	public void onLoadMore() {
	}

	public void closeDrawer() {
		if (drawerLayout.isDrawerOpen(leftDrawerLayout))
			drawerLayout.closeDrawer(leftDrawerLayout);
	}

	/**
	 * HttpUtils status 1 gives the network hint and 2 the server hint; any other status shows
	 * nothing.
	 */
	protected void showNetworkError() {
		int hintId = 0;

		if (HttpUtils.getStatus() == 1) {
			hintId = R.string.net_problem_hint;
		} else if (HttpUtils.getStatus() == 2) {
			DebugLog.debug(TAG, "MainListActivity连接超时次数:" + HttpUtils.errorCount);
			hintId = R.string.server_problem_hint;
			// Resets the timeout counter once the server hint is chosen, so counting starts again
			// from zero.
			HttpUtils.errorCount = 0;
		}

		if (hintId != 0) {
			Toast.makeText(this, hintId, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		long pressedTime = Calendar.getInstance().getTimeInMillis();
		// Example: a press at 10000 ms followed by one at 11000 ms finishes everything; a second
		// press at 12000 ms only stores the new time and shows the toast again.
		if ((pressedTime - lastBackPressTime) < 1500) {
			ActivityStack.getInstance().finishAllActivities();
			finish();
		} else {
			lastBackPressTime = pressedTime;
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {

		// Each drawer entry closes the drawer before opening its screen; the no-device image has
		// no drawer to close.
		switch (v.getId()) {
		case R.id.Iv_no_device:

			startActivity(new Intent(this, AddDeviceEntryActivity.class));
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);

			break;
		case R.id.rl_account:
			closeDrawer();
			startActivity(new Intent(getApplicationContext(),
					AccountActivity.class));
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.rl_mall:
			Intent intent = new Intent(this, DingShopActivity.class);
			closeDrawer();
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			StatService.onEvent(getApplicationContext(), "mall",
					"mall_from_setting");
			break;
		case R.id.rl_activities:
			closeDrawer();
			// Clearing hasnewactivites before opening the shop in activities mode.
			CommonUtils.saveBooleanConfig(getApplicationContext(),
					"hasnewactivites", false);
			Intent intent2 = new Intent(getApplicationContext(),
					DingShopActivity.class);
			intent2.putExtra(AppConstants.IS_ACTIVITIES_KEY, true);
			startActivity(intent2);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.rl_aboutdding:
			closeDrawer();
			// Clearing hasnewmsg hides the version badge on the next onResume.
			CommonUtils.saveBooleanConfig(getApplicationContext(), "hasnewmsg",
					false);
			startActivity(new Intent(getApplicationContext(),
					AboutUsActivity.class));
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fetchStarted = false;

		LbsManager.getInstance(this);

		deviceControl = new PreferenceHelper(this);

		// The layout must be set before initAccountViews and initViews, which look up views by id.
		setContentView(R.layout.activity_main_list);
		hintDialog = new AlertDialogBuilder(this);
		ActivityStack.getInstance().addActivity(this);

		Intent i = getIntent();
		// jump_from must be read before showEventHint, which compares it with 2.
		jumpFrom = i
				.getIntExtra("jump_from", 0);
		showEventHint(i.getIntExtra("event_id", 0));

		initAccountViews();
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Position 0 maps to no row; row i sits at position i + 1. Example: with 3 rows, positions
		// 1 to 3 give items 0 to 2, and 0 or 4 return early.
		if (position < 1 || position >= deviceItems.size() + 1) {
			return;
		}

		AccountInfo data = deviceItems.get(position - 1);

		if (data == null) {
			return;
		}

		Intent intent = new Intent();

		// This check is a separate if, so an offline row builds its intent here and none of the
		// branches below match it.
		if (data.getLevel() == AppConstants.STATUS_OFFLINE) {
			intent = new Intent(this, LockerViewActivity.class);
			deviceControl.putBoolean(data.getUserId(), false);

			intent.putExtra("uuid", data.getUserId());

			intent.putExtra(AppConstants.DEVICE_TYPE_KEY,
					AppConstants.STATUS_OFFLINE);
			CommonUtils.saveDeviceMode(
					getApplicationContext(), AppConstants.STATUS_OFFLINE);
			DataManager dm = DataManager.getInstance(this);
			dm.setMode(0);
			dm.setDeviceId(data.getUserId());
			dm.scheduleUpdate();
		}

		// Each branch saves a device mode and points DataManager at the row's id with its own
		// setMode value before scheduling an update.
		if (data.getLevel() == AppConstants.STATUS_LOCKED) {
			intent = new Intent(this, LockerViewActivity.class);
			intent.putExtra("uuid", data.getUserId());
			intent.putExtra(AppConstants.DEVICE_TYPE_KEY,
					AppConstants.STATUS_LOCKED);
			// The begin key carries getStartTime and the end key carries getEndTime; readers of
			// these extras see them in that order.
			intent.putExtra(AppConstants.VERIFIED_TIME_BEGIN_KEY, data.getStartTime());
			intent.putExtra(AppConstants.VERIFIED_TIME_END_KEY, data.getEndTime());
			// Start BLE Device.

			CommonUtils.saveDeviceMode(getApplicationContext(),
					AppConstants.STATUS_OFFLINE);
			DataManager dm = DataManager.getInstance(this);
			dm.setMode(0);
			dm.setDeviceId(data.getUserId());
			dm.scheduleUpdate();
		} else if (data.getLevel() == AppConstants.STATUS_BUSY) {
			intent = new Intent(this, CenterViewActivity.class);
			intent.putExtra("uuid", data.getUserId());

			intent.putExtra(AppConstants.DEVICE_TYPE_KEY,
					AppConstants.STATUS_BUSY);
			// Start gateway.
			CommonUtils.saveDeviceMode(getApplicationContext(),
					AppConstants.STATUS_BUSY);

			DataManager dm = DataManager.getInstance(this);

			dm.setMode(2);
			dm.setDeviceId(data.getUserId());
			dm.scheduleUpdate();

		} else if (data.getLevel() == AppConstants.STATUS_ONLINE) {

			intent = new Intent(this, DeviceViewActivity.class);
			intent.putExtra("uuid", data.getUserId());

			intent.putExtra(AppConstants.DEVICE_TYPE_KEY,
					AppConstants.STATUS_ONLINE);
			// Start sub device.
			CommonUtils.saveDeviceMode(getApplicationContext(),
					AppConstants.STATUS_ONLINE);

			DataManager dm = DataManager.getInstance(this);

			dm.setMode(1);
			dm.setDeviceId(data.getUserId());
			dm.scheduleUpdate();
		}

		// Starts the intent built by the branch that matched the row's level.
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// justlogin defaults to true and is saved as false on the first toast, so without overlay
		// permission the hint shows once until the flag is set true again.
		if (!CommonUtils.checkOverlayPermission(this)
				&& CommonUtils.getBooleanConfigOrDefault(this, "justlogin",
						true)) {
			CommonUtils.saveBooleanConfig(this, "justlogin", false);
			Toast.makeText(getApplicationContext(),
					R.string.hint_alert_window_permission, Toast.LENGTH_LONG)
					.show();
		}

		// Defaults to true, so the automatic check runs on each resume until checkUpdateResponse
		// saves false.
		if (CommonUtils.getBooleanConfigOrDefault(this, "bdfirstcheckupdate",
				true)) {
			DebugLog.debug(TAG, "first check");
			StatUpdateAgent.checkUpdate(this, false, this);
		}

		DebugLog.debug(TAG,
				"has news:"
						+ CommonUtils.getBooleanConfig(getApplicationContext(),
								"hasnewmsg"));
		if (CommonUtils.getBooleanConfig(getApplicationContext(), "hasnewmsg")) {
			versionNewBadge.setVisibility(View.VISIBLE);
		} else {
			versionNewBadge.setVisibility(View.INVISIBLE);
		}

		// Each resume asks for a refresh, which fetchStarted turns into a no-op while one is
		// running.
		onRefresh();

		DebugLog.debug(TAG, "intent:" + getIntent().toString());
		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			String path = extras.getString("url");
			// A non-empty url extra shows a yes/no prompt about a failed BLE key generation.
			if (!TextUtils.isEmpty(path)) {
				hintDialog.setTitle(R.string.title_hint)
						.setMessage(R.string.hint_generate_ble_fail).setCancelable(true)
						.setPositiveButton(R.string.yes, new OpenUrlDialogListener(this))
						.setNegativeButton(R.string.no, new MainListNeutralListener(this));
				hintDialog.create().show();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		DebugLog.debug(TAG, "onStart");

		Intent intent = new Intent(this, DeviceDataService.class);

		// Binding is skipped while serviceBound is true.
		if (!serviceBound) {
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}

		// Registration here is matched by unregisterReceivers in onStop; unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		registerReceivers();
	}

	@Override
	protected void onStop() {
		super.onStop();

		DebugLog.debug(TAG, "onStop");

		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}

		unregisterReceivers();
	}

	/**
	 * The connection object gets this activity for its callbacks.
	 */
	ServiceConnection serviceConnection = new MainListServiceConnection(this);

	private void registerReceivers() {

		IntentFilter filter = new IntentFilter();
		// All seven actions go to dataReceiver through one filter.
		filter.addAction("com.norbetro.dingding.broadcast.devdataservice.netchange");
		filter.addAction("com.norbetro.dingding.broadcast.login.invalid");
		filter.addAction("com.norbetro.dingding.broadcast.device.offline");
		filter.addAction("com.norbetro.dingding.broadcast.notifylist");
		filter.addAction("com.norbetro.dingding.broadcast.loginvalid");
		filter.addAction("com.norbetro.dingding.broadcast.connecttimeout");
		filter.addAction("action.net.notwork");

		registerReceiver(dataReceiver, filter);
	}

	BroadcastReceiver dataReceiver = new MainListBroadcastReceiver(this);

	private void unregisterReceivers() {
		unregisterReceiver(dataReceiver);
	}
}
