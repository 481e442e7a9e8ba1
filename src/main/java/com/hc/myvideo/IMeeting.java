/*
 * Callback for a call's outcome: an id string on success, a message on failure.
 */
package com.hc.myvideo;

public interface IMeeting {
    void callSuccess(String confid);

    void callFail(String msg);
}
