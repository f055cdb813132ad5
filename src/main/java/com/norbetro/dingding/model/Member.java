/*
 * Serializable member of a device's user list, holding identity, role, status, time values and
 * counters. getDisplayName chooses the text shown for the member.
 */
package com.norbetro.dingding.model;

import android.text.TextUtils;

import com.norbetro.dingding.device.TimeRange;

import java.io.Serializable;

public class Member implements Serializable {
  public String id;
  public String avatar;
  public String nick;
  public String deviceName;
  
  public TimeRange command;

  public int role;
  public int status;
  public int flags;
  public int count;
  public int joinTime;
  public int sort;
  public int lastSeen;
  
  public int gender;
  public int age;
  
  public int extra;
  
  /**
   * Returns nick when non-empty, else the last four characters of id, so "abcdef12" gives "ef12".
   * An id of four or fewer characters is returned whole. With a null id the exception is caught
   * and null is returned.
   */
  public CharSequence getDisplayName() {
	  
	  CharSequence name;
	  if (!TextUtils.isEmpty(nick)) {
		  return nick;
	  } else {
		name = id;
		try {
			if (name.length() > 4) {
				name = id.substring(name.length() - 4);
			}
		} catch (Exception e) {
		}
		return name;
	  }
  }

  @Override public String toString() {
    return id + ": nick=" + nick + " status=" + status + " role=" + role;
  }
}
