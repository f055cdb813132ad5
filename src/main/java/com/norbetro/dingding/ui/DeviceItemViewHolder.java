/*
 * Row holder that caches the name TextView so recycled rows skip lookups.
 */
package com.norbetro.dingding.ui;

import android.widget.TextView;

class DeviceItemViewHolder {
	TextView nameView;
}
