/*
 * Holds the int arrays passed to obtainStyledAttributes; each position in an array is the index
 * used to read that value back from the TypedArray.
 */
package com.norbetro.dingding;

/**
 * Attribute sets read with obtainStyledAttributes by the app's own views (the ids must stay in
 * ascending order, as aapt assigns them in declaration order in values/ui_account.xml).
 */
public final class StyleableAttrs {

	/** UISwitchButton: index 0 = width, index 1 = height. */
	public static final int[] SwitchButton = { R.attr.width, R.attr.height };

	private StyleableAttrs() {
	}
}
