package com.norbetro.dingding.ui.lib;

import android.app.Dialog;
import android.content.Context;

/**
 * A simple dialog showing a loading animation.
 */
public class LoadingDialog extends Dialog {

	/**
	 * @param theme
	 *            the theme to apply to this dialog
	 */
	public LoadingDialog(Context context, int theme) {
		// The theme sets the window style; DialogBuilder adds the content.
		super(context, theme);
	}
}
