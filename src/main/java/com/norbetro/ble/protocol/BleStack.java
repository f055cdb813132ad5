/*
 * Ties the two protocol layers together. Incoming bytes first pass the FrameL1 framing checks,
 * then StackL2 decodes their parameters into typed commands. Outgoing query and unlock commands
 * are built by StackL2 and then framed by FrameL1. The unlock path derives a token that changes
 * with the time, from the device key, the secret and the uuid.
 */
package com.norbetro.ble.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.norbetro.common.crypto.AesUtil;
import com.norbetro.dingding.data.BleInfo;
import com.norbetro.dingding.util.StringUtils;

import java.util.Calendar;

public class BleStack {
    public static BleMessage parse(byte[] bArr) {
        Log.d("BleStack", "BleStack parse data: " + StringUtils.bytesToHex(bArr));
        BleMessage parseFrame = FrameL1.parseFrame(bArr);
        Log.d("BleStack", "BleStack parse StackL1 ok");
        if (parseFrame == null) {
            Log.d("BleStack", "BleStack parse L1 return null");
            return null;
        } else if (parseFrame.msgType == 1) {
            Log.d("BleStack", "BleStack commond BleMessage.MSG_TYPE_ACK");
            return new AckCommand();
        } else {
            Log.d("BleStack", "BleStack start parse StackL2");
            return StackL2.parseL2((BleCommand) parseFrame);
        }
    }

    public static byte[] buildQueryPacket() {
        return FrameL1.wrapFrame(StackL2.buildQueryCmd());
    }

    public static byte[] buildAckFrame(int seqId, boolean result) {
        return FrameL1.buildAckFrame(seqId, result);
    }

    public static byte[] buildUnlockPacket(BleInfo bleInfo) {
        if (bleInfo == null || TextUtils.isEmpty(bleInfo.token) || TextUtils.isEmpty(bleInfo.uuid)) {
            return null;
        }
        // Seconds since the epoch; this one value feeds both the auth token and the timestamp
        // parameter.
        long timeInMillis = Calendar.getInstance().getTimeInMillis() / 1000;
        // Only the uuid text from index 10 onward enters the token.
        byte[] makeAuthToken = makeAuthToken(bleInfo.token.getBytes(), bleInfo.secret, bleInfo.uuid.substring(10), timeInMillis);
        return FrameL1.wrapFrame(StackL2.buildUnlockCmd(bleInfo.id, makeAuthToken, timeInMillis));
    }

    public static byte[] makeAuthToken(byte[] bArr, String str, String str2, long j) {
        if (bArr == null) {
            Log.e("BleStack", "blekey is null");
            return null;
        } else if (bArr.length != 32) {
            Log.e("BleStack", "blekey is invalide, length=" + bArr.length);
            return null;
        } else {
            String str3 = "" + j;
            // The plaintext is the uuid tail followed by the decimal seconds, e.g. tail "ABC" with
            // 1234 gives "ABC1234".
            String str4 = str2 + str3;
            Log.e("YYY", "counter=" + str4);
            byte[] encryptEcb;
            try {
                encryptEcb = AesUtil.encryptEcb(str, str4.getBytes());
            } catch (Exception e) {
                Log.e("BleStack", "encryptEbc error: " + e);
                return null;
            }
            // XORs the first 32 bytes of the AES output with the 32-byte key in place; the
            // returned array keeps the cipher output's full length.
            for (int i = 0; i < bArr.length; i++) {
                encryptEcb[i] = (byte) (encryptEcb[i] ^ bArr[i]);
            }
            return encryptEcb;
        }
    }
}
