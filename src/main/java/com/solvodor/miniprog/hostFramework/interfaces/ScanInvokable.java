/*
 * Declares how a scan is started from an Activity, with its result received through
 * onActivityResult.
 */
package com.solvodor.miniprog.hostFramework.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.solvodor.miniprog.hostFramework.listener.NTScanListener;

public interface ScanInvokable {

    void start(Activity activity, final NTScanListener listener);

    /**
     * Has the same parameters as Activity.onActivityResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
