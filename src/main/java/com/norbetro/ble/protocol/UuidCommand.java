/*
 * Decodes a uuid reply with command id 5: parameter key 1 gives a result code, and key 2 gives the
 * uuid text.
 */
package com.norbetro.ble.protocol;

import android.util.Log;

import com.norbetro.dingding.util.StringUtils;

import java.util.HashMap;

public class UuidCommand extends BleCommand {
    public int code;
    public String uuid;

    public UuidCommand() {
        this.cmdId = 5;
    }

    public UuidCommand(int i, HashMap<Integer, byte[]> hashMap) {
        super(i);
        this.cmdId = 5;
        if(hashMap != null) {
            if(hashMap.containsKey(1)) {
                byte[] bArr = hashMap.get(1);
                if(bArr != null && bArr.length > 0) {
                    // Read as a signed byte, so 0xFF gives -1, unlike the unsigned status in
                    // StatusCommand.
                    this.code = bArr[0];
                }
            }

            if (hashMap.containsKey(2)) {
                byte[] bArr = hashMap.get(2);
                if(bArr != null && bArr.length > 0) {
                    Log.d("BleCmdUuidRet", "uuid: " + StringUtils.bytesToHex(bArr));
                    // Decoded with the platform default charset; uuid stays null if key 2 is
                    // missing or empty.
                    this.uuid = new String(bArr);
                }
            }
        }
    }
}
