/*
 * Keeps the local device store (DeviceInfoManager) in step with a sensor service and a lock
 * service, and tells the rest of the app by broadcast when stored data changes. start creates a
 * HandlerThread whose DataHandler calls the fetch methods; these fill the shared fields sensors,
 * lockers, centers, deviceInfo, lockerInfo and centerInfo. The compare methods then check those
 * fields against the store, and the update, save and notify methods write only what differs, the
 * notify and update variants also broadcasting. start must run before the scheduling methods,
 * which do nothing while the handler is null. Login errors from any fetch send a login-invalid
 * broadcast and clear the access token.
 */
package com.norbetro.dingding.model;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.norbetro.dingding.device.DeviceInfoBase;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.GatewayDeviceInfo;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.net.DeviceInfoAllParser;
import com.norbetro.dingding.net.DeviceInfoParser;
import com.norbetro.dingding.net.DeviceListParser;
import com.norbetro.dingding.net.DeviceLockOrCenterParser;
import com.norbetro.dingding.ui.LockerViewActivityOld;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DataManager {

    private final String tag = "DataWorker";

    // Update thread and handler
    private HandlerThread updateThread = null;
    /**
     * Null until start and again after stop; every method that posts a message checks it first.
     */
    DataHandler handler = null;

    /**
     * Created on the first getInstance call; later calls return the same object and ignore the
     * context they pass.
     */
    private static DataManager instance = null;
    /**
     * Guards started, updateThread and handler across start, stop and isStarted.
     */
    private Object lock = new Object();
    private boolean started = false;
    /**
     * Read on the handler thread each time an update event runs to decide whether to post the next
     * one.
     */
    boolean updateEnabled = true;
    Context context;
    DeviceInfoManager deviceDb;
    /**
     * True after the initial load finishes, or straight away in start when no user is logged in.
     */
    boolean initialized = false;
    public String deviceId;
    /**
     * Filled by the fetch methods and consumed by the save, notify and update methods right after;
     * refreshAll replaces a null sensors list with an empty one.
     */
    ArrayList sensors = null;
    ArrayList tempList = null;
    ArrayList lockers = null;
    ArrayList centers = null;

    /**
     * Latest single-device results; lockerInfo also serves as the cache that fetchUserDevice
     * compares each new locker against.
     */
    DeviceInfo deviceInfo = null;
    Locker lockerInfo = null;
    GatewayDeviceInfo centerInfo = null;
    int mode = 1; // 0 locker, 1 sensor, 2 center

    /**
     * Keeps the application context, which outlives any activity passed in; the mode is read once
     * here and afterwards changes only through setMode.
     */
    private DataManager(Context context) {
        this.context = context.getApplicationContext();
        deviceDb = DeviceInfoManager.getInstance(context);
        mode = CommonUtils.getDeviceMode(this.context);
    }

    public static DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDeviceId(String id) {
        deviceId = id;
    }

    /**
     * Writes the center and broadcasts only when a stored center exists for this.deviceId and
     * isSameCenter finds a difference; with nothing stored the call does nothing. A null center
     * becomes an empty object so the comparison has two non-null sides.
     */
    void updateCenter(GatewayDeviceInfo center, String deviceId) {
        Intent intent = new Intent();
        if (center == null) {
            center = new GatewayDeviceInfo();
        }

        // the stored center is looked up by the current device id, not the expected one
        GatewayDeviceInfo device1 = deviceDb.getSubDevice(this.deviceId);
        if (device1 != null && !isSameCenter(center, device1)) {
            DebugLog.debug(tag, "send device data update broadcast, expect device="
                    + deviceId);
            deviceDb.updateSubDevice(center);
            intent.setAction("com.norbetro.dingding.broadcast.devdataservice.devdatachanged");
            if (!TextUtils.isEmpty(deviceId)) {
                intent.putExtra("device_id", deviceId);
            }
            context.sendBroadcast(intent);

            LockerViewActivityOld.logExp(null);
        }
    }

    /**
     * Writes and broadcasts whenever isSameLocker reports a difference, which includes the case
     * where the lockerInfo cache is still null, since that method returns false for null.
     */
    void updateLocker(Locker locker, String deviceId) {
        Intent intent = new Intent();

        if (locker == null) {
            locker = new Locker();
        }

        if (locker != null) {
            DebugLog.debug(tag, "lock info:" + locker.isBleUnbound() + "-----" +  locker.toString());
        }
        if (lockerInfo != null) {
            DebugLog.debug(tag, "mLockInfoCache info:" + lockerInfo.isBleUnbound() + "-----" +  lockerInfo.toString());
        }

        if (!isSameLocker(locker, lockerInfo)) {
            DebugLog.debug(tag, "send device data update broadcast, expect device="
                    + deviceId);
            deviceDb.updateLocker(locker);
            intent.setAction("com.norbetro.dingding.broadcast.devdataservice.devdatachanged");
            if (!TextUtils.isEmpty(deviceId)) {
                intent.putExtra("device_id", deviceId);
            }
            context.sendBroadcast(intent);

            LockerViewActivityOld.logExp(null);
        }
    }

    /**
     * Replaces the whole sensor list in the store when isSensorsChanged finds any difference, then
     * sends the data-changed broadcast; a null list is treated as empty, so a non-empty store
     * counts as changed.
     */
    private void updateSensors(ArrayList sensors, String deviceId) {
        Intent intent = new Intent();
        if (sensors == null) {
            sensors = new ArrayList();
        }
        if (isSensorsChanged(sensors)) {
            DebugLog.debug(tag, "send device data update broadcast, expect device="
                    + deviceId);
            deviceDb.setDevices(sensors);
            intent.setAction("com.norbetro.dingding.broadcast.devdataservice.devdatachanged");
            if (!TextUtils.isEmpty(deviceId)) {
                intent.putExtra("device_id", deviceId);
            }
            context.sendBroadcast(intent);

            LockerViewActivityOld.logExp(null);
        }
    }

    /**
     * Writes lockers and centers without any broadcast, used by the initial load; each list is
     * compared and saved on its own, so one can be written while the other is left alone.
     */
    private void saveLockersAndCenters(ArrayList lockers, ArrayList centers) {

        if (lockers == null) {
            lockers = new ArrayList();
        }
        if (centers == null) {
            centers = new ArrayList();
        }

        if (isLockersChanged(lockers)) {
            // set data and save
            deviceDb.setLockers(lockers);
            deviceDb.save();
        }

        if (isCentersChanged(centers)) {
            // set data and save
            deviceDb.setSubDevices(centers);
            deviceDb.save();
        }
    }

    /**
     * Same comparison and write as saveLockersAndCenters, but each changed list also sends the
     * data-changed broadcast. One Intent is reused, so when both lists change two broadcasts with
     * the same action are sent.
     */
    private void notifyLockersAndCenters(ArrayList lockers, ArrayList centers,
                                         String deviceId) {
        Intent intent = new Intent();

        if (lockers == null) {
            lockers = new ArrayList();
        }
        if (centers == null) {
            centers = new ArrayList();
        }

        if (isLockersChanged(lockers)) {
            DebugLog.debug(tag, "send device data update broadcast, expect device="
                    + deviceId);

            // set data and save
            deviceDb.setLockers(lockers);
            deviceDb.save();

            intent.setAction("com.norbetro.dingding.broadcast.devdataservice.devdatachanged");
            if (!TextUtils.isEmpty(deviceId)) {
                intent.putExtra("device_id", deviceId);
            }
            context.sendBroadcast(intent);

            LockerViewActivityOld.logExp(null);
        }


        if (isCentersChanged(centers)) {
            DebugLog.debug(tag, "send center data update broadcast, expect device");

            // set data and save
            deviceDb.setSubDevices(centers);
            deviceDb.save();

            intent.setAction("com.norbetro.dingding.broadcast.devdataservice.devdatachanged");
            if (!TextUtils.isEmpty(deviceId)) {
                intent.putExtra("device_id", deviceId);
            }
            context.sendBroadcast(intent);

            LockerViewActivityOld.logExp(null);
        }

    }

    /**
     * Compares every listed field; null on either side returns false. isKeysChanged returns true
     * when the remind times match, so it is required to be true here. Example: two devices equal
     * except getPower 80 versus 60 give false.
     */
    boolean isSameDevice(DeviceInfo device1, DeviceInfo device2) {
        if (device1 != null && device2 != null) {
            return TextUtils.equals(device1.getId(), device2.getId())
                    && device1.getCreateTime() == device2.getCreateTime()
                    && TextUtils.equals(device1.getDes(), device2.getDes())
                    && device1.getPosition() == device2.getPosition()
                    && device1.getProtectMode() == device2.getProtectMode()
                    && device1.isEnabled() == device2.isEnabled()
                    && device1.getPower() == device2.getPower()
                    && device1.isOwnerAtHome() == device2.isOwnerAtHome()
                    && device1.getStatus() == device2.getStatus()
                    && device1.getOnline() == device2.getOnline()
                    && device1.getLastEventTime() == device2.getLastEventTime()
                    && device1.getHintWay() == device2.getHintWay()
                    && device1.getNoDisturb() == device2.getNoDisturb()
                    && isKeysChanged(device1.getRemindTimes(), device2.getRemindTimes())
                    && device1.getGpsLng() == device2.getGpsLng()
                    && device1.getGpsLat() == device2.getGpsLat()
                    && TextUtils.equals(device1.getMacAddr(), device2.getMacAddr());
        } else {
            return false;
        }
    }

    /**
     * No null check, so both arguments must be non-null; updateCenter guarantees this before
     * calling.
     */
    private boolean isSameCenter(GatewayDeviceInfo gai1, GatewayDeviceInfo gai2) {
        return TextUtils.equals(gai1.getUuid(), gai2.getUuid())
                && TextUtils.equals(gai1.getNickname(), gai2.getNickname())
                && TextUtils.equals(gai1.getDeviceModel(), gai2.getDeviceModel())
                && gai1.getOnlineState() == gai2.getOnlineState()
                && gai1.getAccepted() == gai2.getAccepted();
    }

    /**
     * Two stages: identity, name, power, online state, role and acceptance must match first, and
     * only then are the BLE binding, operation stage and BLE operation compared; any mismatch or a
     * null argument gives false.
     */
    private boolean isSameLocker(Locker locker1, Locker locker2) {
        if (locker1 != null && locker2 != null) {

            if (TextUtils.equals(locker1.getUuid(), locker2.getUuid())
                    && TextUtils.equals(locker1.getNickname(), locker2.getNickname())
                    && locker1.getPower() == locker2.getPower()
                    && locker1.getOnlineState() == locker2.getOnlineState()
                    && locker1.getRole() == locker2.getRole()
                    && locker1.getAccepted() == locker2.getAccepted()) {

                DebugLog.debug(tag, "device1 ble_state:" + locker1.getBleState());
                DebugLog.debug(tag, "device2 ble_state:" + locker2.getBleState());
                DebugLog.debug(tag, "device1 ble_state is null:" + locker1.isBleUnbound());
                DebugLog.debug(tag, "device2 ble_state is null:" + locker2.isBleUnbound());

                if (locker1.isBleUnbound() == locker2.isBleUnbound()
                        && locker1.getOperationStage() == locker2.getOperationStage()
                        && locker1.getBleOperation() == locker2.getBleOperation()) {
                    return true;
                } else {
                    return false;
                }

            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A size difference means changed; with equal sizes each incoming sensor must be found by
     * hasDevice. Example: store [A, B] and incoming [A, C] give true because C is missing, while
     * incoming [A, A] gives false because duplicates are not counted.
     */
    private boolean isSensorsChanged(ArrayList sensors) {
        ArrayList dbList = deviceDb.getDevices();
        if (sensors.size() == dbList.size()) {
            for (Iterator it = sensors.iterator(); it.hasNext(); ) {
                DeviceInfo sensor = (DeviceInfo) it.next();
                if (!deviceDb.hasDevice(sensor)) {
                    return true;
                }
            }
        } else {
            return true;
        }

        return false;
    }

    private boolean isLockersChanged(ArrayList lockers) {
        ArrayList dbList = deviceDb.getLockers();
        if (lockers.size() == dbList.size()) {
            for (Iterator it = lockers.iterator(); it.hasNext(); ) {
                Locker sensor = (Locker) it.next();
                if (!deviceDb.hasLocker(sensor)) {
                    return true;
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Returns true when both lists have the same size and every entry of list1 matches some entry
     * of list2 on position and start and end hour and minute; a size difference or any unmatched
     * entry gives false. Both lists must be non-null. Example: [pos 1, 08:00-09:00] against [pos
     * 1, 08:00-09:30] gives false.
     */
    private boolean isKeysChanged(ArrayList list1, ArrayList list2) {
        if (list1.size() == list2.size()) {
            boolean isChanged = false;
            for (int i = 0; i < list1.size(); i++) {
                RemindTime time1 = (RemindTime) list1.get(i);
                boolean exist = false;
                for (int j = 0; j < list2.size(); j++) {
                    RemindTime time2 = (RemindTime) list2.get(j);
                    if (time1.position == time2.position && time1.startHour == time2.startHour
                            && time1.startMinute == time2.startMinute
                            && time1.endHour == time2.endHour && time1.endMinute == time2.endMinute) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    isChanged = true;
                }
            }

            return !isChanged;
        } else {
            return false;
        }
    }

    /**
     * Returns false without any request when the access token or user name is empty. The last
     * argument to getRequest is 5000, the same value every fetch here uses.
     */
    boolean fetchDevice(String deviceId) {
        boolean success = false;
        String userKey = AccountUtils.getAccessToken(context);
        String userName = AccountUtils.getUserName(context);

        if (TextUtils.isEmpty(userKey) || TextUtils.isEmpty(userName)) {
            DebugLog.debug(tag, "user login info invalid");
            return success;
        }

        String url = "https://rest-api.example";
        String resource = "get_device_info";

        HashMap<String, String> headers = HttpUtils.buildAuthHeaders(context, resource);

        headers.put("DeviceID", deviceId);

        DeviceInfoParser parser = new DeviceInfoParser();
        DeviceInfo newInfo = (DeviceInfo) HttpUtils.getRequest(context, url,
                resource, headers, parser, 5000);
        int errNo = parser.getErrNo();
        DebugLog.debug(tag, "sensor errNo:" + errNo);
        // Result 0 keeps the previous deviceInfo when nothing was parsed, so a stale value stays
        // in place; only result 0 returns true.
        switch (errNo) {
            case 0: {
                deviceDb.setMode(1);
                if (newInfo != null) {
                    deviceInfo = newInfo;
                }
                success = true;
                break;
            }
            // These two codes are treated as a lost login: a broadcast carrying the code goes out
            // and the stored access token is cleared.
            case 4007:
            case 4018:
                Intent intent = new Intent();
                intent.putExtra("error_code", errNo);
                intent.setAction("com.norbetro.dingding.broadcast.login.invalid");
                context.sendBroadcast(intent);
                AccountUtils.clearAccessToken(context);
                break;
            // These codes put the store into mode 2 and return false.
            case 1002:
            case 1003:
                DebugLog.debug(tag, "get sensor network invalid");
                deviceDb.setMode(2);
                break;
            default:
                break;
        }

        return success;
    }

    /**
     * Fetches one lock or center from the lock service; the result type decides which cached field
     * it fills.
     */
    boolean fetchUserDevice(String deviceId) {
        boolean success = false;
        String userKey = AccountUtils.getAccessToken(context);
        String userName = AccountUtils.getUserName(context);
        String osVersion = Build.VERSION.RELEASE;
        DebugLog.debug(tag, "os_version:" + osVersion);

        if (TextUtils.isEmpty(userKey) || TextUtils.isEmpty(userName)) {
            DebugLog.debug(tag, "user login info invalid");
            return success;
        }

        String url = "https://lock-service.example";
        String resource = "user_device_info";

        HashMap<String, String> headers = HttpUtils.buildAuthHeaders(context, resource);

        // Concatenating with an empty string turns a null deviceId into the text "null" instead of
        // leaving the header value null.
        headers.put("UUID", deviceId + "");
        headers.put("Os", "android");
        headers.put("OsVersion", osVersion);

        DeviceLockOrCenterParser parser = new DeviceLockOrCenterParser();
        DeviceInfoBase dbBase = (DeviceInfoBase) HttpUtils.getRequest(context, url,
                resource, headers, parser, 5000);
        int errNo = parser.getErrNo();
        switch (errNo) {
            case 0: {
                deviceDb.setMode(1);
                if (dbBase != null) {
                    // Type "101" is read as a center and "102" as a locker; any other type is
                    // ignored but the call still succeeds.
                    if (TextUtils.equals(dbBase.getType(), "101")) {
                        centerInfo = (GatewayDeviceInfo) dbBase;
                    } else if (TextUtils.equals(dbBase.getType(), "102")) {

                        if (lockerInfo != null) {
                            DebugLog.debug(tag, "mLockInfoCache power:"+lockerInfo.getPower());
                        }

                        // 对比获取到的信息和缓存的信息
                        if (lockerInfo != null && !isSameLocker((Locker) dbBase, lockerInfo)) {
                            DebugLog.debug(tag, "info different with mLockInfoCache");
                            deviceDb.updateLocker((Locker) dbBase);

                            Intent intent = new Intent();
                            intent.setAction("com.norbetro.dingding.broadcast.devdataservice.devdatachanged");
                            context.sendBroadcast(intent);
                        }
                        lockerInfo = (Locker) dbBase;
                    }
                }

                success = true;
                break;
            }
            // Same login handling as fetchDevice: broadcast the code and clear the access token.
            case 4007:
            case 4018:
                Intent intent = new Intent();
                intent.putExtra("error_code", errNo);
                intent.setAction("com.norbetro.dingding.broadcast.login.invalid");
                context.sendBroadcast(intent);
                AccountUtils.clearAccessToken(context);
                break;
            case 1002:
            case 1003:
                deviceDb.setMode(2);
                break;
            default:
                break;
        }

        return success;
    }

    /**
     * When the store returns null the size check is skipped and the result rests on hasSubDevice
     * alone, so an empty incoming list with no stored list gives false.
     */
    private boolean isCentersChanged(ArrayList centers) {
        DebugLog.debug(tag, "compare center");
        ArrayList dbList = deviceDb.getSubDevices();
        if (dbList == null || centers.size() == dbList.size()) {
            for (Iterator it = centers.iterator(); it.hasNext(); ) {
                GatewayDeviceInfo center = (GatewayDeviceInfo) it.next();
                if (!deviceDb.hasSubDevice(center)) {
                    return true;
                }
            }
        } else {
            DebugLog.debug(tag, "compare center true");
            return true;
        }

        return false;
    }

    /**
     * Saves without a broadcast, used by the initial load; a null list counts as empty.
     */
    private void saveSensors(ArrayList sensors) {
        if (sensors == null) {
            sensors = new ArrayList();
        }

        if (isSensorsChanged(sensors)) {
            deviceDb.setDevices(sensors);
            deviceDb.save();
        }
    }

    /**
     * Fetches the full sensor list with details and returns true only for result 0.
     */
    private boolean fetchSensorList() {
        boolean success = false;
        String userKey = AccountUtils.getAccessToken(context);
        String userName = AccountUtils.getUserName(context);

        if (TextUtils.isEmpty(userKey) || TextUtils.isEmpty(userName)) {
            DebugLog.debug(tag, "user login info invalid");
            return success;
        }

        String url = "https://rest-api.example";
        String resource = "device_list_total";
        HashMap<String, String> headers = HttpUtils.buildAuthHeaders(context, resource);
        headers.put("Detail", "1");
        DeviceInfoAllParser parser = new DeviceInfoAllParser();
        // Assigned before errNo is checked, so the field always holds this call's result; callers
        // use it only when true is returned.
        sensors = (ArrayList) HttpUtils.getRequest(context, url, resource, headers, parser,
                5000);
        int errNo = parser.getErrNo();
        DebugLog.debug(tag, "sensorlist errNo:" + errNo);
        switch (errNo) {
            case 0: {
                deviceDb.setMode(1);
                success = true;
                break;
            }
            case 4007:
            case 4018:
                Intent intent = new Intent();
                intent.putExtra("error_code", errNo);
                intent.setAction("com.norbetro.dingding.broadcast.login.invalid");
                context.sendBroadcast(intent);
                AccountUtils.clearAccessToken(context);
                break;
            case 1002:
            case 1003:
                DebugLog.debug(tag, "get sensor list network invalid");
                deviceDb.setMode(2);
                break;
            default:
                break;
        }

        return success;
    }

    /**
     * Fetches the combined lock service list and splits it by type into lockers and centers.
     */
    private boolean fetchLockersAndCenters() {
        boolean success = false;
        String userKey = AccountUtils.getAccessToken(context);
        String userName = AccountUtils.getUserName(context);
        String osVersion = Build.VERSION.RELEASE;

        if (TextUtils.isEmpty(userKey) || TextUtils.isEmpty(userName)) {
            DebugLog.debug(tag, "user login info invalid");
            return success;
        }

        String url = "https://lock-service.example";
        String resource = "user_device_list";
        HashMap<String, String> headers = HttpUtils.buildAuthHeaders(context, resource);
        headers.put("Os", "android");
        headers.put("OsVersion", osVersion);

        DeviceListParser parser = new DeviceListParser();
        ArrayList newList = (ArrayList) HttpUtils.getRequest(context, url, resource,
                headers, parser, 5000);
        int errNo = parser.getErrNo();
        DebugLog.debug(tag, "get locker and center errNo" + errNo);
        switch (errNo) {
            case 0: {
                deviceDb.setMode(1);

                // The store instance is fetched again here but not kept; the split below fills
                // only local lists.
                DeviceInfoManager.getInstance(context);
                ArrayList lockers = new ArrayList();
                ArrayList centers = new ArrayList();
                // On success both fields are replaced even when the parsed list is null, which
                // leaves them empty and so clears the stored lockers and centers at the next save.
                if (newList != null) {
                    for (Iterator iterator = newList.iterator(); iterator.hasNext(); ) {
                        DeviceInfoBase dbBase = (DeviceInfoBase) iterator.next();
                        if (TextUtils.equals(dbBase.getType(), "101")) {
                            centers.add((GatewayDeviceInfo) dbBase);
                            DebugLog.debug(tag, "center accept = " + dbBase.getAccepted());
                        } else if (TextUtils.equals(dbBase.getType(), "102")) {
                            lockers.add((Locker) dbBase);
                            DebugLog.debug(tag, "Ble_state:" + dbBase.getBleState());
                        }

                    }
                    DebugLog.debug(tag, "Get locker cnt=" + lockers.size() + " center cnt="
                            + centers.size());

                    this.lockers = lockers;
                    this.centers = centers;
                } else {
                    this.lockers = lockers;
                    this.centers = centers;
                }

                success = true;
                break;
            }
            case 4007:
            case 4018:
                Intent intent = new Intent();
                intent.putExtra("error_code", errNo);
                intent.setAction("com.norbetro.dingding.broadcast.login.invalid");
                context.sendBroadcast(intent);
                AccountUtils.clearAccessToken(context);
                break;
            // intent is declared in the case above; cases of one switch share a scope, so these
            // cases assign it again. A network error also sends the network-change broadcast.
            case 1002:
            case 1003:
                DebugLog.debug(tag, "get locker and center list network invalid");
                deviceDb.setMode(2);

                intent = new Intent();
                intent.setAction("com.norbetro.dingding.broadcast.devdataservice.netchange");
                context.sendBroadcast(intent);
                break;
            // A timeout sets store mode 3 and sends its own broadcast; like every non-zero code it
            // returns false.
            case 1006:
                DebugLog.debug(tag, "connect time out");
                deviceDb.setMode(3);
                intent = new Intent();
                intent.setAction("com.norbetro.dingding.broadcast.connecttimeout");
                context.sendBroadcast(intent);
                break;
            default:
                break;
        }

        return success;
    }

    /**
     * Does nothing if already started. updateEnabled is cleared so the initial load does not start
     * polling; setUpdateEnabled or scheduleUpdate begins it.
     */
    public void start() {
        synchronized (lock) {
            if (!started) {
                updateThread = new HandlerThread("data manager thread", 0);
                updateThread.start();
                handler = new DataHandler(this, updateThread.getLooper());

                updateEnabled = false;

                started = true;

                // Without a logged-in user no load is queued, and the manager counts as
                // initialized at once.
                if (AccountUtils.isLoggedIn(context)) {
                    scheduleInitialLoad();
                } else {
                    initialized = true;
                }
            }
        }
    }

    /**
     * Passing true posts one update event that then re-posts itself every 3 seconds; each further
     * call with true adds a message, while scheduleUpdate removes pending ones first. Passing
     * false only stops the re-post at the next run.
     */
    public void setUpdateEnabled(boolean enabled) {
        updateEnabled = enabled;

        if (updateEnabled) {
            DebugLog.debug(tag, "start update data");
            if (handler != null) {
                handler.sendEmptyMessage(DataHandler.EVENT_UPDATE_DATA);
            }
        } else {
            DebugLog.debug(tag, "stop update data");
        }
    }

    /**
     * Quitting the looper drops every pending message, including an initial load not yet run;
     * afterwards the scheduling methods do nothing until start runs again.
     */
    public void stop() {
        synchronized (lock) {
            if (started) {
                updateEnabled = false;
                handler.removeMessages(DataHandler.EVENT_UPDATE_DATA);
                updateThread.quit();
                handler = null;
                updateThread = null;
                started = false;
            }
        }
    }

    /**
     * The handler fetches using this.deviceId, not this argument; the argument only becomes the
     * device_id extra of the broadcast sent when mode 1 data changes.
     */
    public void requestUpdate(String deviceId) {
        Message msg = new Message();
        msg.what = DataHandler.EVENT_REFRESH_DATA;
        msg.obj = deviceId;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public boolean isStarted() {
        synchronized (lock) {
            return started;
        }
    }

    /**
     * Queues refreshAll on the handler thread; does nothing before start.
     */
    public void scheduleInitialLoad() {
        if (handler != null) {
            handler.sendEmptyMessage(DataHandler.EVENT_INITIAL_LOAD);
        }
    }

    /**
     * The store is cleared at once even when no handler exists, in which case nothing reloads it.
     */
    public void reload() {
        deviceDb.clearAll();
        if (handler != null) {
            handler.sendEmptyMessage(DataHandler.EVENT_INITIAL_LOAD);
        }
    }

    /**
     * Removing pending updates first keeps at most one poll chain. The event runs once even with
     * updating disabled, and then does not re-post.
     */
    public void scheduleUpdate() {
        if (handler != null) {
            handler.removeMessages(DataHandler.EVENT_UPDATE_DATA);
            handler.sendEmptyMessage(DataHandler.EVENT_UPDATE_DATA);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs on the calling thread, not on the handler thread, and broadcasts only if the fetch
     * succeeded and the lists differ from the store.
     */
    public void refreshLockers() {
        if (fetchLockersAndCenters()) {
            notifyLockersAndCenters(lockers, centers, null);
        }
    }

    /**
     * Runs on the calling thread; on success the store takes the new list and broadcasts when it
     * differs.
     */
    public void refreshSensors() {
        if (fetchSensorList()) {
            updateSensors(sensors, null);
        }
    }

    /**
     * Loads lockers and centers, then sensors, and saves them without data-changed broadcasts; the
     * handler follows with the list-init broadcast. Each failed fetch sends its own network
     * broadcast, so two failures send two.
     */
    public void refreshAll() {
        boolean locks = fetchLockersAndCenters();

        if (sensors == null) {
            sensors = new ArrayList<>();
        }

        if (locks) {
            saveLockersAndCenters(lockers, centers);
        } else {
            Intent intent = new Intent("action.net.notwork");
            context.sendBroadcast(intent);
        }

        boolean devices = fetchSensorList();
        // Checked again because fetchSensorList assigns whatever the request returned, which may
        // be null.
        if (sensors == null) {
            sensors = new ArrayList<>();
        }

        if (devices) {
            saveSensors(sensors);
        } else {
            Intent intent = new Intent("action.net.notwork");
            context.sendBroadcast(intent);
        }

    }

}
