/*
 * An immutable snapshot: the three values are fixed in the constructor and handed back unchanged,
 * with no checks, so null strings pass through as given.
 */
package com.valvirex.module.call.data;

/**
 * An incoming call as the engine offers it.
 */
public class CallInfo {
    private final String remoteURI;
    private final int callMode;
    private final String callState;

    public CallInfo(String remoteURI, int callMode, String callState) {
        this.remoteURI = remoteURI;
        this.callMode = callMode;
        this.callState = callState;
    }

    public String getRemoteURI() {
        return remoteURI;
    }

    public int getCallMode() {
        return callMode;
    }

    public String getCallState() {
        return callState;
    }
}
