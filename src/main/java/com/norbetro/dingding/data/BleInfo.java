/*
 * Serializable record of one lock's BLE key and state. It groups identity fields (uuid, id, name,
 * address), credentials (token, secret, key), permission status with a begin and end time, and
 * scan-time values such as signal, index and lastSeen. It holds no logic: public fields can be set
 * directly or through their setters, while the private fields are reachable only through the
 * setters and getters shown.
 */
package com.norbetro.dingding.data;

import java.io.Serializable;

/**
 * Being Serializable, every non-transient field belongs to the stored form, so renaming or
 * retyping one can make objects stored earlier unreadable.
 */
public class BleInfo implements Serializable {
    public String uuid;
    public String token;
    public String secret;
    public int status;
    public int id;
    public int operation;
    public int permissionState;
    private int bleState;
    private int permissionStatus;
    private long permissionBegin;
    private long permissionEnd;
    private long modifyTime;
    private int threshold;

    public String name;
    public String address;
    private long createTime;
    private long updateTime;

    public int state;

    public int type;
    public String key;

    public int mode;
    public int level;

    public int operationStage;
    public int signal;
    public int index;

    private int retry;
    private long lastSeen;

    /**
     * lastSeen is private and is read and written only through this getter and setLastSeen.
     */
    public long getLastSeen() {
        return lastSeen;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    /**
     * Writes operationStage, not the operation field, despite the parameter's name.
     */
    public void setOperationStage(int operation) {
        operationStage = operation;
    }

    public void setCreateTime(long time) {
        createTime = time;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAddress() {
        return address;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setUpdateTime(long time) {
        updateTime = time;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUuid() {
        return uuid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setPermissionState(int permissionState) {
        this.permissionState = permissionState;
    }

    public void setPermissionBegin(long permissionBegin) {
        this.permissionBegin = permissionBegin;
    }

    public void setPermissionEnd(long permissionEnd) {
        this.permissionEnd = permissionEnd;
    }

    public void setPermissionStatus(int permissionStatus) {
        this.permissionStatus = permissionStatus;
    }

    public void setBleState(int bleState) {
        this.bleState = bleState;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * modifyTime is one of the few private fields with both a getter and a setter.
     */
    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
