/*
 * Serves ViewPager pages from one of three fragment lists, chosen by pageType each time getItem or
 * getCount runs. A change of page type or a replaced list takes effect at the next
 * notifyDataSetChanged. Because getItemPosition always answers POSITION_NONE, every page is
 * recreated at that point.
 */
package com.norbetro.dingding.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norbetro.dingding.AppConstants;

import java.util.ArrayList;

/**
 * Pages of LockerViewActivityOld: the lock fragments, the gateway fragments or the sensor
 * fragments, whichever list belongs to the page type.
 */
public class LockerViewFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Starts on the first list with all three lists empty, so getCount is 0 until a list is set.
	 */
	private int pageType = AppConstants.STATUS_OFFLINE;
	private ArrayList<Fragment> firstList = new ArrayList<Fragment>();
	private ArrayList<Fragment> secondList = new ArrayList<Fragment>();
	private ArrayList<Fragment> thirdList = new ArrayList<Fragment>();

	public LockerViewFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public void setFirstList(ArrayList<Fragment> firstList) {
		this.firstList = firstList;
	}

	public void setSecondList(ArrayList<Fragment> secondList) {
		this.secondList = secondList;
	}

	public void setThirdList(ArrayList<Fragment> thirdList) {
		this.thirdList = thirdList;
	}

	private ArrayList<Fragment> currentList() {
		// STATUS_BUSY maps to the second list and STATUS_ONLINE to the third; every other type,
		// including STATUS_OFFLINE and STATUS_LOCKED, falls through to the first.
		if (pageType == AppConstants.STATUS_BUSY) {
			return secondList;
		} else if (pageType == AppConstants.STATUS_ONLINE) {
			return thirdList;
		}
		return firstList;
	}

	@Override
	public Fragment getItem(int position) {
		return currentList().get(position);
	}

	@Override
	public int getCount() {
		return currentList().size();
	}

	// The host replaces the fragment in its list and then calls notifyDataSetChanged, so every
	// page is rebuilt from the list.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
