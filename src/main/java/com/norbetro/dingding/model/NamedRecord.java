/*
 * Plain serializable pair of a name and a value, with a time.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;

public class NamedRecord implements Serializable {
  public String name;
  public String value;
  public long time;

  public NamedRecord() {
  }
}
