/*
 * Holds one process-wide synchronized map of countdown entries keyed by integer id. getInstance
 * creates the map lazily, and every caller shares it.
 */
package com.norbetro.dingding;

import java.util.Map;
import java.util.Collections;
import java.util.HashMap;

import com.norbetro.dingding.model.TimestampedCount;

/**
 * Countdowns of pending deletions (passwords, authorized users), keyed by password id or member
 * sort. Each entry holds the start time and the seconds left.
 */
public class EntryRegistry {
	private static EntryRegistry instance;

	private final Map<Integer, TimestampedCount> entries = Collections.synchronizedMap(new HashMap<Integer, TimestampedCount>());

	public static synchronized EntryRegistry getInstance() {
		if (instance == null) {
			instance = new EntryRegistry();
		}
		return instance;
	}

	public TimestampedCount getEntry(Integer id) {
		return entries.get(id);
	}

	public void putEntry(Integer id, TimestampedCount entry) {
		entries.put(id, entry);
	}

	/** Sets the count of an existing entry; its start time stays. */
	public void setEntryValue(Integer id, int count) {
		TimestampedCount entry = entries.get(id);
		if (entry != null) {
			entry.setCount(count);
		}
	}

	public void removeEntry(Integer id) {
		entries.remove(id);
	}

	/**
	 * Returns the live map field itself, so changes made through it are seen by all callers;
	 * iterating it needs a synchronized block on the map, as Collections.synchronizedMap requires.
	 */
	public Map<Integer, TimestampedCount> getEntries() {
		return entries;
	}
}
