/*
 * Hashes a byte array with MD5 and renders the 16-byte digest as hex text.
 */
package com.norbetro.common.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex strings.
 */
public class Md5Util {

	/**
	 * Returns the MD5 of data as 32 hex digits, upper case when upperCase is set, otherwise lower
	 * case.
	 */
	public static String md5Hex(byte[] data, boolean upperCase) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		byte[] hash = digest.digest(data);
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// For a Byte argument, %02x prints the unsigned two-digit value, zero-padded, so 16
			// digest bytes always give 32 characters; a byte 0x0A becomes "0a" or "0A".
			hex.append(String.format(upperCase ? "%02X" : "%02x", b));
		}
		return hex.toString();
	}
}
