/*
 * Encodes and decodes the command layer inside a frame payload. That layer is a 2-byte header
 * whose first byte is the command id, followed by key/length/value parameters. Decoding collects
 * the parameters into a map for BleCommand.createCommand, and encoding writes the fixed-layout
 * query and unlock commands.
 */
package com.norbetro.ble.protocol;

import android.annotation.SuppressLint;
import android.util.Log;

import com.norbetro.dingding.util.StringUtils;

import java.util.HashMap;

@SuppressLint({"UseSparseArrays"})
public class StackL2 {
    public static BleCommand parseL2(BleCommand bleCommand) {
        Log.d("StackL2", "StackL2 parseCmd");
        byte[] bArr2 = bleCommand.payload;
        // A payload shorter than the 2-byte header yields null rather than a command.
        if (bArr2 == null || bArr2.length < 2) {
            return null;
        }
        int cmdId = bArr2[0] & 255;
        HashMap hashMap = new HashMap();
        // Parameters start after the header; the second header byte is never read.
        int i2 = 2;
        try {
            // Parameters are encoded as key(1) + length(2) + value
            while (bArr2.length - i2 > 0) {
                int key = bArr2[i2] & 255;
                int length = ByteUtil.bytesToShort(bArr2[i2 + 1], bArr2[i2 + 2]);
                byte[] bArr3 = new byte[length];
                System.arraycopy(bArr2, i2 + 3, bArr3, 0, length);
                Log.d("StackL2", "parseCmd: key=" + key + " len=" + length + " value=" + StringUtils.bytesToHex(bArr3));
                hashMap.put(Integer.valueOf(key), bArr3);
                // E.g. key 1 with length 1 takes 4 bytes, moving i2 from 2 to 6.
                i2 += length + 3;
            }
        } catch (Exception e) {
            Log.w("StackL2", "parse params error: " + e);
        }
        return BleCommand.createCommand(cmdId, hashMap, bleCommand.seqId);
    }

    public static byte[] buildQueryCmd() {
        // Uses command id 5, the same id that createCommand maps to UuidCommand; the query carries
        // no parameters.
        byte[] cmdHeader = cmdHeader(5);
        byte[] bArr = new byte[2];
        System.arraycopy(cmdHeader, 0, bArr, 0, 2);
        return bArr;
    }

    private static byte[] cmdHeader(int i) {
        byte[] bArr = new byte[2];
        bArr[0] = (byte) i;
        return bArr;
    }

    public static byte[] buildUnlockCmd(int i, byte[] bArr, long j) {
        byte[] cmdHeader = cmdHeader(4);
        // Array length is (header:2 + timestamp:7 + lock id:5 + auth token:35) = 49
        byte[] bArr2 = new byte[49];
        System.arraycopy(cmdHeader, 0, bArr2, 0, 2);

        // add timestamp (key=3):
        bArr2[2] = 3;
        System.arraycopy(ByteUtil.shortToBytes(4), 0, bArr2, 3, 2);
        // The seconds are narrowed to int to fit the 4-byte value.
        byte[] timeBytes = ByteUtil.intToBytes((int) j);
        System.arraycopy(timeBytes, 0, bArr2, 5, timeBytes.length);

        // add lock id (key=5):
        bArr2[9] = 5;
        System.arraycopy(ByteUtil.shortToBytes(2), 0, bArr2, 10, 2);
        byte[] idBytes = ByteUtil.shortToBytes(i);
        System.arraycopy(idBytes, 0, bArr2, 12, idBytes.length);

        // add auth token (key=4):
        bArr2[14] = 4;
        System.arraycopy(ByteUtil.shortToBytes(32), 0, bArr2, 15, 2);
        // A null token leaves the 32 value bytes as zero.
        if (bArr != null) {
            System.arraycopy(bArr, 0, bArr2, 17, bArr.length);
        }
        Log.d("StackL2", "constructL2Unlock: " + StringUtils.bytesToHex(bArr2));
        return bArr2;
    }
}
