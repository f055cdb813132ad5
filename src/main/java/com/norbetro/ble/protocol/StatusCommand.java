/*
 * Decodes a status reply with command id 4: the first byte of parameter key 1, read unsigned,
 * becomes status.
 */
package com.norbetro.ble.protocol;

import java.util.HashMap;

public class StatusCommand extends BleCommand {
    public int status = -1;

    public StatusCommand() {
        this.cmdId = 4;
    }

    public StatusCommand(int i, HashMap<Integer, byte[]> hashMap) {
        super(i);
        this.cmdId = 4;
        if (hashMap == null || !hashMap.containsKey(1)) {
            status = -1;
            return;
        }
        byte[] bArr = hashMap.get(1);
        // A null or empty value leaves status at its default of -1, as a missing key does.
        if (bArr != null && bArr.length > 0) {
            status = bArr[0] & 255;
        }
    }
}
