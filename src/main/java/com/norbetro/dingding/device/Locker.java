/*
 * Models a lock device on top of DeviceInfoBase. It always starts with type code "102" and adds
 * state codes, password and log lists, and an enabled flag. parseDeviceInfo runs the base parsing
 * first and reads the optional "states" object only if that succeeds.
 */
package com.norbetro.dingding.device;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Locker extends DeviceInfoBase {
    /**
     * LockStates refers back to this lock and is Serializable, so both are written together when
     * the manager saves its lockers list.
     */
    private LockStates states = new LockStates(this);
    private ArrayList passwords = new ArrayList();
    private ArrayList logs = new ArrayList();
    private boolean enabled = true;

    public Locker() {
        setType("102");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ArrayList getLogs() {
        return logs;
    }

    public ArrayList getPasswords() {
        return passwords;
    }
    
    @Override
    public boolean parseDeviceInfo(JSONObject jDev, JSONObject statusObj) {
        boolean bOk = super.parseDeviceInfo(jDev, statusObj);
        if (bOk) {
            try {
                // Every key is optional, and a missing key keeps the previous value, which is 0 on
                // a new lock. A value that is not an int throws JSONException, and the parse then
                // returns false, although fields read before the error stay set.
                if (jDev.has("states")) {
                    JSONObject stateObj = jDev.getJSONObject("states");
                    if (stateObj != null) {
                        if (stateObj.has("door")) {
                            this.states.door = stateObj.getInt("door");
                        }
                        if (stateObj.has("hardlock")) {
                            this.states.hardLock = stateObj.getInt("hardlock");
                        }
                        if (stateObj.has("rvslock")) {
                            this.states.rvsLock = stateObj.getInt("rvslock");
                        }
                        if (stateObj.has("switch")) {
                            this.states.switchState = stateObj.getInt("switch");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                bOk = false;
            }
        }
        return bOk;
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
