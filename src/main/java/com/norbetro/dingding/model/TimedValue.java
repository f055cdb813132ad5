/*
 * Mutable count paired with a timestamp and an optional label.
 */
package com.norbetro.dingding.model;

public class TimedValue {
	private int count;
	private long timestamp;
	private String label;

	public TimedValue() {
		super();
	}

	/**
	 * Takes count first and then timestamp, the reverse of TimestampedCount. label stays null.
	 */
	public TimedValue(int count, long timestamp) {
		super();
		this.count = count;
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}


	public void setLabel(String label) {
		this.label = label;
	}

	public int getCount() {
		return count;
	}

	public String getLabel() {
		return label;
	}
}
