/*
 * Converts ints to big-endian byte arrays of two or four bytes, and two bytes back to an unsigned
 * 16-bit int.
 */
package com.norbetro.ble.protocol;

/**
 * Integer and byte-array conversions of the BLE frames and TLVs, most significant byte first.
 */
public class ByteUtil {
    public static byte[] shortToBytes(int value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    public static int bytesToShort(byte high, byte low) {
        // Masking with 255 keeps negative bytes unsigned, so the bytes 0xFF, 0x10 give 65296
        // rather than a negative value.
        return ((high & 255) << 8) | (low & 255);
    }

    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
