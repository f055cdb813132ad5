/*
 * Shows the session-lost dialog, converts dp to pixels, shows and hides the soft keyboard, and
 * sizes a list inside a ScrollView. Several public names are aliases that delegate to one
 * implementation each, so a change in behavior belongs in showDialog, dipToPx or hideKeyboard. No
 * method keeps state.
 */
package com.norbetro.dingding.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

/**
 * Dialog, keyboard and size helpers.
 */
public class DialogUtil {

	/**
	 * Shows the "login expired / login taken" dialog with message. It cannot be cancelled; its OK
	 * button (LogoutClickListener) closes every screen, opens the login screen and stops push.
	 */
	public static void showDialog(Activity activity, String message) {
		// setCancelable(false) stops the back key and outside taps from closing the dialog, so OK
		// and its logout is the only way out.
		new AlertDialogBuilder(activity)
				.setTitle(R.string.title_hint)
				.setMessage(message)
				.setPositiveButton(R.string.ok, new LogoutClickListener(activity))
				.setCancelable(false)
				.create().show();
	}

	/** Same as showDialog. */
	public static void showHintDialog(Activity activity, String message) {
		showDialog(activity, message);
	}

	/** Same as showDialog. */
	public static void showMessage(Activity activity, String message) {
		showDialog(activity, message);
	}

	/** dp to whole pixels for the screen density of context. */
	public static int dipToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5, and 10 dp at density 2.0 gives 20.
		return (int) (dp * density + 0.5f);
	}

	/** Same as dipToPx. */
	public static int dpToPx(Context context, float dp) {
		return dipToPx(context, dp);
	}

	/** Same as dipToPx. */
	public static int dip2px(Context context, float dp) {
		return dipToPx(context, dp);
	}

	/** Hides the soft keyboard shown for view's window; a null view does nothing. */
	public static void hideKeyboard(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view does not need to hold focus.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Same as hideKeyboard. */
	public static void hideSoftInput(Context context, View view) {
		hideKeyboard(context, view);
	}

	/** Focuses view and shows the soft keyboard for it; a null view does nothing. */
	public static void showKeyboard(Context context, View view) {
		if (view == null) {
			return;
		}
		// Focus comes first because the keyboard attaches to the focused view; SHOW_IMPLICIT is a
		// request the system may decline.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Sets the height of a list placed inside a ScrollView to the sum of its rows and dividers, so
	 * that it shows every row.
	 */
	public static void fitListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, so every row is
			// measured without reusing views.
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus dividers between them: 3 rows of 40 px with 1 px dividers give 120 + 2 = 122.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
