/*
 * Holds a lock's four state codes, which Locker.parseDeviceInfo fills from the "states" JSON
 * object.
 */
package com.norbetro.dingding.device;

import java.io.Serializable;

public class LockStates implements Serializable {
    final Locker locker;
    public int door;
    public int hardLock;
    public int rvsLock;
    public int switchState;

    public LockStates(Locker locker) {
        this.locker = locker;
    }

}
