/*
 * Message object for an acknowledgement, marked by message type 1.
 */
package com.norbetro.ble.protocol;

public class AckCommand extends BleMessage {
    public AckCommand() {
        this.msgType = 1;
    }
}
