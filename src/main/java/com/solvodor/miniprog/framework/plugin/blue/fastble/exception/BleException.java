/*
 * A checked exception whose message tells why a Bluetooth operation failed.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.exception;

/** Why a Bluetooth operation failed. */
public class BleException extends Exception {
    public BleException(String message) {
        super(message);
    }
}
