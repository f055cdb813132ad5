/*
 * Builds and checks the 8-byte frame header around a payload: a magic byte, a flag byte, a 2-byte
 * payload length, a 2-byte CRC16 of the payload and a 2-byte sequence number. Outgoing sequence
 * numbers come from one static counter shared by all wrapped frames.
 */
package com.norbetro.ble.protocol;

import android.util.Log;

public class FrameL1 {
    /**
     * Advanced once per wrapped frame; ack frames reuse the peer's sequence id and leave it
     * unchanged.
     */
    private static int sendSeq = 0;

    public static byte[] buildAckFrame(int i, boolean z) {
        byte[] bArr = new byte[8];
        // -85 is the signed form of the byte 171 that parseFrame checks.
        bArr[0] = -85;
        bArr[1] = 8;
        byte[] seqBytes = ByteUtil.shortToBytes(i);
        // Only the sequence field is filled; the length and CRC fields stay zero because an ack
        // carries no payload.
        System.arraycopy(seqBytes, 0, bArr, 6, 2);
        return bArr;
    }

    public static byte[] wrapFrame(byte[] bArr) {
        int length = bArr.length;
        byte[] bArr2 = new byte[(length + 8)];
        bArr2[0] = -85;
        bArr2[1] = 0;
        System.arraycopy(ByteUtil.shortToBytes(length), 0, bArr2, 2, 2);
        System.arraycopy(ByteUtil.shortToBytes(Crc16.crc16(bArr)), 0, bArr2, 4, 2);
        System.arraycopy(ByteUtil.shortToBytes(sendSeq), 0, bArr2, 6, 2);
        sendSeq++;
        System.arraycopy(bArr, 0, bArr2, 8, length);
        return bArr2;
    }

    public static BleMessage parseFrame(byte[] bArr) {
        if (bArr == null || bArr.length < 8) {
            return null;
        }
        if ((bArr[0] & 255) != 171) {
            Log.w("StackL1", "StackL1 parseMsg magic error");
            return null;
        } else if (((bArr[1] & 255) >> 3 & 1) == 1) {
            return new AckCommand();
        } else {
            BleCommand bleCommand = new BleCommand();
            int payloadLength = ByteUtil.bytesToShort(bArr[2], bArr[3]);
            // The header length must match exactly, e.g. a declared length of 3 requires an
            // 11-byte array.
            if (payloadLength + 8 != bArr.length) {
                Log.w("StackL1", "StackL2 parseMsg len error, header len=" + payloadLength + " data len=" + (bArr.length - 8));
                return null;
            }
            byte[] bArr2 = new byte[payloadLength];
            System.arraycopy(bArr, 8, bArr2, 0, payloadLength);
            int crcIn = ByteUtil.bytesToShort(bArr[4], bArr[5]);
            int crc16 = Crc16.crc16(bArr2);
            if (crcIn != crc16) {
                Log.w("StackL1", "StackL2 parseMsg crc error, crcIn=" + crcIn + " crcCalculate=" + crc16);
                return null;
            }
            bleCommand.payload = bArr2;
            bleCommand.seqId = ByteUtil.bytesToShort(bArr[6], bArr[7]);
            return bleCommand;
        }
    }
}
