/*
 * Keeps one process-wide registry of countdown entries in three synchronized maps, separated by
 * key kind: Integer ids, String tags and String names. The same TimestampedCount objects are
 * handed to every caller, so a screen that is recreated can look up how far an earlier countdown
 * has run. Callers put an entry when an operation starts and then update its count through the set
 * methods, which only change entries that are already present.
 */
package com.norbetro.dingding;

import java.util.Map;
import java.util.Collections;
import java.util.HashMap;

import com.norbetro.dingding.model.TimestampedCount;

/**
 * Countdowns of pending operations, shared by the screens that show them. Each entry holds the
 * start time and the seconds left. Id entries are keyed by password id or member sort, tag
 * entries by device uuid (BLE key generation), named entries by uuid + "999" (admin password).
 */
public class CallbackRegistry {
	private static CallbackRegistry instance;

	/**
	 * Collections.synchronizedMap serialises each single call on these maps; a compound step such
	 * as get followed by setCount is not locked as one unit.
	 */
	private final Map<Integer, TimestampedCount> idEntries = Collections.synchronizedMap(new HashMap<Integer, TimestampedCount>());
	private final Map<String, TimestampedCount> tagEntries = Collections.synchronizedMap(new HashMap<String, TimestampedCount>());
	private final Map<String, TimestampedCount> namedEntries = Collections.synchronizedMap(new HashMap<String, TimestampedCount>());

	/**
	 * Creates the one instance lazily; the method lock stops two first callers from building two
	 * registries.
	 */
	public static synchronized CallbackRegistry getInstance() {
		if (instance == null) {
			instance = new CallbackRegistry();
		}
		return instance;
	}

	public TimestampedCount getIdEntry(Integer id) {
		return idEntries.get(id);
	}

	public void putIdEntry(Integer id, TimestampedCount entry) {
		idEntries.put(id, entry);
	}

	/** Sets the count of an existing entry; its start time stays. */
	public void setIdEntryValue(Integer id, int count) {
		TimestampedCount entry = idEntries.get(id);
		if (entry != null) {
			entry.setCount(count);
		}
	}

	public void removeIdEntry(Integer id) {
		idEntries.remove(id);
	}

	public TimestampedCount getTagEntry(String tag) {
		return tagEntries.get(tag);
	}

	public void putTagEntry(String tag, TimestampedCount entry) {
		tagEntries.put(tag, entry);
	}

	public void setTagEntryValue(String tag, int count) {
		TimestampedCount entry = tagEntries.get(tag);
		if (entry != null) {
			entry.setCount(count);
		}
	}

	public void removeTagEntry(String tag) {
		tagEntries.remove(tag);
	}

	public TimestampedCount getNamedEntry(String name) {
		return namedEntries.get(name);
	}

	public void putNamedEntry(String name, TimestampedCount entry) {
		namedEntries.put(name, entry);
	}

	public void setNamedEntryValue(String name, int count) {
		TimestampedCount entry = namedEntries.get(name);
		if (entry != null) {
			entry.setCount(count);
		}
	}
}
