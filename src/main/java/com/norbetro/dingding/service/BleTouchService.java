/*
 * Runs a Bluetooth LE scan loop that decides when a nearby key's lock should be opened by
 * proximity. startScanThread creates a handler thread, takes a partial wake lock and schedules a
 * BleScanTimerTask every 1500 ms. startScan clears the seen-device list and starts an LE scan
 * whose results arrive in onLeScan. A result at or above its locker's RSSI threshold, for a known
 * key with touch unlock 1 that isn't ignored, stops the scan and broadcasts the device. A weaker
 * in-range result sends message 7 to uiHandler at most once per 5 seconds.
 */
package com.norbetro.dingding.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleInfo;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.ui.MainListActivity;
import com.norbetro.dingding.util.BroadcastUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.logging.DebugLog;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

@SuppressLint(value = {"NewApi"})
public class BleTouchService extends Service implements BluetoothAdapter.LeScanCallback {

	Vibrator vibrator;
	
	private PowerManager.WakeLock wakeLock;

	// Static, so shared by every instance; set in the weak-signal loop of onLeScan and cleared
	// right after message 7 is sent.
	static private boolean flagSent = false;
	// Rewritten on every scan result from that device's locker threshold, or -84 when none is
	// found, so findStrongestDevice compares against the threshold of the most recent result.
	static private int thresholdRssi;

	private DataManager localStore;

	private final static String TAG = "BleTouchService";

	BluetoothDevice currentDevice;

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;

	private BleManager bleKeyManager = null;

	private Timer scanTimer = null;

	private HandlerThread scanThread = null;

	BleScanHandler eventHandler = null;

	// Guards working, scanThread and eventHandler so concurrent start and stop calls cannot create
	// two scan threads or quit one twice.
	private Object lock = new Object();

	private boolean working = false;

	boolean initialized = false;

	private AlarmManager alarmManager = null;
	
	private Intent alarmIntent = null;
	
	private PendingIntent alarmPendingIntent = null;
	
	Notification notification;
	
	private NotificationCompat.Builder notificationBuilder;
	
	NotificationManager notificationManager;
	
	int state = 1;

	// One entry per device address, cleared at the start of each scan.
	protected List<BleScanEntry> scanDevices = new ArrayList<BleScanEntry>();
	Handler uiHandler = new BleTouchHandler(this);
	String timeSetAction = "android.intent.action.TIME_SET";
	IntentFilter timeSetFilter = new IntentFilter(timeSetAction);
	private BroadcastReceiver timeSetReceiver = new BleTouchTimeReceiver(this);
	private BroadcastReceiver ackReceiver = new BleTouchCommandReceiver(this);
	private BroadcastReceiver alarmReceiver = new BleTouchAlarmReceiver(this);
	
	// Addresses loaded from otherbluetooth.data; a device listed here is not sent for unlocking
	// from onLeScan.
	List ignoredDevices = new ArrayList();

	// Keeps the first RSSI seen per address: a device first added at -90 stays at -90 even if
	// later seen at -60. Readings below -95 are dropped. Since onLeScan only calls this at or
	// above thresholdRssi, that floor matters only when the threshold is below -95.
	private void addScanDevice(BluetoothDevice device, int rssi) {
		if (this.scanDevices == null) {
			this.scanDevices = new ArrayList<BleScanEntry>();
		}

		boolean exist = false;
		for (BleScanEntry entry : scanDevices) {
			if (TextUtils.equals(entry.device.getAddress(), device.getAddress())) {
				exist = true;
				break;
			}
		}
		if (!exist && rssi >= -95) {
			BleScanEntry entry = new BleScanEntry(this);
			entry.device = device;
			entry.rssi = rssi;
			scanDevices.add(entry);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();

		// 设置广播监听
		BroadcastUtils.registerScanReceiver(this, ackReceiver);

		// Registered on the service itself, while alarmReceiver goes to the application context;
		// onDestroy must unregister each through the same context it was registered with.
		this.registerReceiver(this.timeSetReceiver, this.timeSetFilter);

		bleKeyManager = BleManager.getInstance(this);

		localStore = DataManager.getInstance(this);

		// The result is ignored; if the manager or adapter is unavailable, the fields stay null,
		// isBleReady returns false and startScan and stopScan do nothing.
		initBluetooth();
		
		// 设置广播动作
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.norbetro.dingding.broadcast.bletouchservice.alarmreceiver");
		getApplicationContext().registerReceiver(alarmReceiver, filter);
				
		if (!BleManager.getInstance(getApplicationContext()).isAllDevicesIdle())
			this.startScanThread();
	}

	@Override
	public void onDestroy() {
		// The receivers, the scan, the timer, the scan thread and the wake lock go with the service.
		super.onDestroy();

		BroadcastUtils.unregisterReceiver(this, ackReceiver);
		unregisterReceiver(timeSetReceiver);
		getApplicationContext().unregisterReceiver(alarmReceiver);
		stopScan();
		stopScanThread();
		releaseWakeLock();
	}

	@Override
	public void onLeScan(final BluetoothDevice device, int rssi,
			byte[] scanRecord) {

		if (device != null) {
			DebugLog.error(TAG, "device name:" + device.getName()
					+ ", device address: " + device.getAddress() + " RSSI:"
					+ rssi);
			
			BleInfo bleInfo = bleKeyManager.findBleKeyByAddress(device.getAddress());
			
			// Example: a locker threshold of -70 sends a reading of -65 to the unlock branch and
			// -80 to the weak-signal branch; an unknown address uses -84.
			if (bleInfo != null && DeviceInfoManager.getInstance(getApplicationContext()).getLocker(bleInfo.uuid) != null)
			{
				thresholdRssi = DeviceInfoManager.getInstance(getApplicationContext()).getLocker(bleInfo.uuid).getThreshold();
			}
			else
			{
				thresholdRssi = -84;
			}
			
			if (device != null) {
				if (rssi >= thresholdRssi) {
					addScanDevice(device, rssi);
					if (bleInfo == null) {
						DebugLog.error(TAG, "BleKey = null");
					} else {
						DebugLog.debug(TAG, "uuid"+ CommonUtils.getTouchUnlock(getApplicationContext(), bleInfo.uuid));
						if (CommonUtils.getTouchUnlock(getApplicationContext(),bleInfo.uuid) == 1) {
							// Scanning stops before the ignored list is checked, so it stays
							// stopped even when the device is ignored. loadIgnoredDevices rereads
							// the file and appends to ignoredDevices on each such result.
							stopScan();
							loadIgnoredDevices();
							if (!ignoredDevices.contains(device.getAddress())) {
								DebugLog.debug(TAG, "蓝牙黑名单发现设备");
								notifyUnlockDevice(device);
							}
						}
					}
				} else {
					ArrayList<Locker> lockers = DeviceInfoManager.getInstance(getApplicationContext()).getLockers();
					BleInfo bleKey = bleKeyManager.findBleKeyByAddress(device.getAddress());

					if (bleKey != null) {
	
						String scanDeviceUuid = bleKey.getUuid();
						DebugLog.debug(TAG, "scanDeviceUuid"+ scanDeviceUuid);
						// 信号弱于阈值时，每5秒最多发送一次消息
						for (Locker lockerInfo : lockers) {
							DebugLog.debug(TAG, "lockerInfo.getUuid()" + lockerInfo.getUuid());
							DebugLog.debug(TAG, "lockstatus:" + CommonUtils.getTouchUnlock(getApplicationContext(), lockerInfo.getUuid()));
							
							// Only readings strictly between -94 and the threshold count as too
							// far; with the default -84, a reading of -90 qualifies while -95 and
							// -84 do not.
							if (-94 < rssi
									&& rssi < thresholdRssi
									&& scanDeviceUuid.equals(lockerInfo.getUuid())
									&& CommonUtils.getTouchUnlock(getApplicationContext(),lockerInfo.getUuid()) == 1) {
								// Whole seconds since the timestamp saved under
								// distance_too_far_time, by integer division.
								long timeTooFar = (System.currentTimeMillis() - CommonUtils
										.getLongConfig(getApplicationContext(),
												"distance_too_far_time")) / 1000;
								// Rate limit: with saved time t, a reading at t+4.2 s gives 4 and
								// nothing happens, while t+5.1 s gives 5, which saves the new time
								// and sets flagSent. The break stops at the first matching locker.
								if (timeTooFar >= 5) {
									CommonUtils.saveLongConfig(getApplicationContext(),"distance_too_far_time",
											System.currentTimeMillis());
									flagSent = true;

									break;
								}
				
							}
						}
						// Message 7 goes out at most once per scan result, and clearing the flag
						// keeps later results from resending it.
						if (flagSent) {
							uiHandler.sendEmptyMessage(7);
							flagSent = false;
						}
						
					}
				}
			}
		}
	}

	// The service action and ding.action.service.isrun only post message 1 while the scan thread
	// runs; otherwise eventHandler is null and they are ignored. An empty intent has a null action
	// and matches no branch.
	private void handleStartCommand(Intent intent) {
		String action = intent.getAction();
		DebugLog.debug("BleTouchService", "handleStartCommand action=" + action);
		if (TextUtils.equals(action, "com.norbetro.dingding.BLETOUCH_SERVICE")) {
			DebugLog.debug("BleTouchService", "start LeScan");
			if(eventHandler != null){
				DebugLog.debug("BleTouchService", "mEventHandler is not null");
				eventHandler.sendEmptyMessage(1);
			}
		}
		else if (TextUtils.equals(action, "ding.action.service.isrun")) {
			DebugLog.error("BleTouchService","check servise");
			if (eventHandler != null) {
				eventHandler.sendEmptyMessage(1);
			} 
		}else if (TextUtils.equals(action, "ding.action.stop.ble")) {
			
			DebugLog.debug("BleTouchService", "stop LeScan");
			this.stopScan();
			
		} else if (TextUtils.equals(action,"ding.action.touch.thread.stop")) {
			DebugLog.debug("BleTouchService", "# stop touch service handler thread #");
			this.stopScanThread();
		} else if (TextUtils.equals(action,
				"ding.action.touch.thread.start")) {
			DebugLog.debug("BleTouchService", "# start touch service handler thread #");
			this.startScanThread();
		} 
	}

	// Rebuilds the builder on every call and stores the result in notification; this method does
	// not post it to notificationManager.
	void showNotification(String text)
	{
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext());
		notificationBuilder.setVibrate(new long[]{0, 300, 500, 700});
		Intent notificationIntent = new Intent(this.getApplicationContext(),
				MainListActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0,
				notificationIntent, 16);
		notificationBuilder.setContentIntent(pendingIntent);
		
		notificationBuilder.setContentTitle("安家门锁")
			.setContentText(text)
			.setTicker("安家门锁")
			.setWhen(System.currentTimeMillis())
			.setPriority(Notification.PRIORITY_DEFAULT)
			.setOngoing(false)
			.setDefaults(Notification.DEFAULT_VIBRATE)
			.setSmallIcon(R.drawable.ding_icon);
		
		notification = notificationBuilder.build();
		// Assigning rather than OR-ing replaces any flags set by build() with FLAG_AUTO_CANCEL
		// alone.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
	}
	
	// Both paths send the same ding.action.scanble.stop broadcast carrying the device. An address
	// matching a stored key is sent when that key's touch unlock is 1. An unmatched address is
	// sent only if some locker has touch unlock 1 and no key with an address.
	protected void notifyUnlockDevice(final BluetoothDevice device) {
		assert device != null : "Device should not be null.";
		ArrayList<Locker> lockers = DeviceInfoManager.getInstance(getApplicationContext()).getLockers();
		
		BleInfo key = this.bleKeyManager.findBleKeyByAddress(device
				.getAddress());
		if (key != null) {
			DebugLog.debug(TAG, "key.uuid:" + key.uuid);
			DebugLog.debug(
					TAG,
					"touchUnlock:"
							+ CommonUtils.getTouchUnlock(
									getApplicationContext(), key.uuid));
			if (CommonUtils.getTouchUnlock(getApplicationContext(), key.uuid) == 1) {
				// 发送开锁广播
				DebugLog.debug(TAG, "send broadcast addr= "
						+ device.getAddress());
				Intent intent = new Intent("ding.action.scanble.stop");
				intent.putExtra("ding.action.scan.ble.device", device);
				DebugLog.debug(TAG, "发送开锁广播");
				sendBroadcast(intent);
			}
		} else {
			boolean needTryLock = false;
			if (lockers != null && lockers.size() > 0)
			{
				DebugLog.debug(TAG, "locklist size" + lockers.size());
				for (Locker locker : lockers)
				{
					key = this.bleKeyManager.findBleKeyByUuid(locker.getUuid());
					DebugLog.debug(TAG, "device.name:" + device.getName());
					DebugLog.debug(TAG,
							"lockerInfo.getDeviceName()"
									+ locker.getNickname());
					// A locker whose key already has an address is skipped; only lockers with no
					// key or an address-less key, and touch unlock 1, set needTryLock.
					if (key != null && key.address != null) {
						continue ;
					}
					if (CommonUtils.getTouchUnlock(getApplicationContext(),
							locker.getUuid()) != 1) {
						continue ;
					}
					needTryLock = true;
					break;
				}
			}
			
			DebugLog.debug(TAG, "needTryLock = " + needTryLock);
			
			if (needTryLock)
			{
				Intent intent = new Intent("ding.action.scanble.stop");
				intent.putExtra("ding.action.scan.ble.device", device);
				DebugLog.debug(TAG, "needTrylock is true,device address: "+ device.getAddress());
				DebugLog.debug(TAG, "发送尝试开锁广播");
				sendBroadcast(intent);
			}
		}
	}

	// Nothing is broadcast for a null or empty uuid.
	public void sendUnlockStatus(String uuid, int errno) {
		if (uuid == null || TextUtils.isEmpty(uuid)) {
			return;
		}
		
		DebugLog.debug(TAG, "更新开锁状态");
		Intent intent = new Intent("ding.action.update.unlockstatus");
		intent.putExtra("ding.action.update.uuid", uuid);
		intent.putExtra("ding.action.update.errno", errno);
		sendBroadcast(intent);
	}

	// Each call schedules another task on the shared timer, first at once and then every 1500 ms.
	// startScanThread calls this only when not already working, which keeps a single task running.
	final void startScanTimer() {
		if (scanTimer == null) {
			scanTimer = new Timer();
		}
		BleScanTimerTask scanTask = new BleScanTimerTask(this);
		scanTimer.scheduleAtFixedRate(
				scanTask, 0, 1500);
	}
	
	final void stopScanTimer() {
		if (scanTimer != null) {
			// A cancelled Timer cannot take new tasks, so the field is cleared and startScanTimer
			// creates a fresh one next time.
			scanTimer.cancel();
			scanTimer.purge();
			scanTimer = null;
		}
	}
	
    private void acquireWakeLock() {  
        DebugLog.debug(TAG, "acquireWakeLock");  
        // Only one wake lock is held: a second call while one exists does nothing until
        // releaseWakeLock drops it. A partial wake lock keeps the CPU running with the screen off.
        if (null == wakeLock) {  
        	
            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);  
            
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);  
            
            wakeLock.acquire();
        }  
    }
    
    private void releaseWakeLock() {  
        DebugLog.debug(TAG, "releaseWakeLock");  
        if (null != wakeLock) {  
            wakeLock.release();  
            wakeLock = null;  
        }  
    }
    
    final boolean isAppOnTop() {    
    	ActivityManager am =(ActivityManager)getSystemService(ACTIVITY_SERVICE);  
    	// Compares the package of the top activity in the most recent task with this app's
    	// package; an empty or null package name gives false.
    	ComponentName cn = am.getRunningTasks(1).get(0).topActivity;  
        String currentPackageName = cn.getPackageName();   
        return !TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName());  
    } 
    
    final ArrayList loadIgnoredDevices()
    {
    	// On any failure, such as the file not existing, the empty list is returned and
    	// ignoredDevices is left unchanged. On success the loaded entries are appended rather than
    	// replacing earlier ones.
    	ArrayList result = new ArrayList();
    	try
    	{
	        Context ctx = getApplicationContext();
	        FileInputStream inStream = ctx.openFileInput("otherbluetooth.data");
	        ObjectInputStream objInStream = new ObjectInputStream(inStream);
	        result = (ArrayList)objInStream.readObject();
	        
	        ignoredDevices.addAll(result);
	        
	        objInStream.close();
	        inStream.close();
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
    	return result;
    }

	public boolean startScan() {
		DebugLog.debug("BleTouchService", "startScan ");
		// Returns false only when BLE isn't ready; otherwise it returns true even if the adapter
		// was only being enabled and no scan began.
		boolean result = true;
		if (!isBleReady()) {
			result = false;
			DebugLog.debug("BleTouchService", "ble not ready ");
		}
		else if (isBleReady()) {

			// Clearing here lets each scan rebuild the per-address list with fresh readings, since
			// addScanDevice never updates an existing entry.
			this.scanDevices.clear();

			if (this.bluetoothAdapter.isEnabled()) {
				this.bluetoothAdapter.startLeScan(this);
			} else {
				this.bluetoothAdapter.enable();
			}

			Message msgStop = new Message();
			msgStop.what = 4;
			this.uiHandler.sendMessageDelayed(msgStop,
					300L);
		}

		return result;
	}

	public void stopScan() {
		if (isBleReady()){
			if (this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled()) {
				this.bluetoothAdapter.stopLeScan(this);
				DebugLog.debug("BleTouchService", "BleTouchService stop ble scan");
			} else {
				DebugLog.debug("BleTouchService", "BleTouchService BluetoothAdapter is null.");
			}
		}
	}

	public void startScanThread() {
		synchronized (lock) {

			DebugLog.debug(TAG, "mIsWorking=" + working);
			if (!working) {

				// 启动BleScan线程
				this.scanThread = new HandlerThread("ble scan thread");
				this.scanThread.start();

				// The thread must be started first, because getLooper returns null for a thread
				// that isn't running.
				this.eventHandler = new BleScanHandler(this,
						this.scanThread.getLooper());
				this.working = true;

				DebugLog.debug(TAG, "start ble scan thread");
				
				acquireWakeLock();
				
				this.startScanTimer();
			}
		}
	}
	
	public void stopScanThread() {
		synchronized (lock) {
			if (this.working) {
				
				// The timer stops first, then pending message 1 is removed and the looper quits.
				// Afterwards eventHandler is null, so start actions in handleStartCommand are
				// ignored until startScanThread runs again.
				this.stopScanTimer();

				this.eventHandler
						.removeMessages(1);

				this.scanThread.quit();

				this.eventHandler = null;
				this.scanThread = null;
				this.working = false;

				releaseWakeLock();

				DebugLog.debug(TAG, "stop ble scan thread");
			}
		}
	}

	// Looks up the manager and adapter once and caches them; returns false when either is
	// unavailable, leaving the missing field null.
	public boolean initBluetooth() {
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				DebugLog.error(TAG,
						"Unable to initialize BluetoothManager.");
				return false;
			}
		}

		if (bluetoothAdapter == null) {
			bluetoothAdapter = bluetoothManager.getAdapter();
			if (bluetoothAdapter == null) {
				DebugLog.error(TAG,
						"Unable to obtain a BluetoothAdapter.");
				return false;
			}
		}

		DebugLog.debug(TAG, "Initialzed scanner.");
		return true;
	}

	protected boolean isBluetoothEnabled() {
		return bluetoothManager != null && bluetoothAdapter != null
				&& bluetoothAdapter.isEnabled();
	}

	protected boolean isBleReady() {
		return isBluetoothEnabled() && hasBleFeature();
	}

	protected boolean hasBleFeature() {
		return getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
	}

	// Returns the entry with the highest RSSI strictly above thresholdRssi, keeping the first on
	// ties, or null if none qualifies. Example with threshold -84: entries -80, -70, -70 pick the
	// second, and an entry at exactly -84 never wins.
	protected BluetoothDevice findStrongestDevice() {
		BluetoothDevice invalidDevice = null;
		int largestRssi = thresholdRssi;

		if (this.scanDevices != null && this.scanDevices.size() != 0) {

			for (BleScanEntry scanEntry : this.scanDevices) {

				DebugLog.debug(TAG,
						"current rssi=" + largestRssi + " check device="
								+ scanEntry.device.getAddress()
								+ " dev.rssi=" + scanEntry.rssi);
				if (scanEntry.rssi > largestRssi && scanEntry.rssi > thresholdRssi) {
					largestRssi = scanEntry.rssi;
					invalidDevice = scanEntry.device;
				}
			}
		}else{
			DebugLog.debug(TAG, "mScanDeviceList = null");
		}

		return invalidDevice;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.debug("BleTouchService", "onStartCommand--->");
		// With START_STICKY the system may restart the service with a null intent; the empty
		// Intent has a null action, so handleStartCommand does nothing for it.
		if (intent == null) {
			intent = new Intent();
		}
		
		this.handleStartCommand(intent);
		return Service.START_STICKY;
	}

}
