/*
 * Stores the logged-in account in a private preferences file: the user name, the access token and
 * a nickname keyed by that user name. Every write uses commit. The app counts as logged in only
 * while both the user name and the token are non-empty. All the clearing methods remove only the
 * token, and logout also removes the current user's nickname, so the user name survives every form
 * of sign-out. Nickname calls build their key from the user name saved at the moment of the call,
 * so saveUserName must come before saveNickname for a new user.
 */
package com.norbetro.dingding.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.norbetro.dingding.R;

/**
 * The logged-in account: user name (the phone number used to log in and to sign requests), access
 * token and nickname, kept in the "account" preferences. The nickname is kept per user name.
 */
public class AccountUtils {
	/**
	 * This file is separate from the "config" file of CommonUtils, so clearing the session here
	 * leaves those settings in place.
	 */
	private static final String PREFS_NAME = "account";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	/**
	 * Never used as a key on its own: it is appended to the user name, so user "alice" gets
	 * "alicenickname", and with no user saved the key is plain "nickname".
	 */
	private static final String KEY_NICKNAME = "nickname";

	/** Shortest and longest login password accepted. */
	private static final int PASSWORD_MIN_LENGTH = 6;
	private static final int PASSWORD_MAX_LENGTH = 16;

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getUserName(Context context) {
		// Gives "" rather than null when nothing is saved, so callers test it with
		// TextUtils.isEmpty.
		return getPreferences(context).getString(KEY_USER_NAME, "");
	}

	/** The account shown to the user: its login name. */
	public static String getAccount(Context context) {
		return getUserName(context);
	}

	public static void saveUserName(Context context, String userName) {
		getPreferences(context).edit().putString(KEY_USER_NAME, userName).commit();
	}

	public static String getAccessToken(Context context) {
		return getPreferences(context).getString(KEY_ACCESS_TOKEN, "");
	}

	public static void saveAccessToken(Context context, String accessToken) {
		getPreferences(context).edit().putString(KEY_ACCESS_TOKEN, accessToken).commit();
	}

	/** The nickname of the current user, "" when none is saved. */
	public static String getNickname(Context context) {
		// Which nickname comes back depends on the user name saved now; saving a different user
		// name switches to that user's nickname without touching the old one.
		return getPreferences(context).getString(getUserName(context) + KEY_NICKNAME, "");
	}

	public static void saveNickname(Context context, String nickname) {
		// Goes under the user name saved at this moment, so call saveUserName first when a new
		// user logs in.
		getPreferences(context).edit().putString(getUserName(context) + KEY_NICKNAME, nickname).commit();
	}

	/** Logged in when both a user name and an access token are saved. */
	public static boolean isLoggedIn(Context context) {
		// Removing only the token, as every clear method does, is enough to make this false while
		// the name is kept.
		return !TextUtils.isEmpty(getUserName(context))
				&& !TextUtils.isEmpty(getAccessToken(context));
	}

	/**
	 * Drops the session (the server said the token expired or the login was taken). The user name
	 * stays, so the login screen and the per-user settings keep it.
	 */
	public static void clearAccessToken(Context context) {
		getPreferences(context).edit().remove(KEY_ACCESS_TOKEN).commit();
	}

	/** Drops the session before a new login; same as clearAccessToken. */
	public static void clearAccount(Context context) {
		clearAccessToken(context);
	}

	/** Drops the session after a lost login; same as clearAccessToken. */
	public static void clearLoginState(Context context) {
		clearAccessToken(context);
	}

	/**
	 * Clears the local user data on logout: the access token and the nickname. The user name stays
	 * (callers still build per-user keys from it after logout).
	 */
	public static void logout(Context context) {
		// Both removals are committed in one edit, and the nickname key is computed from the user
		// name, which is still present because it is not removed here.
		getPreferences(context).edit().remove(KEY_ACCESS_TOKEN)
				.remove(getUserName(context) + KEY_NICKNAME).commit();
	}

	/**
	 * Checks a new login password: not empty and 6 to 16 characters. Shows a toast and returns false
	 * when it fails.
	 */
	public static boolean validatePassword(Context context, String password) {
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(context, R.string.toast_input_pwd_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Counts Java chars, so "abc12" (5) fails, "abc123" (6) passes and a 17-character password
		// fails with the length toast.
		if (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
			Toast.makeText(context, R.string.toast_pwd_length_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** Same check as validatePassword. */
	public static boolean checkPasswordAndShowHint(Context context, String password) {
		return validatePassword(context, password);
	}
}
