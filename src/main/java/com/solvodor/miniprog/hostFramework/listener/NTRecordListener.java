package com.solvodor.miniprog.hostFramework.listener;

/**
 * Recording callback; failure reports a string code and message, while success carries nothing.
 */
public interface NTRecordListener {

    void onSuccess();

    void onFailed(String code, String error);
}
