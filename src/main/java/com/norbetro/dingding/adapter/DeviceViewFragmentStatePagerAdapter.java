/*
 * Serves ViewPager pages straight from a fragment list that it shares with its host.
 */
package com.norbetro.dingding.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of MainControlActivity: one DeviceViewFragment per device, taken from the activity's
 * fragment list, which it changes before calling notifyDataSetChanged.
 */
public class DeviceViewFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
	private final ArrayList<Fragment> fragments;

	public DeviceViewFragmentStatePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		// The list is held by reference, so fragments the host adds or removes are seen here once
		// notifyDataSetChanged runs; getCount and getItem read the list as it is at that moment.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/** The list may have been rebuilt, so every page is created again. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
