/*
 * Keeps one process-wide cache of per-device user lists in two maps keyed by device id: users for
 * device users and sensorUsers for sensor users, each an ArrayList of Member. Each list is stored
 * with Java serialization in an app-private file, users_<id> or sensor_users_<id>. The constructor
 * preloads the users_ files of every device DeviceInfoManager returns; sensor lists are read on
 * the first getSensorUsers call. fetchUsers and fetchSensorUsers return the cached list at once
 * and start a runnable that downloads, merges through mergeUsers or mergeSensorUsers, replaces the
 * map entry and saves it. Display names come from cached nicks, with the contacts as fallback.
 */
package com.norbetro.dingding;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.ContactUtils;
import com.norbetro.logging.DebugLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceManager {
    /**
     * Created by the first getInstance call that has a non-null context, and never reset here.
     */
    private static DeviceManager instance = null;
    Context context;
    /**
     * Maps a device id to its cached device-user list; FetchDeviceUsersRunnable replaces entries
     * and saveUsers writes them to users_<id>.
     */
    Map users = new HashMap();
    /**
     * Maps a device id to its cached sensor-user list, filled by getSensorUsers and AppUtils and
     * saved to sensor_users_<id>.
     */
    Map sensorUsers = new HashMap();
    /**
     * Counts changes since the last consumePendingChange; markChanged raises it, and so does each
     * list that updateUserName saves.
     */
    private int pendingChanges = 0;

    private DeviceManager(Context context) {
        // The application context lives as long as the process, so the singleton keeps no Activity
        // alive.
        this.context = context.getApplicationContext();
        loadSavedUsers();
    }

    private void loadSavedUsers() {
        // Only device-user files are read here; a null or empty device list loads nothing.
        List lockers = DeviceInfoManager.getInstance(context).getDevices();
        if (lockers != null && lockers.size() > 0) {
            for (DeviceInfo locker : DeviceInfoManager.getInstance(context)
                    .getDevices()) {
                loadUsers(locker.getId());
            }
        }
    }

    /**
     * Serializes the device's cached sensor list to sensor_users_<id>, replacing any older file,
     * and logs each nick. A device with no cached list writes nothing. IO errors are printed and
     * not rethrown, so the caller gets no sign of failure while the cache still holds the list.
     */
    public final synchronized void saveSensorUsers(String deviceId) {
        ArrayList userInfoList = (ArrayList) sensorUsers.get(deviceId);

        if (userInfoList != null) {
            try {
                // Mode 0 is Context.MODE_PRIVATE, so the file lives in app-private storage.
                FileOutputStream fos = context.openFileOutput("sensor_users_"
                        + deviceId, 0);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(sensorUsers.get(deviceId));
                List<Member> infos = (ArrayList<Member>) sensorUsers.get(deviceId);
                for (Member info : infos) {
                    DebugLog.debug("UserInfoManager", "sync name=" + info.nick);
                }
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            List<Member> infos = (ArrayList<Member>) sensorUsers.get(deviceId);
            if (infos != null) {
                for (Member info : infos) {
                    DebugLog.debug("UserInfoManager", "null name=" + info.nick);
                }
            }
        }
    }

    /**
     * Works like saveSensorUsers for the device-user list, without the nick logging; a device with
     * no entry writes nothing.
     */
    public final synchronized void saveUsers(String deviceId) {
        if (users != null && users.get(deviceId) != null) {
            try {
                FileOutputStream fos = context.openFileOutput("users_"
                        + deviceId, 0); // 默认为0，这将导致文件被创建或替换
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(users.get(deviceId));
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deserializes sensor_users_<id> and caches it. On any failure, such as no file before the
     * first save, the exception is printed and an empty list is returned without being cached, so
     * the next getSensorUsers reads the file again.
     */
    private ArrayList loadSensorUsers(String deviceId) {
        ArrayList userInfoList = new ArrayList();
        try {
            FileInputStream fis = context.openFileInput("sensor_users_"
                    + deviceId);
            ObjectInputStream ois = new ObjectInputStream(fis);
            userInfoList = (ArrayList) ois.readObject();
            sensorUsers.put(deviceId, userInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoList;
    }

    /**
     * Device-user counterpart of loadSensorUsers that reads users_<id>; it never returns null.
     */
    private ArrayList loadUsers(String deviceId) {
        ArrayList userInfoList = new ArrayList();
        try {
            FileInputStream fis = context.openFileInput("users_" + deviceId);
            ObjectInputStream ois = new ObjectInputStream(fis);
            userInfoList = (ArrayList<Member>) ois.readObject();
            users.put(deviceId, userInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoList;
    }

    private String queryNickname(String phone) {
        return ContactUtils.getContactNameByPhone(context, phone);
    }

    /**
     * Returns the singleton and creates it on the first call, which needs a non-null context or
     * gets null back. Later calls ignore the context argument.
     */
    public static DeviceManager getInstance(Context context) {
        if (instance == null) {
            if (context != null)
                instance = new DeviceManager(context);
            else
                return null;
        }

        return instance;
    }

    public void markChanged() {
        pendingChanges++;
    }

    /**
     * Tells whether anything was counted since the last call, and resets the count either way.
     * After three markChanged calls it returns true once, then false.
     */
    public boolean consumePendingChange() {
        boolean hasChanged = false;
        if (pendingChanges > 0) {
            pendingChanges = 0;
            hasChanged = true;
        } else {
            pendingChanges = 0;
        }
        return hasChanged;
    }

    /**
     * Rebuilds the device-user list in server order. When a server user's id matches a cached
     * Member, that cached object takes the server fields in place and is reused, so its local nick
     * survives. A server user with no match takes its nick from the contacts. Cached users missing
     * from the server are dropped: server [A, C] with cache [A, B] gives [cached A, new C].
     */
    public ArrayList mergeUsers(List users, List userInfoList) {
        ArrayList result = new ArrayList();
        boolean foundOld = false;

        // A null or empty server list yields an empty list, not the cache.
        if (users == null || users.size() == 0) {
            return result;
        }

        // Any exception, for example from a null cached list, ends the merge without a trace and
        // returns what was built so far.
        try {
            for (Member user : (List<Member>) users) {
                foundOld = false;
                for (Member userDevice : (List<Member>) userInfoList) {
                    if (TextUtils.equals(userDevice.id, user.id)) {
                        userDevice.status = user.status;
                        userDevice.age = user.age;
                        userDevice.role = user.role;
                        userDevice.flags = user.flags;
                        userDevice.deviceName = user.deviceName;
                        userDevice.lastSeen = user.lastSeen;
                        userDevice.joinTime = user.joinTime;
                        userDevice.count = user.count;

                        foundOld = true;
                        result.add(userDevice);
                        break;
                    }
                }
                if (!foundOld) {
                    user.nick = queryNickname(user.id);
                    result.add(user);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Sensor counterpart of mergeUsers that copies only status and age onto a matching cached
     * Member. While it scans for a match, each non-matching cached user with role 1 also copies
     * its nick onto the first entry already in result. A null server list throws inside the try,
     * which gives an empty result.
     */
    protected ArrayList mergeSensorUsers(List infos, List list,
                                         boolean isMasterSensor) {
        ArrayList result = new ArrayList();
        boolean isNew = true;
        try {
            for (Member info : (List<Member>) infos) {
                isNew = true;
                for (Member user : (List<Member>) list) {
                    if (TextUtils.equals(user.id, info.id)) {
                        user.status = info.status;
                        user.age = info.age;
                        isNew = false;
                        result.add(user);

                        break;
                    } else {
                        if (user.role == 1 && !result.isEmpty()) {
                            ((Member) result.get(0)).nick = user.nick;
                        }
                    }
                }
                if (isNew) {
                    info.nick = queryNickname(info.id);
                    result.add(info);
                }

            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns only what is cached, and null for a device never loaded; unlike getSensorUsers, it
     * never reads the file.
     */
    public synchronized ArrayList getSensorUserList(String deviceId) {
        if (sensorUsers.containsKey(deviceId)) {
            return (ArrayList) sensorUsers.get(deviceId);
        }
        return null;
    }

    public synchronized ArrayList getUserList(String deviceId) {
        if (users.containsKey(deviceId)) {
            return (ArrayList) users.get(deviceId);
        }
        return null;
    }

    /**
     * Returns the cached list or loads users_<id>. Because loadUsers always returns a list, the
     * result is never null.
     */
    public synchronized List getUsers(String deviceId) {
        List list = (List) users.get(deviceId);
        if (list == null) {
            list = loadUsers(deviceId);
        }
        return list;
    }

    public synchronized List getSensorUsers(String deviceId) {
        List list = (List) sensorUsers.get(deviceId);
        if (list == null) {
            list = loadSensorUsers(deviceId);
        }
        return list;
    }

    /**
     * Replaces only an existing entry: an unknown id is ignored, and nothing is written to file.
     */
    public synchronized void updateUsers(String deviceId, ArrayList newList) {
        if (users.containsKey(deviceId)) {
            users.remove(deviceId);
            users.put(deviceId, newList);
        }
    }

    public synchronized void updateSensorUsers(String deviceId,
                                  ArrayList newList) {
        if (sensorUsers.containsKey(deviceId)) {
            sensorUsers.remove(deviceId);
            sensorUsers.put(deviceId, newList);
        }
    }

    /**
     * Resolves a display name in this order: the first cached entry with this id and a non-empty
     * nick, then the contact name for the phone, then the self string when phone equals the
     * AccountUtils user name. Last comes the phone from index 7 on, so an 11-digit number keeps
     * its last four digits.
     */
    public synchronized String getUserName(String deviceId, String phone) {
        String name = "";
        List userInfoList = (List) users.get(deviceId);
        if (userInfoList != null) {
            for (Member user : (List<Member>) userInfoList) {
                if (TextUtils.equals(phone, user.id)) {
                    if (!TextUtils.isEmpty(user.nick)) {
                        name = user.nick;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = queryNickname(phone); // query local contact DB
        }
        if (TextUtils.isEmpty(name)) {
            if (TextUtils.equals(phone, AccountUtils.getUserName(context))) {
                name = context.getString(R.string.self);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = phone.substring(7);
        }
        return name;
    }

    /**
     * Renames the account in every cached sensor and device list; a change writes the list to its
     * file and counts as a pending change.
     */
    public synchronized void updateUserName(String accountName, String newName) {
        boolean changed = false;
        for (String device : (Set<String>) sensorUsers.keySet()) {
            for (Member user : (ArrayList<Member>) sensorUsers
                    .get(device)) {
                if (TextUtils.equals(accountName, user.id)
                        && !TextUtils.equals(user.nick, newName)) {
                    user.nick = newName;
                    changed = true;
                }
            }

            // need save to local file
            if (changed) {
                saveSensorUsers(device);
                pendingChanges++;
            }
        }
        changed = false;
        for (String device : (Set<String>) users.keySet()) {
            for (Member user : (ArrayList<Member>) users
                    .get(device)) {
                if (TextUtils.equals(accountName, user.id)
                        && !TextUtils.equals(user.nick, newName)) {
                    user.nick = newName;
                    changed = true;
                }
            }

            if (changed) {
                saveUsers(device);
                pendingChanges++;
            }
        }
    }

    /**
     * Uses the same lookup chain as getUserName, over the cached sensor list.
     */
    public synchronized String getSensorUserName(String deviceId, String phone) {
        String name = "";
        List userInfoList = (List) sensorUsers.get(deviceId);
        if (userInfoList != null) {
            for (Member user : (List<Member>) userInfoList) {
                if (TextUtils.equals(phone, user.id)) {
                    if (!TextUtils.isEmpty(user.nick)) {
                        name = user.nick;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = queryNickname(phone); // query local contact DB
        }
        if (TextUtils.isEmpty(name)) {
            if (TextUtils.equals(phone, AccountUtils.getUserName(context))) {
                name = context.getString(R.string.self);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = phone.substring(7);
        }
        return name;
    }

    /**
     * Returns at once: an empty list for an empty id, otherwise the cached or file-loaded list,
     * while FetchDeviceUsersRunnable refreshes it on a new thread. The runnable gets this same
     * list, and its merge edits matching Member objects in place, so entries of the returned list
     * can change later.
     */
    public List fetchUsers(String deviceId, ResultCallback callback) {
        List result;
        if (TextUtils.isEmpty(deviceId)) {
            result = new ArrayList();
        } else {
            result = getUsers(deviceId);
            new Thread(new FetchDeviceUsersRunnable(this, deviceId, result, callback)).start();
            if (result == null) {
                result = new ArrayList();
            }
        }
        return result;
    }

    /**
     * Sensor counterpart of fetchUsers; isMaster makes AppUtils call the master or the slave
     * server method.
     */
    public List fetchSensorUsers(String deviceId, boolean isMaster,
                                 ResultCallback callback) {
        List result;
        if (TextUtils.isEmpty(deviceId)) {
            result = new ArrayList();
        } else {
            result = getSensorUsers(deviceId);
            new Thread(new AppUtils(this, isMaster, deviceId, result, callback))
                    .start();
            if (result == null) {
                result = new ArrayList();
            }
        }
        return result;
    }

}
