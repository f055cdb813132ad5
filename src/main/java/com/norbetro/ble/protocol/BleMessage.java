/*
 * Common base that holds the message type and sequence id of every message.
 */
package com.norbetro.ble.protocol;

public abstract class BleMessage {
    public int msgType;
    public int seqId;

    public BleMessage() {
    }

    public BleMessage(int i) {
        this.seqId = i;
    }
}
