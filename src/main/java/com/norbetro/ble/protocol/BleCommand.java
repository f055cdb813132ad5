/*
 * Command message of type 2 carrying a command id and a raw payload, plus a factory that turns a
 * decoded command id, parameter map and sequence id into a StatusCommand or UuidCommand.
 */
package com.norbetro.ble.protocol;

import android.util.Log;

import java.util.HashMap;

public class BleCommand extends BleMessage {
    public int cmdId;
    public byte[] payload;

    public BleCommand() {
        this.msgType = 2;
    }

    public BleCommand(int i) {
        super(i);
        this.msgType = 2;
    }

    public static BleCommand createCommand(int i, HashMap<Integer, byte[]> hashMap, int i2) {
        Log.d("BleCommand", "parseCommand: cmdid=" + i + " seqId=" + i2);
        BleCommand bleCommand = null;
        // Ids other than 4 and 5 match no case and yield null, so callers must handle a null
        // result.
        switch (i) {
            case 4:
                bleCommand = new StatusCommand(i2, hashMap);
                break;
            case 5:
                bleCommand = new UuidCommand(i2, hashMap);
                break;
        }
        return bleCommand;
    }
}
