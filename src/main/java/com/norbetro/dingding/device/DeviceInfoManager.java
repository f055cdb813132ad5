/*
 * Keeps one process-wide store of the user's devices, in three lists: sensor DeviceInfo entries,
 * Locker entries and gateway sub-devices. The first getInstance call builds the store from the
 * application context, fills the fixed type tables and reads the three lists back from private
 * files. Most mutating methods change a list and then call saveAll, which rewrites all three
 * files. Lookups match by id or uuid with TextUtils.equals, while the hasX methods are true only
 * for an entry that matches in every compared field. refreshFactoryInfo starts one factory-info
 * request per device, and the doneCount, totalCount and relex fields are state it shares with
 * BatchSyncCallback.
 */
package com.norbetro.dingding.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norbetro.dingding.R;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.model.RemindTime;
import com.norbetro.dingding.net.FactoryInfoParser;
import com.norbetro.dingding.util.HttpUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeviceInfoManager {
    /**
     * Holds the single shared instance, which getInstance creates on first use.
     */
    private static DeviceInfoManager instance = null;
    /**
     * Holds the sensor devices, sorted by creation time after loadAll and setDevices, and saved to
     * the "devices" file.
     */
    private ArrayList<DeviceInfo> devices = new ArrayList();
    /**
     * Holds the lock devices, saved to the "lockers" file; setLockers replaces this list object
     * with the caller's list.
     */
    private ArrayList<Locker> lockers = new ArrayList();
    /**
     * Holds the gateway sub-devices, saved to the "centers" file; setSubDevices replaces this list
     * object with the caller's list.
     */
    private ArrayList<GatewayDeviceInfo> centers = new ArrayList();
    private int mode = 2;
    /**
     * Both type tables are filled once in the constructor, and getDeviceTypes and getLockTypes
     * return these lists themselves.
     */
    private ArrayList<DeviceType> deviceTypes = new ArrayList();
    private ArrayList<DeviceType> lockTypes = new ArrayList();
    /**
     * This is the application context, used for the private files, string resources and HTTP
     * calls.
     */
    Context context;
    /**
     * Batch state for refreshFactoryInfo, shared with BatchSyncCallback: doneCount is the number
     * of replies so far, totalCount is the batch size, and relex becomes 1 once any reply has the
     * matching channel.
     */
    int doneCount;
    int relex;
    int totalCount;

    /**
     * Returns null only when no instance exists yet and context is null; once the instance exists,
     * later calls ignore the context they pass.
     */
    public static DeviceInfoManager getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                return null;
            }
            instance = new DeviceInfoManager(context);
        }
        return instance;
    }

    private DeviceInfoManager(Context context) {
        // Keeping the application context lets the singleton outlive any activity that called
        // getInstance.
        this.context = context.getApplicationContext();
        initDeviceTypes();
        initLockTypes();
        // The type tables are built before the lists load, and a missing or unreadable file leaves
        // its list empty.
        loadAll();
    }

    /**
     * Joins a position word and a counter. Positions 1, 2 and 3 each have their own word, and any
     * other value gets a generic word. num 1 adds no suffix, so (2, 1) gives the bare word and (2,
     * 3) gives that word followed by "-3".
     */
    private static String buildDoorLabel(int pos, int num) {
        String label = "";
        switch (pos) {
            case 1:
                label = String.valueOf(label) + "门";
                break;
            case 2:
                label = String.valueOf(label) + "窗";
                break;
            case 3:
                label = String.valueOf(label) + "抽屉";
                break;
            default:
                label = String.valueOf(label) + "其它";
                break;
        }
        return String.valueOf(label) + (num == 1 ? "" : "-" + num);
    }

    /**
     * True only if every listed field matches, including the reminder slots, coordinates and MAC
     * address; fields not listed here, such as creation time, do not affect the result.
     */
    private boolean isSameDevice(DeviceInfo info1, DeviceInfo info2) {
        return TextUtils.equals(info1.getId(), info2.getId()) && info1.getDoorStatus() == info2.getDoorStatus() && TextUtils.equals(info1.getDes(), info2.getDes()) && info1.getPosition() == info2.getPosition() && info1.getProtectMode() == info2.getProtectMode() && info1.isEnabled() == info2.isEnabled() && info1.getPower() == info2.getPower() && info1.isOwnerAtHome() == info2.isOwnerAtHome() && info1.getStatus() == info2.getStatus() && info1.getOnline() == info2.getOnline() && info1.getLastEventTime() == info2.getLastEventTime() && info1.getHintWay() == info2.getHintWay() && info1.getNoDisturb() == info2.getNoDisturb()
                && isSameTimeSlots(info1.getRemindTimes(), info2.getRemindTimes()) && info1.getGpsLng() == info2.getGpsLng() && info1.getGpsLat() == info2.getGpsLat() && TextUtils.equals(info1.getMacAddr(), info2.getMacAddr());
    }

    /**
     * Compares only uuid, nickname, online state, acceptance and remark.
     */
    private boolean isSameSubDevice(GatewayDeviceInfo info1, GatewayDeviceInfo info2) {
        return TextUtils.equals(info1.getUuid(), info2.getUuid()) && TextUtils.equals(info1.getNickname(), info2.getNickname()) && info1.getOnlineState() == info2.getOnlineState() && info1.getAccepted() == info2.getAccepted() && TextUtils.equals(info1.getRemark(), info2.getRemark());
    }

    /**
     * Compares uuid, nickname, power, online and BLE state, role, acceptance, parent, creation
     * time and BLE operation.
     */
    private boolean isSameLocker(Locker info1, Locker info2) {
        return TextUtils.equals(info1.getUuid(), info2.getUuid()) && TextUtils.equals(info1.getNickname(), info2.getNickname()) && info1.getPower() == info2.getPower() && info1.getOnlineState() == info2.getOnlineState() && info1.getRole() == info2.getRole() && info1.getAccepted() == info2.getAccepted() && info1.getBleState() == info2.getBleState() && TextUtils.equals(info1.getParent(), info2.getParent()) && info1.getCreateTime() == info2.getCreateTime() && info1.getBleOperation() == info2.getBleOperation();
    }

    /**
     * Ignores order. The sizes must be equal, and each slot in slots1 needs a slot in slots2 with
     * the same position and the same start and end hour and minute. So [A, B] against [B, A] is
     * equal, while [A] against [A, B] fails at the size check.
     */
    private boolean isSameTimeSlots(ArrayList<RemindTime> slots1, ArrayList<RemindTime> slots2) {
        boolean diff = false;
        if (slots1.size() == slots2.size()) {
            int i = 0;
            while (true) {
                if (i >= slots1.size()) {
                    break;
                }
                RemindTime rt1 = slots1.get(i);
                boolean bFound = false;
                int i2 = 0;
                while (true) {
                    if (i2 >= slots2.size()) {
                        break;
                    }
                    RemindTime rt2 = slots2.get(i2);
                    if (rt1.position == rt2.position && rt1.startHour == rt2.startHour && rt1.startMinute == rt2.startMinute && rt1.endHour == rt2.endHour && rt1.endMinute == rt2.endMinute) {
                        bFound = true;
                        break;
                    }
                    i2++;
                }
                // A single slot with no match ends the outer loop and makes the result false.
                if (!bFound) {
                    diff = true;
                    break;
                }
                i++;
            }
        } else {
            diff = true;
        }
        return !diff;
    }

    private void sortDevices() {
        // A list of 0 or 1 entries is left as it is.
        if (this.devices != null && this.devices.size() > 1) {
            DeviceComparator dc = new DeviceComparator(this);
            Collections.sort(this.devices, dc);
        }
    }

    /**
     * Writes each list as one serialized ArrayList, replacing the previous file in MODE_PRIVATE.
     * Each file has its own try, so a failure on one file still lets the other two be written;
     * errors are only printed.
     */
    private void saveAll() {
        if (this.devices != null) {
            try {
                FileOutputStream fos = this.context.openFileOutput("devices", Context.MODE_PRIVATE);
                ObjectOutputStream objOut = new ObjectOutputStream(fos);
                objOut.writeObject(this.devices);
                // Closing the object stream flushes its buffered data into the file.
                objOut.close();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        if (this.lockers != null) {
            try {
                FileOutputStream fos2 = this.context.openFileOutput("lockers", Context.MODE_PRIVATE);
                ObjectOutputStream objOut2 = new ObjectOutputStream(fos2);
                objOut2.writeObject(this.lockers);
                objOut2.close();
                fos2.close();
            } catch (FileNotFoundException e3) {
                e3.printStackTrace();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
        if (this.centers != null) {
            try {
                FileOutputStream fos3 = this.context.openFileOutput("centers", Context.MODE_PRIVATE);
                ObjectOutputStream objOut3 = new ObjectOutputStream(fos3);
                objOut3.writeObject(this.centers);
                objOut3.close();
                fos3.close();
            } catch (FileNotFoundException e5) {
                e5.printStackTrace();
            } catch (IOException e6) {
                e6.printStackTrace();
            }
        }
    }

    /**
     * Adds each file's contents to the existing list instead of replacing it, and reads every file
     * separately. Any exception, such as a missing file on first run or a failed deserialization,
     * is swallowed and leaves that list as it was. The method returns true in every case.
     */
    private boolean loadAll() {
        ArrayList<DeviceInfo> tempDevices = new ArrayList<>();
        try {
            FileInputStream fis = this.context.openFileInput("devices");
            ObjectInputStream objIn = new ObjectInputStream(fis);
            tempDevices = (ArrayList) objIn.readObject();
            // The entries are added before the streams close, so an error during close keeps what
            // was loaded.
            this.devices.addAll(tempDevices);
            objIn.close();
            fis.close();
        } catch (Exception e) {
        }
        // Only the device list is sorted; lockers and sub-devices keep the order they had in their
        // files.
        sortDevices();
        ArrayList<Locker> tempLockers = new ArrayList<>();
        try {
            FileInputStream fis2 = this.context.openFileInput("lockers");
            ObjectInputStream objIn2 = new ObjectInputStream(fis2);
            tempLockers = (ArrayList) objIn2.readObject();
            this.lockers.addAll(tempLockers);
            objIn2.close();
            fis2.close();
        } catch (Exception e2) {
        }
        ArrayList<GatewayDeviceInfo> tempCenters = new ArrayList<>();
        try {
            FileInputStream fis3 = this.context.openFileInput("centers");
            ObjectInputStream objIn3 = new ObjectInputStream(fis3);
            tempCenters = (ArrayList) objIn3.readObject();
            this.centers.addAll(tempCenters);
            objIn3.close();
            fis3.close();
        } catch (Exception e3) {
        }
        return true;
    }

    /**
     * Lists three top-level kinds in display order: lock "102", sensor "103" and gateway "101".
     * "102" is the same code the Locker constructor sets.
     */
    private void initDeviceTypes() {
        DeviceType type = new DeviceType();
        type.typeCode = "102";
        type.name = this.context.getString(R.string.device_type_lock);
        type.iconRes = R.drawable.btn_device_type_lock_selector;
        this.deviceTypes.add(type);
        DeviceType type2 = new DeviceType();
        type2.typeCode = "103";
        type2.name = this.context.getString(R.string.device_type_sensor);
        type2.iconRes = R.drawable.btn_device_type_sensor_selector;
        this.deviceTypes.add(type2);
        DeviceType type3 = new DeviceType();
        type3.typeCode = "101";
        type3.name = this.context.getString(R.string.device_type_center);
        type3.iconRes = R.drawable.btn_device_type_center_selector;
        this.deviceTypes.add(type3);
    }

    /**
     * Lists four lock models under type "102". The two entries with sub code "002" differ only in
     * subIndex: the first keeps the default of 1 and the second uses 2. This matches the
     * nine-digit layout that DeviceType(String) reads.
     */
    private void initLockTypes() {
        DeviceType type = new DeviceType();
        type.typeCode = "102";
        type.subCode = "001";
        type.name = this.context.getString(R.string.lock_type_toc);
        type.iconRes = R.drawable.img_door_toc;
        this.lockTypes.add(type);
        DeviceType type2 = new DeviceType();
        type2.typeCode = "102";
        type2.subCode = "002";
        type2.name = this.context.getString(R.string.lock_type_tob_outdoor_1);
        type2.iconRes = R.drawable.img_door_tob_out_1;
        this.lockTypes.add(type2);
        DeviceType type3 = new DeviceType();
        type3.typeCode = "102";
        type3.subCode = "002";
        type3.subIndex = 2;
        type3.name = this.context.getString(R.string.lock_type_tob_outdoor_2);
        type3.iconRes = R.drawable.img_door_tob_out_2;
        this.lockTypes.add(type3);
        DeviceType type4 = new DeviceType();
        type4.typeCode = "102";
        type4.subCode = "003";
        type4.name = this.context.getString(R.string.lock_type_tob_indoor);
        type4.iconRes = R.drawable.img_door_tob_in;
        this.lockTypes.add(type4);
    }

    public synchronized int getDeviceCount() {
        return this.devices.size();
    }

    /**
     * Counts the devices already at this position and labels the next one. With two devices at
     * position 1 it returns the position-1 word plus "-3"; with none it returns the bare word.
     */
    public String getDoorLabel(int pos) {
        int count = 0;
        Iterator<DeviceInfo> it = this.devices.iterator();
        while (it.hasNext()) {
            if (it.next().getPosition() == pos) {
                count++;
            }
        }
        return buildDoorLabel(pos, count + 1);
    }

    /**
     * Looks up the uuid among lockers and sub-devices and copies only the nickname. Nothing is
     * written to disk here; call save to keep the change.
     */
    public synchronized void renameAnyDevice(DeviceInfoBase info) {
        if (info != null) {
            DeviceInfoBase des = this.getAnyDevice(info.getUuid());
            if (des != null) {
                des.setNickname(info.getNickname());
            }
        }
    }

    public synchronized void removeDevice(String id) {
        // index starts at -1 so that, when the loop breaks, it equals the position of the matching
        // entry. found covers a loop that ends at the last position without a match.
        int index = -1;
        boolean found = false;
        Iterator<DeviceInfo> it = this.devices.iterator();
        while (it.hasNext()) {
            index++;
            if (TextUtils.equals(id, it.next().getId())) {
                found = true;
                break;
            }
        }
        if (found && this.isValidIndex(index)) {
            this.devices.remove(index);
            this.saveAll();
        }
    }

    /**
     * If the device already holds a cached FactoryInfo, cb is called at once on the calling
     * thread. Otherwise the method sends a GET with the headers from buildAuthHeaders and a
     * timeout value of 5000, and FactoryInfoListener handles the reply and caches the result on
     * the device. A null id, or null headers, means no request is sent and cb is never called.
     */
    public void fetchFactoryInfo(String deviceId, final FactoryInfoCallback cb) {
        if (deviceId != null) {
            DeviceInfo deviceInfo = this.getDevice(deviceId);
            if (deviceInfo.getDeviceStatus() != null) {
                cb.onFactoryInfo(deviceInfo.getDeviceStatus());
            } else {
                HashMap<String, String> mapHead = HttpUtils.buildAuthHeaders(this.context, "get_device_factory_info");
                if (mapHead != null) {
                    // The device id is sent as a request header.
                    mapHead.put("DeviceID", deviceId);
                    Log.d("DeviceInfoManager", "deviceId:" + deviceId);
                    FactoryInfoParser pfi = new FactoryInfoParser();
                    HttpUtils.getAsync(this.context, "https://device-server.example", "get_device_factory_info", mapHead, pfi, 5000, new FactoryInfoListener(this, deviceInfo, cb));
                }
            }
        }
    }

    /**
     * Copies the given entries into the existing list, so a reference obtained earlier from
     * getDevices sees the new contents; then sorts and saves.
     */
    public synchronized void setDevices(ArrayList<DeviceInfo> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        sortDevices();
        this.saveAll();
    }

    /**
     * True if any stored device matches info in every field isSameDevice checks; an equal id alone
     * is not enough.
     */
    public synchronized boolean hasDevice(DeviceInfo info) {
        boolean z;
        Iterator<DeviceInfo> it = this.devices.iterator();
        while (true) {
            if (!it.hasNext()) {
                z = false;
                break;
            } else if (this.isSameDevice(info, it.next())) {
                z = true;
                break;
            }
        }
        return z;
    }

    /**
     * Same full-field match as hasDevice, but over the gateway sub-devices, using isSameSubDevice.
     */
    public synchronized boolean hasSubDevice(GatewayDeviceInfo info) {
        boolean z;
        Iterator<GatewayDeviceInfo> it = this.centers.iterator();
        while (true) {
            if (!it.hasNext()) {
                z = false;
                break;
            } else if (this.isSameSubDevice(info, it.next())) {
                z = true;
                break;
            }
        }
        return z;
    }

    /**
     * Same full-field match as hasDevice, but over the lockers, using isSameLocker.
     */
    public synchronized boolean hasLocker(Locker info) {
        boolean z;
        Iterator<Locker> it = this.lockers.iterator();
        while (true) {
            if (!it.hasNext()) {
                z = false;
                break;
            } else if (this.isSameLocker(info, it.next())) {
                z = true;
                break;
            }
        }
        return z;
    }

    /**
     * Empties all three lists and then overwrites the three files with the empty lists.
     */
    public synchronized void clearAll() {
        this.devices.clear();
        this.lockers.clear();
        this.centers.clear();
        this.saveAll();
    }

    public void setMode(int m) {
        this.mode = m;
    }

    /**
     * Swaps in the given object for the stored sub-device with the same uuid. index follows the
     * iterator so set() hits the matched slot, and set does not change the list's size. An unknown
     * uuid changes nothing and skips the save.
     */
    public synchronized void updateSubDevice(GatewayDeviceInfo subDevice) {
        int index = 0;
        boolean bDone = false;
        Iterator<GatewayDeviceInfo> it = this.centers.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            GatewayDeviceInfo info = it.next();
            if (TextUtils.equals(info.getUuid(), subDevice.getUuid())) {
                bDone = true;
                this.centers.set(index, subDevice);
                break;
            }
            index++;
        }
        if (bDone) {
            this.saveAll();
        }
    }

    /**
     * Works like updateSubDevice, but on the lockers list.
     */
    public synchronized void updateLocker(Locker locker) {
        int index = 0;
        boolean bDone = false;
        Iterator<Locker> it = this.lockers.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Locker info = it.next();
            if (TextUtils.equals(info.getUuid(), locker.getUuid())) {
                bDone = true;
                this.lockers.set(index, locker);
                break;
            }
            index++;
        }
        if (bDone) {
            this.saveAll();
        }
    }

    /**
     * Adopts the caller's list as the store without saving, so later changes made by either side
     * are shared.
     */
    public synchronized void setLockers(ArrayList<Locker> lockers) {
        this.lockers = lockers;
    }

    /**
     * Copies status and settings field by field into the stored device with the same id. The
     * stored object is kept, so references to it stay valid. Id, creation time, MAC address and
     * cached factory info are not copied. The method returns whether a match was found and saves
     * only in that case.
     */
    public synchronized boolean updateDevice(DeviceInfo info) {
        boolean done = false;
        int index = 0;
        while (true) {
            if (index >= this.devices.size()) {
                break;
            }
            DeviceInfo des = this.devices.get(index);
            if (TextUtils.equals(des.getId(), info.getId())) {
                Log.d("DeviceInfoManager", "start update sensor");
                des.setDes(info.getDes());
                des.setHintWay(info.getHintWay());
                des.setNoDisturb(info.getNoDisturb());
                des.setLastEventTime(info.getLastEventTime());
                des.setBdLat(info.getBdLat());
                des.setDoorStatus(info.getDoorStatus());
                des.setBdLng(info.getBdLng());
                // The stored setter takes an int code: true becomes 1 and false becomes 2.
                des.setOwnerAtHome(info.isOwnerAtHome() ? 1 : 2);
                des.setPosition(info.getPosition());
                des.setPower(info.getPower());
                des.setProtectMode(info.getProtectMode());
                des.setRemindTimes(info.getRemindTimes());
                des.setStatus(info.getStatus());
                des.setOnline(info.getOnline());
                des.setEnabled(info.isEnabled());
                done = true;
                break;
            }
            index++;
        }
        if (done) {
            this.saveAll();
        }
        return done;
    }

    public boolean hasDeviceId(String id) {
        boolean z;
        Iterator<DeviceInfo> it = this.devices.iterator();
        while (true) {
            if (!it.hasNext()) {
                z = false;
                break;
            } else if (TextUtils.equals(id, it.next().getId())) {
                z = true;
                break;
            }
        }
        return z;
    }

    /**
     * Returns the first device whose id matches, or null if none does.
     */
    public DeviceInfo getDevice(String id) {
        Iterator<DeviceInfo> it = this.devices.iterator();
        while (it.hasNext()) {
            DeviceInfo info = it.next();
            if (TextUtils.equals(id, info.getId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * This is the public way to write changes held only in memory, such as those from
     * renameAnyDevice, setLockers or setSubDevices.
     */
    public void save() {
        this.saveAll();
    }

    /**
     * Copies only the description, which is the field getDeviceName returns for sensor devices.
     */
    public synchronized void renameDevice(DeviceInfo info) {
        if (info != null) {
            DeviceInfo des = this.getDevice(info.getId());
            if (des != null) {
                des.setDes(info.getDes());
                this.saveAll();
            }
        }
    }

    /**
     * Copies the nickname to the locker with the same uuid, and saves only when one matched.
     */
    public synchronized void renameLocker(Locker info) {
        boolean bOk = false;
        Iterator<Locker> it = this.lockers.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Locker one = it.next();
            if (TextUtils.equals(one.getUuid(), info.getUuid())) {
                one.setNickname(info.getNickname());
                bOk = true;
                break;
            }
        }
        if (bOk) {
            this.saveAll();
        }
    }

    /**
     * Like setLockers, it adopts the given list itself and does not save.
     */
    public void setSubDevices(ArrayList<GatewayDeviceInfo> devs) {
        this.centers = devs;
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < this.devices.size();
    }

    /**
     * Searches sensors first, so a sensor id equal to a locker uuid returns the sensor's
     * description. Sub-devices are not searched, and with no match the method returns a fixed
     * default name.
     */
    public String getDeviceName(String devId) {
        Iterator<DeviceInfo> it = this.devices.iterator();
        while (it.hasNext()) {
            DeviceInfo info = it.next();
            if (TextUtils.equals(devId, info.getId())) {
                return info.getDes();
            }
        }
        Iterator<Locker> it2 = this.lockers.iterator();
        while (it2.hasNext()) {
            Locker locker = it2.next();
            if (TextUtils.equals(devId, locker.getUuid())) {
                return locker.getNickname();
            }
        }
        return "智能设备";
    }

    /**
     * Selects devices by isEnabled and returns a new list that shares the stored DeviceInfo
     * objects.
     */
    public synchronized ArrayList<DeviceInfo> getOnlineDevices() {
        ArrayList<DeviceInfo> onlineDevices;
        onlineDevices = new ArrayList<>();
        Iterator<DeviceInfo> it = this.devices.iterator();
        while (it.hasNext()) {
            DeviceInfo device = it.next();
            if (device.isEnabled()) {
                onlineDevices.add(device);
            }
        }
        return onlineDevices;
    }

    /**
     * Returns the internal list itself, so changes made through it are not saved until saveAll
     * runs.
     */
    public synchronized ArrayList<DeviceInfo> getDevices() {
        return this.devices;
    }

    public synchronized void removeLocker(String id) {
        int index;
        if (this.lockers != null && this.lockers.size() != 0) {
            // The loop leaves index at the matched position, or at -1 if it ends without a match.
            int index2 = -1;
            Iterator<Locker> it = this.lockers.iterator();
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                }
                index2++;
                if (TextUtils.equals(id, it.next().getUuid())) {
                    index = index2;
                    break;
                }
            }
            if (index >= 0 && index < this.lockers.size()) {
                this.lockers.remove(index);
                this.saveAll();
            }
        }
    }

    /**
     * Adds up the sensors whose isOwner is true and the lockers and sub-devices whose role is 1.
     * For example, two such sensors plus one locker with role 1 and one with role 2 give 3.
     */
    public synchronized int countActive() {
        int count;
        count = 0;
        ArrayList<DeviceInfo> devs = this.getDevices();
        if (devs != null && devs.size() > 0) {
            count = 0;
            for (DeviceInfo device : devs) {
                if (device.isOwner()) {
                    count++;
                }
            }
        }
        if (this.lockers != null && this.lockers.size() > 0) {
            for (Locker locker : this.lockers) {
                if (locker.getRole() == 1) {
                    count++;
                }
            }
        }
        if (this.centers != null && this.centers.size() > 0) {
            for (GatewayDeviceInfo info : this.centers) {
                if (info.getRole() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    public synchronized void removeSubDevice(String id) {
        int index;
        if (this.centers != null && this.centers.size() != 0) {
            // The loop leaves index at the matched position, or at -1 if it ends without a match.
            int index2 = -1;
            Iterator<GatewayDeviceInfo> it = this.centers.iterator();
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                }
                index2++;
                if (TextUtils.equals(id, it.next().getUuid())) {
                    index = index2;
                    break;
                }
            }
            if (index >= 0 && index < this.centers.size()) {
                this.centers.remove(index);
                this.saveAll();
            }
        }
    }

    public boolean isReady() {
        if (this.devices != null && this.devices.size() > 0) {
            return true;
        }
        if (this.lockers != null && this.lockers.size() > 0) {
            return true;
        }
        if (this.lockers != null && this.lockers.size() > 0) {
            return true;
        }
        return true;
    }

    /**
     * Returns the first locker whose uuid matches, or null.
     */
    public Locker getLocker(String uuid) {
        if (this.lockers != null) {
            Iterator<Locker> it = this.lockers.iterator();
            while (it.hasNext()) {
                Locker locker = it.next();
                if (TextUtils.equals(locker.getUuid(), uuid)) {
                    return locker;
                }
            }
            return null;
        }
        return null;
    }

    public boolean hasLockers() {
        if (this.lockers != null && this.lockers.size() > 0) {
            return true;
        }
        return true;
    }

    /**
     * Returns the first sub-device whose uuid matches, or null.
     */
    public GatewayDeviceInfo getSubDevice(String uuid) {
        if (this.centers != null) {
            Iterator<GatewayDeviceInfo> it = this.centers.iterator();
            while (it.hasNext()) {
                GatewayDeviceInfo info = it.next();
                if (TextUtils.equals(info.getUuid(), uuid)) {
                    return info;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Searches lockers, then sub-devices, by uuid. The sensor list is not searched, so a sensor id
     * gives null.
     */
    public DeviceInfoBase getAnyDevice(String uuid) {
        if (this.lockers != null) {
            Iterator<Locker> it = this.lockers.iterator();
            while (it.hasNext()) {
                Locker locker = it.next();
                if (TextUtils.equals(locker.getUuid(), uuid)) {
                    return locker;
                }
            }
        }
        if (this.centers != null) {
            Iterator<GatewayDeviceInfo> it2 = this.centers.iterator();
            while (it2.hasNext()) {
                GatewayDeviceInfo info = it2.next();
                if (TextUtils.equals(info.getUuid(), uuid)) {
                    Log.d("DeviceInfoManager", "subDeviceType:" + info.getDeviceModel());
                    return info;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the internal list itself.
     */
    public ArrayList<Locker> getLockers() {
        return this.lockers;
    }

    /**
     * Returns the internal list itself.
     */
    public ArrayList<GatewayDeviceInfo> getSubDevices() {
        return this.centers;
    }

    public synchronized int getLockerCount() {
        return this.lockers.size();
    }

    public synchronized int getSubDeviceCount() {
        return this.centers.size();
    }

    /**
     * Resets the batch state, then requests factory info for every device using one shared
     * BatchSyncCallback. Cached devices call back inside the loop, which is why the reset must
     * come first. With three cached devices, the third call brings doneCount to 3 and saves the
     * flag before the loop ends.
     */
    public void refreshFactoryInfo() {
        ArrayList<DeviceInfo> devices = this.getDevices();
        if (devices != null) {
            this.relex = 0;
            this.doneCount = 0;
            this.totalCount = devices.size();
            BatchSyncCallback cb = new BatchSyncCallback(this);
            for (DeviceInfo di : devices) {
                this.fetchFactoryInfo(di.getId(), cb);
            }
        }
    }

    /**
     * Returns the table itself, not a copy.
     */
    public List getDeviceTypes() {
        return this.deviceTypes;
    }

    /**
     * Builds a new object equal to the lock entry of initDeviceTypes, so callers can change it
     * without touching the table.
     */
    public DeviceType getLockType() {
        DeviceType type = new DeviceType();
        type.typeCode = "102";
        type.name = this.context.getString(R.string.device_type_lock);
        type.iconRes = R.drawable.btn_device_type_lock_selector;
        return type;
    }

    /**
     * Builds a new object equal to the gateway entry of initDeviceTypes.
     */
    public DeviceType getCenterType() {
        DeviceType type = new DeviceType();
        type.typeCode = "101";
        type.name = this.context.getString(R.string.device_type_center);
        type.iconRes = R.drawable.btn_device_type_center_selector;
        return type;
    }

    /**
     * Returns the table itself, not a copy.
     */
    public List getLockTypes() {
        return this.lockTypes;
    }
}
