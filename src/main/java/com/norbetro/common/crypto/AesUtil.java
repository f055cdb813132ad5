/*
 * Encrypts byte arrays with AES in ECB or CBC mode. Both paths turn the key, and for CBC the iv,
 * into a 16-byte block through toBlock before they initialise the Cipher. Each path then returns
 * the padded ciphertext from a single doFinal call.
 */
package com.norbetro.common.crypto;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 encryption.
 *
 * Key rule (a server must apply the same one to decrypt): the key string is taken as its UTF-8
 * bytes, cut to 16 bytes if longer, or filled up to 16 bytes with 0x00 if shorter. The 19-char key of
 * RegistActivity/ResetPwdActivity thus uses its first 16 chars, and the 16-char key of
 * FindPwdActivity is used as it is. The CBC iv string (server SecretPrefix + 4-digit code) follows
 * the same rule.
 *
 * Both modes pad with PKCS5 (PKCS7 on 16-byte blocks), so the output is the input length rounded
 * up to the next multiple of 16 bytes, one whole block more when the input is already a multiple
 * of 16. A 20-byte BLE token plaintext thus gives 32 bytes.
 */
public class AesUtil {

	private static final int KEY_LENGTH = 16;

	/** AES/ECB/PKCS5Padding. */
	public static byte[] encryptEcb(String key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(toBlock(key), "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// The ECB path wraps every checked crypto failure in an unchecked exception, while
			// encryptCbc lets its failures reach the caller as a checked Exception.
			throw new IllegalStateException(e);
		}
	}

	/** AES/CBC/PKCS5Padding with the given iv. */
	public static byte[] encryptCbc(String key, String iv, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(toBlock(key), "AES"),
				new IvParameterSpec(toBlock(iv)));
		return cipher.doFinal(data);
	}

	/** The key rule above: UTF-8 bytes cut or 0x00-filled to 16 bytes. */
	private static byte[] toBlock(String text) {
		byte[] raw;
		try {
			raw = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		byte[] block = new byte[KEY_LENGTH];
		// Copying at most 16 bytes into a freshly allocated, zero-initialised array does both the
		// cut and the fill: a 5-byte key leaves bytes 5 to 15 as 0x00, and a 19-byte key loses its
		// last 3 bytes.
		System.arraycopy(raw, 0, block, 0, Math.min(raw.length, KEY_LENGTH));
		return block;
	}
}
