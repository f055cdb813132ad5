/*
 * One entry of a password-history list. It records when an event happened, its id, and the source
 * that produced it by number, id and name, plus a free-text note. Values come from the
 * constructors or setters.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;

public class PwdHistoryRecord implements Serializable {
	private String sourceName;
	private String note;

	private long eventTime;
	private int eventId;
	private int source;
	private int sourceId;

	public PwdHistoryRecord() {
		super();
	}

	/**
	 * Sets only the time and event id. The source fields and note stay 0 or null until their
	 * setters run.
	 */
	public PwdHistoryRecord(long eventTime, int eventId) {
		super();
		this.eventTime = eventTime;
		this.eventId = eventId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public String getNote() {
		return note;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public long getEventTime() {
		return eventTime;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getEventId() {
		return eventId;
	}

	public int getSource() {
		return source;
	}

	/**
	 * Returns sourceName as stored, the same value as getSourceName, so it is null until
	 * setSourceName is called.
	 */
	public String getSourceLabel() {
		return sourceName;
	}
	
    /**
     * Includes sourceId, which has no getter, but leaves out the note.
     */
    @Override
    public String toString() {
        return "PwdHistoryModel [eventTime=" + eventTime + ", eventid="
                + eventId + ", source=" + source + ", sourceid=" + sourceId
                + ", source_name=" + sourceName + "]";
    }
}
