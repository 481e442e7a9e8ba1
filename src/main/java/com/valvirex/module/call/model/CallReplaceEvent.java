/*
 * Immutable: the public final fields are set once in the constructor, so a receiver reads them
 * directly and cannot change them.
 */
package com.valvirex.module.call.model;

/**
 * The engine moved a call to a new index (a transfer): the old index, the new one and its remote
 * URI.
 */
public class CallReplaceEvent {
    public final int oldCallIndex;
    public final int callIndex;
    public final String remoteUri;

    public CallReplaceEvent(int oldCallIndex, int callIndex, String remoteUri) {
        this.oldCallIndex = oldCallIndex;
        this.callIndex = callIndex;
        this.remoteUri = remoteUri;
    }
}
