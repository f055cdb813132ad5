/*
 * Runs one Bluetooth LE unlock session at a time against lock devices and keeps the per-lock keys
 * that unlocking needs. sendTouchUnlock takes the busy flag through acquireBle, puts an unlock or
 * query packet in a LockSession and starts a GATT connection, while the scan callback, GATT
 * callback and handler are built with a reference to this manager and share its state, scanResults
 * and currentLock. Outgoing frames go out in 20-byte writes on the UART write characteristic.
 * Incoming bytes are gathered in receiveBuffer, parsed by BleStack and acted on in handleCommand,
 * and session results are reported as codes through releaseBle. Keys (BleInfo) live in bleKeys,
 * are saved to a private file and are refreshed from the server on background threads.
 */
package com.norbetro.dingding.data;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.norbetro.ble.protocol.BleCommand;
import com.norbetro.ble.protocol.BleMessage;
import com.norbetro.ble.protocol.BleStack;
import com.norbetro.ble.protocol.StatusCommand;
import com.norbetro.ble.protocol.UuidCommand;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.net.BleTokenParser;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BleManager {
	BluetoothAdapter bluetoothAdapter = null;
	Context context;

	/**
	 * Keys stored as BleInfo, matched by uuid or by address; a key is only returned by the lookups
	 * when its token is non-empty. addBleKey and removeBleKey swap in a new list rather than
	 * editing this one, and every change is written to blekey.data.
	 */
	private List bleKeys = new ArrayList();
	/**
	 * Addresses of devices that lacked the UART service three times, added in
	 * handleDeviceConnected and written to otherbluetooth.data.
	 */
	private List otherDevices = new ArrayList();

	// connection states
	int state = IDLE;
	/**
	 * The state moves from IDLE to CONNECTING in startConnect or connectGatt, then to
	 * DISCOVERING_SERVICE when discoverServices starts; releaseBle and reconnect set it back to
	 * IDLE, and isBusy and sendUnlockRequest test it.
	 */
	private final static int IDLE = 0;
	private final static int CONNECTING = 2;
	private final static int DISCOVERING_SERVICE = 3;


	private BluetoothGattService uartService;
	private BluetoothGattCharacteristic uartWriteCharacteristic = null;
	private BluetoothGatt gatt;

	/**
	 * busy is the session claim that acquireBle sets and releaseBle clears, both under stateLock.
	 * It is kept apart from state because sendTouchUnlock sets state back to IDLE after the claim
	 * is taken.
	 */
	private boolean busy = false;
	private Object stateLock = new Object();
	boolean scanning;
	
	/**
	 * Static, so misses add up across every device and connection, not per address, and the count
	 * is reset only after the third miss.
	 */
	private static int uartServiceMissCount = 0;

	public boolean initialized;
	boolean farDevice = false;
	/**
	 * Set when sendTouchUnlock starts; releaseBle turns the time since then into a seconds bucket
	 * for result code 12.
	 */
	private long unlockStartTime = 0;

	/**
	 * Delays in milliseconds for Handler.sendMessageDelayed: message 6 from startConnect, message
	 * 1 from acquireBle (removed in releaseBle), message 2 after the adapter is disabled, and
	 * message 4 from scanLeDevice.
	 */
	private final static int TIME_CONNECT = 2000;
	private final static int TIME_RELEASE_BLE = 10000;
	private final static int TIME_RESTART_BLE = 1000;
	private final static int TIME_IDLE_BLE = 1500;

	private final static String BASE_URL = "https://device-server.example";

	private boolean released = true;
	protected List lockList = new ArrayList();
	LockSession currentLock;
	
	Handler handler = new BleMessageHandler(this);

	/**
	 * A signal below lowestRssi (-84) is never picked by pickBestDevice, and in shake mode a
	 * device with a key gets BLE_DELTA (20) added before it is compared.
	 */
	private final static int BLE_LOWEST_RSSI = -84;
	private final static int BLE_DELTA = 20;

	private static BleManager instance = null;

	/**
	 * Devices seen in the current scan, one entry per address; cleared each time scanLeDevice
	 * starts a new scan.
	 */
	protected List scanResults = new ArrayList();
	BluetoothDevice pendingDevice;
	private BluetoothAdapter.LeScanCallback scanCallback = new BleScanCallback(this);

	private static int lowestRssi = BLE_LOWEST_RSSI;

	/**
	 * Counts rescans in reconnect; on reaching MAX_SCAN_COUNT the session is released with code 2.
	 */
	private int reconnectCount = 0;

	private final static int MAX_SCAN_COUNT = 3;

	/**
	 * Bytes of a frame that has not fully arrived; each notification is appended until
	 * BleStack.parse succeeds, and releaseBle drops whatever is left.
	 */
	private byte[] receiveBuffer;
	/**
	 * sendData clears this before each chunk and does not set it again, so another chunk is
	 * written only after the package-visible field is set back to true.
	 */
	boolean readyToSend = true;
	/**
	 * The frame being written and the index of its next unsent byte; sendData moves sendOffset
	 * forward by 20 per chunk and clears both after the last chunk.
	 */
	private byte[] sendBuffer;
	private int sendOffset;

	/**
	 * Sets the address on the first key whose uuid matches and returns 1, or 0 when no key
	 * matches. The list is saved whenever both arguments are non-empty, even when no key was
	 * found. Shake mode uses the return value as its pass or fail result.
	 */
	private int bindKeyAddress(String uuid, String addr) {
		Log.d("BleManager", "initialBleKey uuid=" + uuid + " addr=" + addr);
		boolean found = false;

		if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(addr)) {
			if (bleKeys != null) {
				for (Iterator iter = bleKeys.iterator(); iter.hasNext();) {
					BleInfo bleKey = (BleInfo) iter.next();
					if (TextUtils.equals(uuid, bleKey.uuid)) {
						Log.d("BleManager", "initialBleKey found");
						bleKey.address = addr;
						found = true;
						break;
					}
				}
			}
			saveBleKeys();
		}
		return found ? 1 : 0;
	}

	/**
	 * Lazy singleton, created on the first call with a non-null context on a device that reports
	 * the BLE feature. Any later call without a context or without BLE returns null, even though
	 * the instance already exists.
	 */
	public static synchronized BleManager getInstance(Context paramContext) {
		BleManager localBleManager = null;
		if ((paramContext != null)
				&& (paramContext.getPackageManager().hasSystemFeature(
						"android.hardware.bluetooth_le"))) {
			if (instance == null) {
				instance = new BleManager(paramContext);
			}
			localBleManager = instance;
		}
		return localBleManager;

	}

	/**
	 * Only one session can run: a second caller gets false until releaseBle clears busy. On
	 * success message 1 is queued for 10 s, and releaseBle removes it again.
	 */
	public boolean acquireBle() {
		synchronized (stateLock) {
			if (busy) {

				return false;
			} else {
				busy = true;
				state = IDLE;
			}
		}

		Message localMessage = new Message();
		localMessage.what = 1;
		this.handler.sendMessageDelayed(localMessage, TIME_RELEASE_BLE);
		return true;
	}

	void releaseBle(int paramInt) {
		Log.d("BleManager", "releaseBle");

		// These resets and the scan stop run before the lock is taken, so a scan callback that
		// fires later finds no pending device and an empty receive buffer.
		this.released = true;
		this.pendingDevice = null;
		this.reconnectCount = 0;

		this.bluetoothAdapter.stopLeScan(this.scanCallback);
		this.handler.removeMessages(1);
		this.receiveBuffer = null;
		synchronized (this.stateLock) {
			Log.e("BleManager", "go to release ble");
			this.busy = false;

			// The callback is told the result before the GATT is torn down, even on the early
			// return for an idle state below.
			if ((this.currentLock != null)
					&& (this.currentLock.callback != null)) {
				this.currentLock.callback.onUnlockResult(paramInt);
			}

			// When nothing was connecting or discovering there is no GATT to close and no adapter
			// restart, so only the flags above and the statistics below are updated.
			if (this.state == IDLE) {
				Log.d("BleManager", "releaseBle ble is idle already, do nothing");
				return;
			}

			if (this.bluetoothAdapter.isDiscovering()) {
				Log.d("BleManager", "releaseBle cancelDiscovery");
				this.bluetoothAdapter.cancelDiscovery();
			}

			if (this.currentLock != null) {
				if (this.currentLock.gatt != null) {
					Log.d("BleManager", "releaseBle close ble connect");
					// The GATT is disconnected and then closed and cleared on currentLock, and the
					// lock itself is dropped, so a later session starts from a new or looked-up
					// LockSession.
					this.currentLock.gatt.disconnect();
					if (this.currentLock != null) {
						this.currentLock.gatt.close();
						this.currentLock.gatt = null;
					}
				}
				this.currentLock = null;
			}

			// restart the adapter when released during service discovery
			if (this.state == DISCOVERING_SERVICE) {
				Log.d("BleManager", "releaseBle restart ble");
				// This check runs before state is reset to IDLE a few lines down, so it sees the
				// state the session was released in.
				this.bluetoothAdapter.disable();
				Message localMessage = new Message();
				localMessage.what = 2;
				this.handler.sendMessageDelayed(localMessage, TIME_RESTART_BLE);

			}

			this.state = IDLE;
		}

		// Each result code is sent as an analytics event: 0 success, 8 timing failure, 9 invalid
		// token, 10 too far, 11 and 12 their own labels. Every other code, including 2, 3, 6 and 7
		// used in this class, is recorded as "fail".
		switch (paramInt) {
		case 0:
			StatService.onEvent(this.context, "ble_unlock", "success");
			break;
		case 8:
			StatService.onEvent(this.context, "ble_unlock", "fail");
			StatService.onEvent(this.context, "ble_unlock", "fail_time");
			break;
		case 9:
			StatService.onEvent(this.context, "ble_unlock", "fail");
			StatService
					.onEvent(this.context, "ble_unlock", "fail_token_invalid");
			break;
		case 10:
			StatService.onEvent(this.context, "ble_unlock", "fail");
			StatService.onEvent(this.context, "ble_unlock", "fail_far");
			break;
		case 11:
			StatService.onEvent(this.context, "ble_unlock", "fail_error_discover_status");
			break;
		case 12:
			StatService.onEvent(this.context, "ble_unlock", "fail_error_write_des_status");

			// This rounds the elapsed milliseconds up by one second in whole seconds. For example,
			// 2500 ms gives (2500 + 1000) / 1000 = 3, so "succ_3" is sent. Anything from 7000 ms
			// up gives 8 or more and falls to "succ_0".
			int time = (int) (System.currentTimeMillis() - unlockStartTime
					+ 1000L) / 1000;
			Log.d("BleManager", "time = " + time);

			switch (time) {
			case 1:
				StatService.onEvent(this.context, "ble_unlock", "succ_1");
				break;
			case 2:
				StatService.onEvent(this.context, "ble_unlock", "succ_2");
				break;
			case 3:
				StatService.onEvent(this.context, "ble_unlock", "succ_3");
				break;
			case 4:
				StatService.onEvent(this.context, "ble_unlock", "succ_4");
				break;
			case 5:
				StatService.onEvent(this.context, "ble_unlock", "succ_5");
				break;
			case 6:
				StatService.onEvent(this.context, "ble_unlock", "succ_6");
				break;
			case 7:
				StatService.onEvent(this.context, "ble_unlock", "succ_7");
				break;
			default:
				StatService.onEvent(this.context, "ble_unlock", "succ_0");
				break;
			}
			break;
			default:
				StatService.onEvent(this.context, "ble_unlock", "fail");
				break;
		}

	}

	/**
	 * Records each address once, keeping the RSSI from its first report. A repeat report does not
	 * update the stored signal, and a first report below -95 is dropped for good in this scan.
	 */
	void addScanDevice(BluetoothDevice paramBluetoothDevice, int paramInt) {
		boolean newDevice = true;

	    if (this.scanResults == null) {
			this.scanResults = new ArrayList();
		}

		
		for (Iterator localIterator = scanResults.iterator(); localIterator
				.hasNext();) {
			if (TextUtils.equals(((ScannedDevice) localIterator.next()).device
					.getAddress(), paramBluetoothDevice.getAddress()))

			{
				newDevice = false;
				break;
			}
		}

		
		if ((newDevice) && (paramInt >= -95)) {
			ScannedDevice scannedDevice = new ScannedDevice(this);
			scannedDevice.device = paramBluetoothDevice;
			scannedDevice.rssi = paramInt;
			this.scanResults.add(scannedDevice);
		}

	}

	/**
	 * Acts on a parsed command from the lock. cmdId 4 carries the unlock status, and cmdId 5
	 * carries the lock's uuid in reply to the query packet. It does nothing when no session is
	 * active.
	 */
	private void handleCommand(BleCommand bleCommand) {
		Log.d("BleManager", "handleCommand");

		if ((this.currentLock == null) || (bleCommand == null)) {
			return;
		}

		// The status decides the release code: 0 gives 0 (success), 4 gives 9 (a token refresh
		// starts first), 2 or 3 give 8, and any other value gives 3.
		if (bleCommand.cmdId == 4) {
			StatusCommand statusCommand = (StatusCommand) bleCommand;
			int errorCode = statusCommand.status;

			Log.d("BleManager", "handleCommand onUnlockResult errorcode="
					+ errorCode);

			if (errorCode == 0) {
				releaseBle(0);
				return;
			}

			if (errorCode == 4) {
				Log.d("BleManager",
						"handleCommand onUnlockResult, token invalid fetch now");
				// The refresh runs on its own thread, so the new token is not ready for this
				// session, which ends right away with code 9.
				updateBleTokensAsync(currentLock.uuid);
				releaseBle(9);
				return;
			}

			if ((errorCode == 2) || (errorCode == 3)) {
				releaseBle(8);
				return;
			}

			releaseBle(3);
			return;

		}

		if (bleCommand.cmdId == 5) {
			UuidCommand uuidCommand = (UuidCommand) bleCommand;
			Log.d("BleManager", "handleCommand on Uuid Return, errorCode="
					+ uuidCommand.code + " uuid=" + uuidCommand.uuid);
			if ((uuidCommand.code == 0)
					&& (!TextUtils.isEmpty(uuidCommand.uuid))) {
				// mode 1: touch unlock, mode 2: shake unlock
				if (this.currentLock.mode == 1) {
					// Touch mode: when the reported uuid is the session's own uuid, or any uuid
					// with a stored token, the address is bound to that key, the caller gets
					// status 6 and pendingUnlock is set so doSendRequest builds the unlock packet
					// from the key now found by address.
					if (TextUtils.equals(this.currentLock.uuid, uuidCommand.uuid)) {
						bindKeyAddress(uuidCommand.uuid, this.currentLock.address);
						if ((this.currentLock != null)
								&& (this.currentLock.callback != null)) {
							this.currentLock.callback
									.onUnlockResult(6);
						}

						this.currentLock.pendingUnlock = true;
						// Unlock is sent at once only when the touch-unlock setting for this uuid
						// is 1; otherwise the session stays connected with pendingUnlock set and
						// waits for a later sendUnlockRequest.
						int i = CommonUtils.getTouchUnlock(this.context,
								uuidCommand.uuid);
						if (i == 1) {
							sendUnlockRequest(currentLock);
						}
					} else if (findBleKeyByUuid(uuidCommand.uuid) != null) {
						// In this branch currentLock.uuid differs from the reported uuid, and the
						// flag and the send depend on the callback being present, unlike the
						// branch above.
						bindKeyAddress(uuidCommand.uuid, currentLock.address);
						
						if ((currentLock != null)
								&& (currentLock.callback != null)) {
							currentLock.callback
									.onUnlockResult(6);

							int i = CommonUtils.getTouchUnlock(this.context,
									uuidCommand.uuid);
							currentLock.pendingUnlock = true;

							if (i == 1) {
								sendUnlockRequest(currentLock);
							}
							
						}
					} else {

						Log.d("BleManager",
								"handleCommand on Uuid Return, uuid mode fail");
						// No key is known for the reported uuid, so the session ends with code 7.
						releaseBle(7);
					}
				} else if (this.currentLock.mode == 2) {
					// Shake mode ends the session either way: 6 when a stored key with this uuid
					// took the address, 7 otherwise.
					int ret = bindKeyAddress(uuidCommand.uuid,
							this.currentLock.address);
					
					
					if (ret == 1) {
						Log.d("BleManager",
								"handleCommand on Uuid Return, shake mode ok");
						releaseBle(6);
					} else {
						Log.d("BleManager",
								"handleCommand on Uuid Return, shake mode fail");
						releaseBle(7);
					}
				}
			}

			// If the code is not 0 or the uuid is empty, nothing is released here and the session
			// stays open.
			return;

		}
	}

	/**
	 * Writes the enable-notification value to the characteristic's configuration descriptor on the
	 * remote device, then turns on local delivery, and returns false at the first step that fails.
	 * enable only affects the local call; the descriptor always gets ENABLE_NOTIFICATION_VALUE.
	 */
	private boolean setCharacteristicNotify(BluetoothGatt mGatt,
			BluetoothGattCharacteristic characteristic, boolean enable) {

		Log.d("BleManager", "setCharacteristicNotification");
		if (mGatt == null) {

			Log.e("BleManager", "setCharacteristicNotification mGatt is  null");
			return false;

		} else {

			// The standard Client Characteristic Configuration descriptor UUID; without it the
			// remote side is never asked to send notifications.
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(UUID
							.fromString("00002902-0000-1000-8000-00805f9b34fb"));
			if (descriptor == null) {
				Log.e("BleManager",
						"setCharacteristicNotification get CLIENT_CHARACTERISTIC_CONFIG descriptor null");
				return false;
			}

			if (!descriptor
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				Log.e("BleManager",
						"setCharacteristicNotification setValue  for descripter  error");
				return false;
			}

			if (!mGatt.writeDescriptor(descriptor)) {
				Log.e("BleManager",
						"setCharacteristicNotification writeDescriptor error");
				return false;
			}

			if (!mGatt.setCharacteristicNotification(characteristic, enable)) {
				Log.e("BleManager",
						"setCharacteristicNotification setCharacteristicNotification error");
				return false;
			}

			return true;

		}

	}

	/**
	 * Only a discovery that starts successfully moves the state to DISCOVERING_SERVICE, which
	 * makes releaseBle restart the adapter. When the start fails, the failure is only reported and
	 * the state stays unchanged.
	 */
	void startDiscoverServices(BluetoothGatt gatt) {
		Log.d("BleManager", "startDiscoverService");
		if (gatt.discoverServices()) {
			state = DISCOVERING_SERVICE;
		} else {
			Log.e("BleManager", "startDiscoverService error");

			StatService.onEvent(this.context, "ble_unlock", "fail");
			StatService.onEvent(this.context, "ble_unlock", "fail_dis_service");
		}
	}

	/**
	 * Accepts devices with no advertised name as well as those named exactly "DingDing".
	 */
	final boolean isAcceptableDevice(BluetoothDevice paramBluetoothDevice,
			int paramInt) {
		if (TextUtils.isEmpty(paramBluetoothDevice.getName())) {
			return true;
		}
		return "DingDing".equals(paramBluetoothDevice.getName());
	}

	/**
	 * Moves from scanning to connecting. A null device or a missing session leads to a release
	 * with code 10 when pickBestDevice flagged the lock as far away, and to a rescan otherwise. A
	 * real device gets its address stored, the callback gets status 1, the GATT connection starts
	 * and the session is added to lockList.
	 */
	synchronized void startConnect(BluetoothDevice paramBluetoothDevice) {
		// Message 6 is queued before the state check, so it stays queued even when the call is
		// refused as not idle. Only the far-device path removes it.
		this.handler.sendEmptyMessageDelayed(6, TIME_CONNECT);

		if (this.bluetoothAdapter != null) {
			this.bluetoothAdapter.stopLeScan(this.scanCallback);
		}

		
		if (this.state != IDLE) {
			Log.e("BleManager", "startConnect NOT idle");
		} else {
			this.state = CONNECTING;
			// Removes the scan-window message that scanLeDevice queued, so the scan is not closed
			// again after a connect has begun.
			this.handler.removeMessages(4);
			this.scanning = false;

		
			if ((paramBluetoothDevice == null) || (this.currentLock == null)) {
				// farDevice is set by pickBestDevice when the matching lock is weaker than
				// lowestRssi. It is cleared here so the next session does not inherit it.
				if (this.farDevice) {
					this.handler.removeMessages(6);
					this.farDevice = false;
					Log.e("BleManager", "distance is far release ble");
					releaseBle(10);
					return;
				}
	
				Log.d("BleManager", "startConnect device: device is null");
				reconnect();
				return;
			}

			Log.d("BleManager",
					"startConnect device: " + paramBluetoothDevice.getAddress());


			this.currentLock.address = paramBluetoothDevice.getAddress();

			if (this.currentLock.callback != null) {
				this.currentLock.callback.onStatusChanged(1);
		    }

			connectGatt(paramBluetoothDevice);
			addLock(this.currentLock);
		

			return;
		}	
	}

	/**
	 * Closes the manager's own GATT handle, then ends the session with code 2.
	 */
	void handleDeviceDisconnected(LockSession paramLockSession) {
		Log.d("BleManager", "handleDeviceDisconnected deviceAddress:"
				+ paramLockSession.address);
		if (this.gatt != null) {
			Log.d("BleManager", "handleDeviceDisconnected close");
			this.gatt.close();
		}
		releaseBle(2);
	}

	/**
	 * Runs on a connected session after its GATT services are available. It looks up the UART
	 * service and turns on notifications on its 6e400003 characteristic, so that replies reach
	 * receiveData. Nothing is released on failure here.
	 */
	void handleDeviceConnected(LockSession lockSession) {
		Log.d("BleManager", "handleDeviceConnected deviceAddress:"
				+ lockSession.address);
		Log.d("BleManager", "lock.gatt:" + lockSession.gatt);
		BluetoothGattService serviceGattService = lockSession.gatt
				.getService(UUID
						.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));
		if (serviceGattService == null) {

			Log.e("BleManager", "get uart service null");
			// Three misses, on any mix of devices, put the current address on the otherDevices
			// list: for example, counts 1, 2, 3 mean the third miss triggers the save and resets
			// the count to 0.
			uartServiceMissCount ++;
			if (uartServiceMissCount>2){
				otherDevices.add(lockSession.address);
				saveOtherDevices();
				uartServiceMissCount = 0;
			}
			StatService.onEvent(this.context, "ble_unlock", "fail_uart_null");
		} else {
			BluetoothGattCharacteristic characteristic = serviceGattService
					.getCharacteristic(UUID
							.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
			if (characteristic == null) {
				Log.e("BleManager", "get uart ro character null");
			} else {
				if (!setCharacteristicNotify(lockSession.gatt, characteristic,
						true)) {
					Log.e("BleManager", "setCharacteristicNotification error");

				}

			}
		}

	}

	/**
	 * Adds a session only if neither its uuid nor its address is already in lockList. A session
	 * with an empty uuid is checked by address alone, because findLockByUuid returns null for an
	 * empty uuid.
	 */
	private void addLock(LockSession lockSession) {
		if ((lockSession != null) && (findLockByUuid(lockSession.uuid) == null)
				&& (findLockByAddress(lockSession.address) == null)) {
			this.lockList.add(lockSession);
		}
	}

	/**
	 * Returns the first session with this uuid, or null for an empty uuid or an empty list.
	 */
	private LockSession findLockByUuid(String uuid) {
		if (TextUtils.isEmpty(uuid) || this.lockList == null
				|| this.lockList.size() == 0) {
			return null;
		}

		LockSession lockSession;

		for (Iterator iterator = this.lockList.iterator(); iterator.hasNext();) {
			lockSession = (LockSession) iterator.next();
			if (TextUtils.equals(lockSession.uuid, uuid)) {
				return lockSession;
			}
		}

		return null;
	}

	 /**
	  * Busy here means a connection phase is in progress, which is not the same as the busy flag
	  * from acquireBle.
	  */
	 private boolean isBusy() {
		    return this.state != IDLE;
		  }

	

	/**
	 * Returns the first session whose address equals the given one, or null.
	 */
	private LockSession findLockByAddress(String paramString) {
		if ((TextUtils.isEmpty(paramString)) || (this.lockList == null)
				|| (this.lockList.size() == 0)) {
			return null;
		}

		LockSession lockSession1 = null;
		Iterator localIterator = this.lockList.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				return null;
			}
			lockSession1 = (LockSession) localIterator.next();
			if (!TextUtils.equals(lockSession1.address, paramString)) {
				continue;
			}

			return lockSession1;
		}

	}

	/**
	 * Serializes the whole list to a private file and replaces the previous contents. Errors are
	 * only printed, so a failed save leaves the old file or none.
	 */
	private void saveOtherDevices() {

		if (otherDevices != null) {
			try {
				FileOutputStream out = this.context.openFileOutput(
						"otherbluetooth.data", Context.MODE_PRIVATE);
				ObjectOutputStream objout = new ObjectOutputStream(out);
				objout.writeObject(otherDevices);
				objout.close();
				out.close();
				Log.d("BleManager", "向蓝牙黑名单存入设备");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Like saveOtherDevices, but for bleKeys. writeObject needs every BleInfo to be Serializable;
	 * otherwise it throws an IOException, which is caught and printed. When bleKeys is null
	 * nothing is written.
	 */
	private void saveBleKeys() {

		if (bleKeys != null) {
			try {
				FileOutputStream out = this.context.openFileOutput(
						"blekey.data", Context.MODE_PRIVATE);
				ObjectOutputStream objout = new ObjectOutputStream(out);
				objout.writeObject(bleKeys);
				objout.close();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Blocking GET for one uuid's key. Nothing is sent if the auth parameters cannot be built, and
	 * the result is stored only when it passes the check below.
	 */
	final void fetchBleToken(String uuid) {
		Log.d("BleManager", "fetchBleToken uuid=" + uuid);
		int errNo;

		HashMap params = HttpUtils.buildAuthHeaders(this.context,
				"fetch_ble_tokens");

		if (params != null) {
			params.put("UUID", "" + uuid);
			BleTokenParser dingDingNetParser = new BleTokenParser();
			BleInfo blekey = (BleInfo) HttpUtils.getRequest(context,
					BASE_URL, "fetch_ble_tokens", params, dingDingNetParser, 5000);
			errNo = dingDingNetParser.getErrNo();
			if(blekey!=null) Log.d("BleManager", "key.addr = " + blekey.address);

			// A key is kept only when the request succeeded, a token came back and the status is 1
			// or 3; the server reply does not carry the uuid, so it is set from the argument
			// before merging.
			if ((errNo == 0) && (blekey != null)

			&& (!TextUtils.isEmpty(blekey.token))
					&& ((blekey.status == 3) || (blekey.status == 1))) {
				blekey.uuid = uuid;

				Log.d("BleManager", "addBleKey blekey.addr:" + blekey.address);
				addBleKey(blekey);
			}
		}
	}

	/**
	 * Appends the saved keys to bleKeys. Any exception, including a missing file on first run, is
	 * swallowed and leaves the list unchanged. The caller ignores the returned list.
	 */
	private ArrayList loadBleKeys() {
		ArrayList blekey = new ArrayList();
		try {
			FileInputStream out = this.context.openFileInput("blekey.data");
			ObjectInputStream objout = new ObjectInputStream(out);
			blekey = (ArrayList) objout.readObject();
			bleKeys.addAll(blekey);
			objout.close();
			out.close();
		} catch (Exception e) {

		}
		return blekey;

	}

	/**
	 * Entry point for a touch unlock. It returns -1 when another session holds the manager, and 0
	 * otherwise, even though the packet is only sent after the connection is ready.
	 */
	public synchronized int sendTouchUnlock(BluetoothDevice device,
			BleCallback bleCallback) {
		Log.d("BleManager", "sendTouchUnlock addr=" + device.getAddress());

		if (!acquireBle()) {
			Log.d("BleManager", "sendCommand ble is occupied");
			return -1;
		} else {
			unlockStartTime = System.currentTimeMillis();
			// A session found in lockList keeps its earlier uuid and gatt fields; otherwise a new
			// session is created with an empty uuid.
			LockSession lock = findLockByAddress(device.getAddress());

			if (lock == null) {
				lock = new LockSession(this, "");
			}

			lock.callback = bleCallback;
			currentLock = lock;
			this.gatt = null;
			reconnectCount = 0;

			
			currentLock.mode = 1;
			// A stored key for this address means the unlock packet can go first; without one a
			// query packet asks the lock for its uuid, and handleCommand then handles the reply.
			BleInfo bleKey = findBleKeyByAddress(device.getAddress());
			if (bleKey == null) {
				Log.d("BleManager", "send touch mode bleKey = null");
				currentLock.pendingUnlock = false;
				currentLock.data = BleStack.buildQueryPacket();
				
			} else {
				Log.d("BleManager", "send touch mode bleKey = " + bleKey.address);
				currentLock.pendingUnlock = true;
				currentLock.data = BleStack.buildUnlockPacket(bleKey);
			}
			currentLock.address = device.getAddress();
			

		
			// state must be IDLE so that sendUnlockRequest takes the connect path through
			// startConnect instead of writing to a GATT that does not exist yet.
			state = IDLE;

		
			sendUnlockRequest(currentLock);
			return 0;
		}	
	}

	/**
	 * Writes one chunk of sendBuffer and returns. It returns -1 with no buffer, while a previous
	 * chunk is still pending, or when the write is refused; a refused write has already moved
	 * sendOffset past the chunk.
	 */
	public int sendData(BluetoothGatt bluetoothGatt) {
		if (sendBuffer == null) {
			Log.d("BleManager", "sendData data=null");
			return -1;
		} else if (!this.readyToSend) {
			Log.e("BleManager", "isReadyToSend = false");
			return -1;
		} else {

			this.readyToSend = false;

			int length = sendBuffer.length - sendOffset;
			Log.d("BleManager", "sendData length=" + length);

			// write at most 20 bytes at a time
			byte[] data;
			// A chunk is 20 bytes. For example, a 45-byte frame goes out as 20 bytes (offset 20),
			// then 20 bytes (offset 40), then 5 bytes, after which the buffer is cleared. With
			// exactly 20 bytes left, the else branch sends them as the last chunk.
			if ((length - 20) > 0) {
				data = new byte[20];
				System.arraycopy(sendBuffer, sendOffset, data, 0, 20);
				sendOffset += 20;
			} else {
				data = new byte[length];
				System.arraycopy(sendBuffer, sendOffset, data, 0, length);
				sendBuffer = null;
				sendOffset = 0;
			}

			if (!uartWriteCharacteristic.setValue(data)) {
				Log.e("BleManager", "uart WR charactoristic setValue error");
				return -1;
			} else if (!bluetoothGatt
					.writeCharacteristic(uartWriteCharacteristic)) {
				Log.e("BleManager", "uart writeCharacteristic error");
				return -1;
			} else {
				Log.d("BleManager", "uart writeCharacteristic success");
			}
			return 0;
		}
	}

	/**
	 * Replaces any frame still being sent with the ack, so unsent chunks of that frame are
	 * dropped, and starts writing at offset 0.
	 */
	public int sendAck(LockSession lock, int seqId, boolean ok) {

		byte[] ackFrame = BleStack.buildAckFrame(seqId, ok);
		Log.d("BleManager", "sendAck len=" + ackFrame.length);

		sendBuffer = ackFrame;
		sendOffset = 0;
		sendData(lock.gatt);
		return 0;
	}

	/**
	 * Returns -1 while the gathered bytes do not parse yet and keeps them, so the next
	 * notification is appended. Once a message parses, the buffer is cleared before the message is
	 * handled.
	 */
	public int receiveData(byte[] data) {

		Log.d("BleManager", "receive ble data: " + StringUtils.bytesToHex(data));
		this.receiveBuffer = CommonUtils.concatBytes(this.receiveBuffer, data);
		BleMessage localBleMessage = BleStack.parse(this.receiveBuffer);
		if (localBleMessage == null) {
			Log.d("BleManager", "receiveData cmd parse return null");
			return -1;
		}
		this.receiveBuffer = null;

		Log.d("BleManager", "msg type:" + localBleMessage.msgType);

		// Type 1 is an ack from the lock and needs no reply. Every other message is acked first
		// and then handled as a command, so an unlock reply is acked before releaseBle ends the
		// session.
		if (localBleMessage.msgType != 1) {
			sendAck(this.currentLock, localBleMessage.seqId, true);
			handleCommand((BleCommand) localBleMessage);
		} else {
			Log.d("BleManager", "receiveData cmd parse return MSG_TYPE_ACK");
		}

		return 0;
	}

	/**
	 * Chooses the device to connect to from the scan results and stops the scan first. Touch mode
	 * takes the scanned device whose key matches the session uuid, unless it is weaker than
	 * lowestRssi, in which case farDevice is set and null returned. Shake mode boosts devices with
	 * shake enabled. Devices without a key compete on signal alone.
	 */
	protected BluetoothDevice pickBestDevice(LockSession lock) {
		Iterator localIterator;
		BluetoothDevice device = null;

		if (this.bluetoothAdapter != null) {
			this.bluetoothAdapter.stopLeScan(this.scanCallback);
		}

		int rssi = lowestRssi;
		if ((this.scanResults == null) || (this.scanResults.size() == 0)) {
			Log.d("BleManager", "mScanDeviceList = null");
			return null;
		}

		localIterator = this.scanResults.iterator();

		while (localIterator.hasNext()) {
			ScannedDevice device1 = (ScannedDevice) localIterator.next();
			Log.d("BleManager", "current rssi=" + rssi + " check device="
					+ device1.device.getAddress() + " dev.rssi=" + device1.rssi);

			BleInfo localBleInfo = findBleKeyByAddress(device1.device
					.getAddress());
			if (localBleInfo != null) {
				Log.d("BleManager", "found key");

				if (lock.mode == 2) {
					if (CommonUtils.getShakeUnlock(this.context, localBleInfo.uuid) != 1) {
						Log.d("BleManager", "device " + localBleInfo.uuid
								+ " disable shake, pass");
						continue;

					}

					// The boost is written into the stored entry. For example, a keyed device at
					// -90 becomes -70 and beats a device without a key at -80; both are above -84.
					device1.rssi = device1.rssi + BLE_DELTA;
				} else if (lock.mode == 1) {

					 Log.e("BleManager", "key.uuid =" + localBleInfo.uuid + "  lock.uuid="
					 + lock.uuid);
					 // In touch mode any keyed device with a different uuid is skipped, so only
					 // devices without a key can still win by signal.
					 if (TextUtils.equals(localBleInfo.uuid, lock.uuid)) {

						 if (device1.rssi < -90) {
						   StatService.onEvent(this.context, "distance", "-90");
						 } else {
						   StatService.onEvent(this.context, "distance", device1.rssi + "");
						 }
								
						 // A matching lock below -84 ends the search with null, even when weaker
						 // non-matching devices were never looked at.
						 if (device1.rssi < lowestRssi) {
						   Log.e("BleManager", "BLE_LOWEST_RSSI");
						   this.farDevice = true;
						   return null;
						 }
						 Log.e("BleManager",  "start lock.unlockMode");
						 device = device1.device;
						 break;
					 } else {
					 	continue;
					 }
				}

			}

		    // Both tests are needed: rssi starts at lowestRssi and only grows, so this keeps the
		    // strongest device above -84.
		    if ((device1.rssi > rssi) && (device1.rssi > lowestRssi)) {
			rssi = device1.rssi;
			device = device1.device;

		 }
		}

		// A key for this session's uuid that already has an address makes the result null,
		// whatever was picked above.
		BleInfo localBleInfo = findBleKeyByUuid(lock.uuid);
		if (localBleInfo != null) {
			Log.d("BleManager", "key not null");
			if (!TextUtils.isEmpty(localBleInfo.address)) {
				Log.d("BleManager", "key.address not null");
				return null;
			}
		}

		return device;
	}

	/**
	 * Sends the device to the handler on its thread as message 3, without a delay.
	 */
	protected void postDeviceFound(BluetoothDevice paramBluetoothDevice) {
		Message localMessage = new Message();
		localMessage.what = 3;
		localMessage.obj = paramBluetoothDevice;
		this.handler.sendMessage(localMessage);
	}

	/**
	 * Builds a new list: every stored key with the same uuid gets token, secret, id and address
	 * from the argument, and the argument itself is added only when none matched. Then it saves
	 * the list. The status field is not copied.
	 */
	public void addBleKey(BleInfo key) {
		Log.d("BleManager", "add ble key");
		if (key != null) {
			List localArrayList = new ArrayList();
			boolean found = false;
			if (bleKeys != null) {
				for (Iterator iter = bleKeys.iterator(); iter.hasNext();) {

					BleInfo bleKey = (BleInfo) iter.next();
					if (TextUtils.equals(key.uuid, bleKey.uuid)) {
						found = true;
						bleKey.token = key.token;
						bleKey.secret = key.secret;
						bleKey.id = key.id;
						bleKey.address = key.address;
					}
					localArrayList.add(bleKey);
				}
			}

			if (!found) {
				Log.d("BleManager", "addBleKey new ble key, uuid=" + key.uuid);
				localArrayList.add(key);
			}
			bleKeys = localArrayList;

			saveBleKeys();
		}
	}

	/**
	 * Starts a new thread on each call; nothing limits how many run at once.
	 */
	public void updateBleTokensAsync(String uuid) {
		Log.d("BleManager", "updateBleTokensAsync");
		new Thread(new TokenUpdateTask(this, uuid)).start();
	}

	/**
	 * With true and no scan running, it clears the earlier results, starts a scan and queues
	 * message 4 for 1.5 s. Any other call stops scanning, including true while a scan is already
	 * running.
	 */
	@SuppressLint("NewApi")
	public void scanLeDevice(boolean toenable, LockSession lock) {
		if (toenable && !this.scanning) {
			this.bluetoothAdapter.stopLeScan(this.scanCallback);
			Log.d("BleManager", "start scanLeDevice");
			this.scanning = true;
			this.scanResults.clear();
			this.bluetoothAdapter.startLeScan(this.scanCallback);
			Message localMessage = new Message();
			localMessage.what = 4;
			this.handler.sendMessageDelayed(localMessage, TIME_IDLE_BLE);
			return;
		}

		this.scanning = false;
		this.bluetoothAdapter.stopLeScan(this.scanCallback);
	}

	public boolean isBluetoothEnabled() {
		return this.bluetoothAdapter.isEnabled();
	}

	/**
	 * While IDLE it starts connecting to the session's address and returns -1, since nothing is
	 * sent yet; otherwise it writes the request right away.
	 */
	public int sendUnlockRequest(LockSession lockSession) {
		if(!isBusy())
		{
			Log.d("BleManager", "have not ready to send data ");
			startConnect(this.bluetoothAdapter.getRemoteDevice(lockSession.address));
			return -1;
		}	
		else
		{
		  doSendRequest(lockSession);
		  return 0;
		}
	}

	/**
	 * Opens a GATT connection with autoConnect off and stores the handle in both the session and
	 * this.gatt. If no device or handle is available, it releases with code 3 and returns null.
	 */
	public BluetoothGatt connectGatt(BluetoothDevice device) {

		this.state = CONNECTING;

		if (device == null) {
			releaseBle(3);
			Log.e("BleManager", "get gatt null");
			return null;
		} else {
			Log.d("BleManager", "start connectLeGatt");
			BluetoothGatt gatt = device.connectGatt(this.context, false,
					new BleGattCallback(this, this.currentLock));
			if (gatt == null) {
				releaseBle(3);
				Log.e("BleManager", "get gatt null");
				return null;
			} else {
				if (this.currentLock != null) {
					this.currentLock.gatt = gatt;
				}
			}

			this.gatt = gatt;

			return gatt;
		}
	}

	/**
	 * Blocking POST that asks the server to create a key for the uuid; on error number 0 the
	 * returned key is tagged with the uuid and merged through addBleKey.
	 */
	public void requestBleToken(String uuid) {
		Log.d("BleManager", "requestBleToken uuid=" + uuid);
		BleInfo blekey = null;

		HashMap params = HttpUtils.buildAuthHeaders(context, "add_ble_token");

		if (params != null) {
			params.put("UUID", "" + uuid);
			BleTokenParser dingDingNetParser = new BleTokenParser();
			blekey = (BleInfo) HttpUtils.postRequest(context, BASE_URL,
					"add_ble_token", params, dingDingNetParser, 5000);
			int ret = dingDingNetParser.getErrNo();

			if (ret == 0) {
				blekey.uuid = uuid;
				addBleKey(blekey);
			} else {
				Log.d("BleManager", "addBleToken return error: " + ret);
			}
		}
	}

	public boolean enableBluetooth() {
		return this.bluetoothAdapter.enable();
	}

	/**
	 * Builds the outgoing frame for a connected session and writes its first chunk. It returns 0
	 * even when that write fails, and -1 only when no session, GATT, UART service or write
	 * characteristic is found.
	 */
	public int doSendRequest(LockSession lock) {
		if ((lock == null) || (lock.gatt == null)) {
			Log.d("BleManager", "doSendReq lock is null");
			return -1;
		}

		// The unlock packet is rebuilt from the key found by address, so a key bound during
		// handleCommand is used.
		if (lock.pendingUnlock) {
			BleInfo localBleInfo = findBleKeyByAddress(lock.address);
			Log.d("BleManager", "lock.pendingUnlock addr=" + lock.address
					+ " bleKey=" + localBleInfo);
			lock.data = BleStack.buildUnlockPacket(localBleInfo);
		}

		// Without a pending unlock or earlier data the lock is asked for its uuid.
		if (lock.data == null) {
			Log.d("BleManager", "doSendReq data is null");
			lock.data = BleStack.buildQueryPacket();
		}

		uartService = lock.gatt.getService(UUID
				.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));
		if (this.uartService == null) {
			Log.e("BleManager", "get mUartService null");
			return -1;
		}

		uartWriteCharacteristic = uartService
				.getCharacteristic(UUID
						.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"));
		if (this.uartWriteCharacteristic == null) {
			Log.e("BleManager", "get mUartROCharatoristic null");
			return -1;
		}

		// Writes use no-response mode.
		this.uartWriteCharacteristic
				.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

		
		sendBuffer = lock.data;
		sendOffset = 0;
		sendData(lock.gatt);
		
		// Cleared after the first chunk, so the next call builds a fresh packet.
		lock.data = null;
		return 0;
	}

	/**
	 * Returns the first key with this uuid that has a non-empty token, skipping any that lack one,
	 * or null.
	 */
	public BleInfo findBleKeyByUuid(String paramString) {
		if (TextUtils.isEmpty(paramString)) {
			return null;
		}

		if (this.bleKeys != null) {
			Log.d("BleManager", "mBleKeyList.size():" + this.bleKeys.size());
			Iterator localIterator = this.bleKeys.iterator();

			while (localIterator.hasNext()) {
				BleInfo localBleInfo = (BleInfo) localIterator.next();
				if (TextUtils.equals(paramString, localBleInfo.uuid)) {
					Log.d("BleManager", "mBleKeyList find uuid");

					if (!TextUtils.isEmpty(localBleInfo.token)) {
						return localBleInfo;
					}
				}
			}
		}
		return null;

	}

	/**
	 * Each call counts one failed attempt: calls 1 and 2 rescan with the state set back to IDLE,
	 * and call 3 resets the count and releases with code 2.
	 */
	public void reconnect() {
		Log.d("BleManager", "reconnect mReconnectTimes=" + reconnectCount);
		reconnectCount += 1;
		if (reconnectCount >= MAX_SCAN_COUNT) {
			reconnectCount = 0;
			releaseBle(2);
		} else {
			this.state = IDLE;
			scanLeDevice(true, currentLock);
		}

	}

	/**
	 * Returns the first key whose address matches and whose token is non-empty. Entries with an
	 * empty token are skipped and the search goes on.
	 */
	public BleInfo findBleKeyByAddress(String addr) {

		if (TextUtils.isEmpty(addr)) {
			Log.d("BleManager", "ble addr = null");
			return null;
		}

		if (this.bleKeys != null) {

			for (Iterator iter = this.bleKeys.iterator(); iter.hasNext();) {

				BleInfo bleKey = (BleInfo) iter.next();
				Log.e("BleManager", "keyaddr = " + bleKey.address);

				if (TextUtils.equals(addr, bleKey.address)) {
					Log.e("BleManager", "ble keyaddr != null");
					if (!TextUtils.isEmpty(bleKey.token)) {
						Log.d("BleManager", "found bleKey");
						return bleKey;
					}
				}
			}

		}

		return null;
	}

	public void tryFetchBleTokensAsync() {
		Log.d("BleManager", "tryFetchBleTokensAsync");
		new Thread(new TokenFetchTask(this)).start();
	}

	/**
	 * Removes every key with this uuid. An empty uuid clears all keys and deletes the file; the
	 * saveBleKeys call after that writes nothing because bleKeys is null.
	 */
	public void removeBleKey(String uuid) {
		if (!TextUtils.isEmpty(uuid)) {
			List list = new ArrayList();
			if (bleKeys != null) {
				for (Iterator iter = bleKeys.iterator(); iter.hasNext();) {
					BleInfo bleKey = (BleInfo) iter.next();
					if (!TextUtils.equals(uuid, bleKey.uuid)) {
						list.add(bleKey);
					}
				}
				bleKeys = list;
			}

		} else {
			// Other lookups check for a null list, but addScanDevice-style callers that add keys
			// afterwards get a new list from addBleKey.
			bleKeys = null;
			this.context.deleteFile("blekey.data");
		}
		saveBleKeys();
	}
	
	/**
	 * Same match rule as findBleKeyByAddress, but it returns only the uuid.
	 */
	public String getUuidByAddress(String addr){
		if (TextUtils.isEmpty(addr))
		{
		  return  null;
		}	
			
		if (this.bleKeys != null) {
			Iterator localIterator = this.bleKeys.iterator();
	
			while (localIterator.hasNext()) {
				BleInfo localBleInfo = (BleInfo) localIterator.next();
				if (TextUtils.equals(addr, localBleInfo.address)
						&& !TextUtils.isEmpty(localBleInfo.token)) {
					return localBleInfo.uuid;
				}
			}
	
		}
		return null;

	}

	/**
	 * Keeps the application context, so the singleton does not hold the caller's Activity. It
	 * loads the saved keys synchronously and then starts a server refresh on a background thread.
	 */
	private BleManager(Context paramContext) {
		this.context = paramContext.getApplicationContext();
		this.initialized = true;
		this.bluetoothAdapter = ((BluetoothManager) this.context
				.getSystemService("bluetooth")).getAdapter();
		loadBleKeys();
		tryFetchBleTokensAsync();

	}

	/**
	 * True only when the touch-unlock setting of every locker from DeviceInfoManager is 0; an
	 * empty locker list gives true.
	 */
	public boolean isAllDevicesIdle() {
	   boolean flag = true;
	   DeviceInfoManager devMgr = DeviceInfoManager.getInstance(this.context);
	   ArrayList lockers = devMgr.getLockers();
	   Iterator localIterator = lockers.iterator();

	   while (localIterator.hasNext()) {
		 Locker localLocker = (Locker) localIterator.next();
	     if (CommonUtils.getTouchUnlock(this.context, localLocker.getUuid()) != 0) {
	       flag = false;
	     }
	   }
	   return flag;
	 }
	
	
}
