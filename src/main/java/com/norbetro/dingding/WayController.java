/*
 * Saves, checks and clears one gesture pattern per user. It hashes the cell sequence with SHA-1
 * and stores the hex digest in private SharedPreferences, keyed by user name. Every check resolves
 * the user through AccountUtils at call time, so it acts on whoever is logged in at that moment.
 * The many is-set style queries all answer the same question: whether a non-empty hash is stored
 * for that user.
 */
package com.norbetro.dingding;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.StringUtils;
import com.norbetro.way.view.PatternCell;

/**
 * Store of the gesture (pattern) password, one per account. Only a SHA-1 hash of the cell
 * sequence is kept, under the account's user name, in the "gesture_pattern" preferences.
 */
public class WayController {
	private static final String PREFS_NAME = "gesture_pattern";

	private final Context context;

	public WayController(Context context) {
		this.context = context;
	}

	/** Stores the pattern as the gesture password of user. */
	public void saveGesturePattern(List<PatternCell> pattern, String user) {
		// commit writes synchronously, so a check made right after saving sees the new value.
		getPrefs().edit().putString(user, patternToHash(pattern)).commit();
	}

	/** Whether the pattern equals the stored gesture password of the logged-in user. */
	public boolean checkPattern(List<PatternCell> pattern) {
		String stored = getPrefs().getString(currentUser(), null);
		// A null pattern hashes to null and a user with no entry reads null, so neither case can
		// match.
		return stored != null && stored.equals(patternToHash(pattern));
	}

	/** Whether the logged-in user has a gesture password, so the unlock screen can be shown. */
	public boolean isGesturePwdSet() {
		return !TextUtils.isEmpty(getPrefs().getString(currentUser(), null));
	}

	public boolean isGestureEnabled() {
		return isGesturePwdSet();
	}

	public boolean isGestureRequired() {
		return isGesturePwdSet();
	}

	public boolean isPatternSet() {
		return isGesturePwdSet();
	}

	public boolean isLocked() {
		return isGesturePwdSet();
	}

	public boolean shouldLock() {
		return isGesturePwdSet();
	}

	public boolean needsUnlock() {
		return isGesturePwdSet();
	}

	public boolean needsGestureUnlock() {
		return isGesturePwdSet();
	}

	/** The guide leads to creating a new pattern, so the old one is dropped. */
	public void onGuideFinished() {
		clearPattern();
	}

	/** On logout the gesture is switched off, so the stored pattern is dropped as well. */
	public void stop() {
		clearPattern();
	}

	private void clearPattern() {
		getPrefs().edit().remove(currentUser()).commit();
	}

	private String currentUser() {
		String user = AccountUtils.getUserName(context);
		// With no logged-in user the empty string becomes the key, so all such calls share one
		// entry.
		return user == null ? "" : user;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String patternToHash(List<PatternCell> pattern) {
		if (pattern == null) {
			return null;
		}
		byte[] cells = new byte[pattern.size()];
		for (int i = 0; i < pattern.size(); i++) {
			PatternCell cell = pattern.get(i);
			// Each cell becomes row * 3 + column; for example, row 1, column 2 gives 5. The order
			// of the cells is kept, so the same cells drawn in another order hash differently.
			cells[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			return StringUtils.bytesToHex(MessageDigest.getInstance("SHA-1").digest(cells));
		} catch (NoSuchAlgorithmException e) {
			return StringUtils.bytesToHex(cells);
		}
	}
}
