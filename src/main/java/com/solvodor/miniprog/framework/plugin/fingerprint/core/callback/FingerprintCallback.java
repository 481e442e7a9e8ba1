/*
 * Receives the outcome of an identification started through FingerprintManager.Identifier, which
 * maps each library event to one of these methods.
 */
package com.solvodor.miniprog.framework.plugin.fingerprint.core.callback;

/** The outcome of one fingerprint identification. */
public interface FingerprintCallback {
    /**
     * A finger matched.
     */
    void onSuccess();

    /** Too many fingers that didn't match. */
    void onFailure();

    /** The sensor is locked out. */
    void onLocked();

    /** A finger that didn't match, with code tries left (greater than 0). */
    void onError(int code);
}
