/*
 * Runs a long-lived service that turns start commands with custom actions into user alerts and
 * home checks. handleStartCommand routes event intents to showEventNotify, which builds the text
 * and drops duplicates. It also defers no-disturb open events until LbsManager checks home. It
 * then shows a dialog or toast when the app is in the foreground, or a system notification
 * otherwise. Open and forgotten-close events pile up in two lists so one notification can count
 * them, until clearPendingEvents empties them. onCreate starts DataManager and may start
 * BleTouchService.
 */
package com.norbetro.dingding.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.lbs.LbsManager;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.ui.ActivityStack;
import com.norbetro.dingding.ui.LockerViewActivityOld;
import com.norbetro.dingding.ui.MainListActivity;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.CustomDialog;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.NotificationUtils;
import com.norbetro.dingding.util.ShakeDetector;
import com.norbetro.logging.DebugLog;

import java.util.ArrayList;

public class DeviceDataService extends Service {

    private final String logTag = "DeviceDataService";
    private DataManager bleLockManager = null;
    private DeviceInfoManager deviceStore;

    /**
     * Used for home checks by the alarm and network-change paths and by the no-disturb deferral.
     */
    LbsManager eventNotifier = null;

    private BleManager shakeManager = null;

	ShakeDetector shakeDetector;
    SensorManager sensorManager = null;
    Vibrator vibrator = null;
    /**
     * Static, so the last seen network type outlives a service instance within the same process: 0
     * for none, 1 for mobile, 2 for wifi, as set in handleStartCommand.
     */
    private static int lastNetworkType = 0;
    
    /**
     * Every open event's device id is appended, duplicates included. The list length is therefore
     * the open count, and countUniqueDevices gives the device count. Only clearPendingEvents
     * empties it.
     */
    private ArrayList openedDeviceIds = new ArrayList();
	/**
	 * Accumulates forgotten-close events the same way.
	 */
	private ArrayList closedDeviceIds = new ArrayList();
	
	/**
	 * One-slot store for an open event deferred by the no-disturb check. A second deferral before
	 * showDeferredEvent overwrites the first.
	 */
	private int pendingEventId;
    private String pendingDeviceId;
    private String pendingTitle;
    private String pendingDesc;
    private long pendingTime;

    private final IBinder binder = new DeviceDataBinder(this);

    /**
     * Time of the last event handled. It starts at 0, so a non-persisted event whose time extra is
     * missing (0) counts as a duplicate.
     */
    private long lastEventTime = 0;
    /**
     * Receives the delayed message 1 queued by the CHECK_HOME action.
     */
    private Handler homeCheckHandler = new DeviceDataHandler(this);
    
    /**
     * Counts distinct ids by keeping a second list of those seen, so the cost is quadratic in the
     * list length. A null or empty list gives 0. Example: a, b, a gives 2.
     */
    private int countUniqueDevices(ArrayList deviceIds) {
    	int count = 0;
    	ArrayList uniqueDevices = new ArrayList();
    	
    	if (deviceIds != null && deviceIds.size() >= 1) {
    		for (String deviceId : (ArrayList<String>)deviceIds) {
        		if (!uniqueDevices.contains(deviceId)) {
        			count++;
        			uniqueDevices.add(deviceId);
        		}
        	}
    	}

    	return count;
    }
    
    private void storePendingEvent(int eventId, String deviceId, String title, String desc, long eventTime) {
    	pendingEventId = eventId;
    	pendingDeviceId = deviceId;
    	pendingTitle = title;
    	pendingDesc = desc;
    	pendingTime = eventTime;
    }
    
	private void showEventNotify(int eventId, String deviceId, String title, String desc, long eventTime, boolean persist, int eventCode) {
        DebugLog.debug(logTag, "show notify deviceid=" + deviceId + " eventid=" + eventId);
        String name = "";
        String text = title;
        int flags = -1;
        // Event 7 skips the name lookup, so its texts start with an empty name. For other events,
        // a lookup that throws abandons the event before any counter or lastEventTime changes.
        if (eventId != 7) {
            try {
                name = deviceStore.getDeviceName(deviceId);
                DebugLog.debug(logTag, "name=" + name);
            } catch (Exception e) {
            	DebugLog.debug(logTag, "name error!");
                return;
            }
        }

        // Persisted calls, which are deferred events replayed by showDeferredEvent, bypass the
        // duplicate check.
        if (!persist && lastEventTime == eventTime) {
            DebugLog.debug(logTag, "Event push duplicate");
            StatService.onEvent(this, "push_arrive", "push_duplicate");
        } else {
            // Updated before any branch, so an open event that later returns for a missing device
            // or a deferral still marks its time as seen.
            lastEventTime = eventTime;

            Intent intent;
            AlertDialogBuilder builder;
            CustomDialog dialog;
            if (eventId == 2) {
                DeviceInfo device = deviceStore.getDevice(deviceId);
                // A missing device ends the event here with nothing shown and nothing counted.
                if (device == null) {
                    return;
                }

                // Defer the notification until the home check has finished
                if (!persist && device != null && device.getNoDisturb() == 1 && CommonUtils.isDaytime()) {
                	// Only fresh events are deferred. On the replay persist is true, so this is
                	// skipped and the event is always shown.
                	storePendingEvent(eventId, deviceId, title, desc, eventTime);
                    eventNotifier.checkHomeForDevice(deviceId);
                    return;
                }
                
                // Example: ids a, a make the current name followed by 被打开2次. Ids a, b, a make
                // 2个设备被打开3次. The name is always that of the current event's device.
                this.openedDeviceIds.add(deviceId);
                if (this.openedDeviceIds.size() > 1) {
                	int openDevicesNumber = countUniqueDevices(this.openedDeviceIds);
                	if (openDevicesNumber == 1) {
                		text = name + "被打开" + this.openedDeviceIds.size() + "次";
                	} else {
                		text = openDevicesNumber + "个设备被打开" + this.openedDeviceIds.size() + "次";
                	}
                } else {
                    text = name + "被打开";
                }
            } else if (eventId == 3) {
            	this.closedDeviceIds.add(deviceId);
                // The caller's title is replaced. The text switches to a device count only once
                // two or more distinct ids are in the list.
                title = name + "忘记关了";
                text = title;
                if (this.closedDeviceIds.size() > 1) {
                	int closeDevicesNumber = countUniqueDevices(this.closedDeviceIds);
                	if (closeDevicesNumber > 1) {
                		text = closeDevicesNumber + "个设备忘记关了";
                	}
                }
            } else if (eventId == 5) {
            	text = name + "关机了";
            } else if (eventId == 4) {
                text = name + "开机了";
            } else {
            	// Event 7 asks bleLockManager to update that device and, like events 8 to 12, sets
            	// flags to 1 for the notification. Events 8 to 12 keep the caller's title as their
            	// text.
            	if (eventId == 7) {
                    bleLockManager.requestUpdate(deviceId);
                    flags = 1;
                }
                	if (eventId == 1) {
                    	text = name + "电量不足";
                    } else if (eventId == 7) {
                    	text = name + "授权设备";
                    } else if (eventId == 17) {
                    	text = name + "修改管理员密码";
                    } else if (eventId == 16) {
                    	text = name + "删除管理员密码";
                    } else if (eventId == 19) {
                    	text = name + "密码开锁";
                    } else if (eventId == 6) {
                    	text = name + "已经掉线了";
                    } else if ((eventId == 8
                    		|| eventId == 9
                    		|| eventId == 10
                    		|| eventId == 11
                    		|| eventId == 12)) {
                        flags = 1;
                    }
            }

            // The foreground chain has no case for events 2 to 5 or 8 to 12, so those show nothing
            // while the app is in front, though the open and close lists still grow.
            if (CommonUtils.isAppForeground(getApplication())) { // now show on front
                DebugLog.debug(logTag, "is not background");
                DebugLog.debug(logTag, "new eventId = " + Integer.toString(eventId));

                if (eventId == 1) {
                	builder = new AlertDialogBuilder(getApplicationContext());
            	    builder.setTitle("电量状态")
            	    .setMessage("当前剩余电量低于10%,请及时更换电池")
            	    .setCancelable(false)
            	    .setPositiveButton(R.string.ok, new LowBatteryOkListener(this))
            	    .setNegativeButton(R.string.cancel, new LowBatteryCancelListener(this));
            	    dialog = builder.create();
            	    // Every dialog here is built on the application context rather than an
            	    // activity, and each gets this same window type before show().
            	    dialog.getWindow().setType(2003);
            	    dialog.show();
                } else if (eventId == 6) {
                	DebugLog.debug(logTag, "eventId = " + Integer.toString(eventId));
                	builder = new AlertDialogBuilder(getApplicationContext());
            	    builder.setTitle("设备状态")
            	    .setMessage(name + "已经断线了,请检查网络连接")
            	    .setCancelable(false)
            	    .setPositiveButton(R.string.ok, new DeviceOfflineAlertOkListener(this));
                	sendBroadcast(new Intent("com.norbetro.dingding.broadcast.device.offline"));
                	dialog = builder.create();
            	    dialog.getWindow().setType(2003);
            	    dialog.show();
                } else if (eventId == 7) {
                	ActivityStack.getInstance().currentActivity().getLocalClassName();
                	builder = new AlertDialogBuilder(getApplicationContext());
            	    builder.setTitle("授权设备")
            	    .setMessage("接收到一个新授权设备")
            	    .setCancelable(false)
            	    .setPositiveButton(R.string.check, new MainListRestartListener(this))
            	    .setNegativeButton(R.string.know, new NewAuthDeviceKnowListener(this));
            	    dialog = builder.create();
            	    dialog.getWindow().setType(2003);
            	    dialog.show();
                } else if (eventId == 17) {
                	// A desc with code 1000 counts as success and gets a toast. Anything else,
                	// including code 1000 with a null desc, gets a dialog.
                	if (desc != null && eventCode == 1000) {
                		Toast.makeText(getApplicationContext(), R.string.add_pwd_success, Toast.LENGTH_SHORT).show();
                	} else {
	                	builder = new AlertDialogBuilder(getApplicationContext());
	            	    builder.setTitle("密码修改状态")
	            	    .setMessage(desc == null ? "管理员密码修改失败" : desc)
	            	    .setCancelable(false)
	            	    .setPositiveButton(R.string.ok, new AdminPwdChangeFailOkListener(this));
	            	    dialog = builder.create();
	            	    dialog.getWindow().setType(2003);
	            	    dialog.show();
                	}
                } else if (eventId == 15) {
                	// Code 5014 with a desc shows that desc with PwdGenerateBusyOkListener. Other
                	// failures fall back to a default message when desc is null.
                	if (desc != null && eventCode == 1000) {
                		Toast.makeText(getApplicationContext(), "密码***生成成功", Toast.LENGTH_SHORT).show();
                	} else if (desc != null && eventCode == 5014) {
                		builder = new AlertDialogBuilder(getApplicationContext());
	            	    builder.setTitle("密码修改状态")
	            	    .setMessage(desc)
	            	    .setCancelable(false)
	            	    .setPositiveButton(R.string.ok, new PwdGenerateBusyOkListener(this));
	            	    dialog = builder.create();
	            	    dialog.getWindow().setType(2003);
	            	    dialog.show();
                	} else {
	                	builder = new AlertDialogBuilder(getApplicationContext());
	            	    builder.setTitle("密码修改状态")
	            	    .setMessage(desc == null ? "密码***删除失败" : desc)
	            	    .setCancelable(false)
	            	    .setPositiveButton(R.string.ok, new PwdGenerateFailOkListener(this));
	            	    dialog = builder.create();
	            	    dialog.getWindow().setType(2003);
	            	    dialog.show();
                	}
                } else if (eventId == 16) {
                	if (desc != null && eventCode == 1000) {
                		Toast.makeText(getApplicationContext(), "密码***删除成功", Toast.LENGTH_SHORT).show();
                	} else {
	                	builder = new AlertDialogBuilder(getApplicationContext());
	            	    builder.setTitle("密码修改状态")
	            	    .setMessage(desc == null ? "密码***删除失败" : desc)
	            	    .setCancelable(false)
	            	    .setPositiveButton(R.string.ok, new AdminPwdDeleteFailOkListener(this));
	            	    dialog = builder.create();
	            	    dialog.getWindow().setType(2003);
	            	    dialog.show();
                	}
                } else if (eventId == 19) {
                	// Only a non-null desc is toasted; otherwise nothing is shown.
                	if (desc != null) {
                		Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
                	}
                } else if (eventId == 21) {
                	DebugLog.debug(logTag, "蓝牙钥匙更新对话框");
                	builder = new AlertDialogBuilder(getApplicationContext());
            	    builder.setTitle("蓝牙钥匙更新")
            	    .setMessage(desc == null ? "" : desc)
            	    .setCancelable(false)
            	    .setPositiveButton(R.string.ok, new BleKeyUpdateOkListener(this));
            	    dialog = builder.create();
            	    dialog.getWindow().setType(2003);
            	    dialog.show();
                }
            } else {
            	// In the background, the notification opens MainListActivity with the device id,
            	// event id and jump_from 2 extras. flags stays -1 unless it was set above.
            	intent = new Intent();
                intent.setClass(this.getApplicationContext(), MainListActivity.class);
                intent.putExtra("device_id", deviceId);
                intent.putExtra("event_id", eventId);
                intent.putExtra("jump_from", 2);
                // The activity is launched from a service rather than an activity context, which
                // requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                NotificationUtils.showNotification(this, text, desc, eventId, intent, flags);
            }
        }
    }

    /**
     * Branches are exclusive and checked in order, so an alarm_repeat extra wins over any action.
     * An intent matching no branch is ignored.
     */
    private void handleStartCommand(Intent intent) {
        NetworkInfo.State wifiState = null;
        NetworkInfo.State _3gState = null;

        String action = intent.getAction();
        DebugLog.debug(logTag, "handleStartCommand action=" + action);

        if (intent.getStringExtra("alarm_repeat") != null) {
            DebugLog.debug(logTag, "handleStartCommand ALARM_REPEAT");
            if (eventNotifier != null) {
                eventNotifier.checkHome();
            }
            return;
        } else if (TextUtils.equals(action, "ding.action.CONNECTIVITY_CHANGE")) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                try {
                    // Both states are read inside one try. If the wifi lookup throws, the mobile
                    // state is also left null, and the change is treated as no network.
                    wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                    _3gState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                } catch (Exception e) {
                    DebugLog.debug(logTag, "get net status exception:" + e);
                }
                DebugLog.debug(logTag, "wifistatus=" + wifiState
                        + " 3gstaus=" + _3gState);

                int networkType;
                // Wifi takes priority over mobile, so with both connected the type is 2.
                if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
                    networkType = 2;
                } else if (_3gState != null && NetworkInfo.State.CONNECTED == _3gState) {
                    networkType = 1;
                } else {
                    networkType = 0;
                }

                // Home is checked only on a change, for example from mobile 1 to wifi 2. A repeat
                // of the same type does nothing, though the type is still recorded.
                if (networkType != lastNetworkType && eventNotifier != null) {
		            eventNotifier.checkHome();
                }

                lastNetworkType = networkType;
            }
            return;
        } else if (TextUtils.equals(action, "ding.action.CHECK_HOME")) {
            // Removing any queued message 1 first makes CHECK_HOME requests within 20 s of each
            // other collapse into one, which fires 20 s after the latest.
            homeCheckHandler.removeMessages(1);
            Message msg = new Message();
            msg.what = 1;
            homeCheckHandler.sendMessageDelayed(msg, 20000L);
            return;
        } else if (TextUtils.equals(action, "ding.action.SHOW_EVENT_NOTIFY")) {
            // Missing extras default to 0 or null. persist is false, so the duplicate and
            // no-disturb checks apply.
            showEventNotify(intent.getIntExtra("event_id", 0),
                    intent.getStringExtra("device_id"),
                    intent.getStringExtra("event_title"),
                    intent.getStringExtra("event_desc"),
                    intent.getLongExtra("event_time", 0L),
                    false, intent.getIntExtra("Code", 0));
            return;
        } else if (TextUtils.equals(action, "ding.action.SHOW_EVENT_NOTIFY_AFTER_CHECK")) {
            showDeferredEvent();
            return;
        } else if (TextUtils.equals(action, "ding.action.ENABLE_SHAKE")) {
            boolean enable = intent.getBooleanExtra("boolean_value", false);
            // Enabling only fetches the BleManager and logs. Disabling also stops and drops any
            // running shake detector.
            shakeManager = BleManager.getInstance(this);
            if (!enable) {
                DebugLog.debug("tjc", "handleStartCommand ACTION_ENABLE_SHAKE enable=" + enable);
                stopShakeDetector();
            } else {
                DebugLog.debug("tjc", "handleStartCommand ACTION_ENABLE_SHAKE enable=" + enable);
            }
            return;
        }
    }

    private void showDeferredEvent() {
    	// Replays the saved event with persist true and code 0, then empties the slot. Called with
    	// an empty slot, it passes event 0 and a null device id.
    	showEventNotify(pendingEventId, pendingDeviceId, pendingTitle, pendingDesc, pendingTime, true, 0);
    	
    	pendingEventId = 0;
        pendingDeviceId = null;
        pendingTitle = null;
        pendingDesc = null;
        pendingTime = 0;
    }

    private void stopShakeDetector() {
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector = null;
            DebugLog.debug("tjc", "stop stopSensor");
        }
    }

    public boolean isBleAvailable() {
        return bleLockManager.isInitialized();
    }

    /**
     * Returns true only when bleLockManager was started and reload was requested. The result does
     * not say whether the door opened.
     */
    public boolean tryOpenDoor() {
        boolean status = false;
        LockerViewActivityOld.logExp(null);
        if (bleLockManager.isStarted()) {
            bleLockManager.reload();
            status = true;
        }

        return status;
    }

    /**
     * Emptying both lists restarts the counts, so the next open event reads as a single open
     * again.
     */
    public void clearPendingEvents() {
        this.openedDeviceIds.clear();
        this.closedDeviceIds.clear();
        NotificationUtils.cancelAllNotifications((Context)this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.debug(logTag, "onCreate");
        // DataManager is started first, and onDestroy stops it. BleTouchService is started only on
        // devices with Bluetooth LE, and only when BleManager reports that not all devices are
        // idle.
        this.bleLockManager = DataManager.getInstance(this);
        this.bleLockManager.start();
        deviceStore = DeviceInfoManager.getInstance(this);
        eventNotifier = LbsManager.getInstance(this);
        this.sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        this.vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            DebugLog.debug(logTag, "DeviceDataService start BleTouchService");
            if (!BleManager.getInstance(getApplicationContext()).isAllDevicesIdle()) {
                Intent intent = new Intent("com.norbetro.dingding.BLETOUCH_SERVICE");
                intent.setClass(getApplicationContext(), BleTouchService.class);
                startService(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.debug(logTag, "onDestroy");
        // Mirrors onCreate by stopping the DataManager started there, then stops location
        // listening in LbsManager.
        this.bleLockManager.stop();
        if (eventNotifier != null) {
            eventNotifier.stopLocationListening();
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startIds) {
        // A null intent is replaced with an empty one, which matches no branch in
        // handleStartCommand and is ignored.
        if (intent == null) {
            intent = new Intent();
        }

        handleStartCommand(intent);
        return 1;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
