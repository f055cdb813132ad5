/*
 * Finds the display name for a phone number through the contacts provider's phone lookup. It
 * returns null for empty input, no match or any error, and the cursor is always closed.
 */
package com.norbetro.dingding.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class ContactUtils {
	/**
	 * Display name of the local contact with this phone number, or null when there is none or the
	 * contacts cannot be read.
	 */
	public static String getContactNameByPhone(Context context, String phone) {
		if (context == null || TextUtils.isEmpty(phone)) {
			return null;
		}
		String name = null;
		Cursor cursor = null;
		try {
			// Uri.encode escapes characters such as '+' and spaces, so the number stays one path
			// segment.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
			cursor = context.getContentResolver().query(uri,
					new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
			// Only the first row is read, so a number saved under several contacts yields
			// whichever the provider lists first.
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			// Catches every Exception, including a SecurityException when contacts permission is
			// missing, so the caller just gets null.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}
}
