/*
 * Plain serializable record of a named event with its type and time.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;

public class EventRecord implements Serializable {
  public String name;
  public int type;
  public long timestamp;

  public EventRecord() {
  }
}
