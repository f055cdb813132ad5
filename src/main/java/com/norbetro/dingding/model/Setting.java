/*
 * Plain holder of a text and a count that starts at zero.
 */
package com.norbetro.dingding.model;

public class Setting {
    public String text;
    public int count = 0;

    public Setting() {
    }
}
