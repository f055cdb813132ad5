package com.norbetro.dingding.ui.lib;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state holding a year, month and day.
 */
class SavedState extends View.BaseSavedState {
    /**
     * The year
     */
    final int year;
    /**
     * The month
     */
    final int month;
    /**
     * The day
     */
    final int day;

    /**
     * @param superState The super state
     * @param year The year
     * @param month The month
     * @param day The day
     */
    SavedState(Parcelable superState, int year, int month, int day) {
        super(superState);
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Creator
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

    /**
     * Constructor called from {@link #CREATOR}
     */
    SavedState(Parcel in) {
        super(in);
        // Read in the order writeToParcel writes them: year, month, day.
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state goes first so the parcel constructor can read it back before the
        // fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
    }
}
