/*
 * String helpers for normalizing phone numbers and turning bytes into hex.
 */
package com.norbetro.dingding.util;

import android.text.TextUtils;

public class StringUtils {
	public static String normalizePhone(String phonenum) {
		if (TextUtils.isEmpty(phonenum)) {
			return "";
		}
		
    	String tmp = phonenum.replace("-", "").replace(" ", "");
    	
    	// 86 is stripped before +86 is checked. For example, 86-138 0000 becomes 1380000, and +86
    	// 138 becomes 138.
    	if (tmp.startsWith("86")) {
    		tmp = tmp.substring(2);
    	}
    	
    	if (tmp.startsWith("+86")) {
    		tmp = tmp.substring(3);
    	}
    	
    	return tmp;
    }
    
    /**
	 * byte数组->字符串
	 */
	public static String bytesToHex(byte[] array) {
		StringBuilder hexString = new StringBuilder();

		for (byte b : array) {
			// Each byte becomes two lowercase hex digits. Negative bytes are shown as their
			// unsigned value, so -1 gives ff.
			hexString.append(String.format("%1$02x", b));
		}

		return hexString.toString();
	}
}
