/*
 * Parcelable creator for SavedState: it rebuilds one through the Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.norbetro.dingding.ui.lib;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator<SavedState> {
	@Override
	public SavedState createFromParcel(Parcel in) {
		return new SavedState(in);
	}

	@Override
	public SavedState[] newArray(int size) {
		return new SavedState[size];
	}
}
