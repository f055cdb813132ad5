/*
 * Serializable count paired with the timestamp it belongs to.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;

public class TimestampedCount implements Serializable {
    private int count;
    private long timestamp;

    /**
     * Timestamp comes first, unlike TimedValue's constructor. Both values go through the setters.
     */
    public TimestampedCount(long timestamp, int count) {
        setCount(count);
        setTimestamp(timestamp);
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

    public int getCount() {
        return count;
    }
}
