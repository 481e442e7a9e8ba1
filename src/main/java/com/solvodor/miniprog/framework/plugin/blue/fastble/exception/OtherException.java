/*
 * A BleException subtype that callers can tell apart from other failures by its type alone.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.exception;

/** A failure that is no timeout or GATT status: a missing device, characteristic or data. */
public class OtherException extends BleException {
    public OtherException(String message) {
        super(message);
    }
}
