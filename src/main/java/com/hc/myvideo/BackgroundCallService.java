/*
 * A service that is only bound: onBind always hands out the same plain Binder, which has no
 * methods and only keeps the binding alive.
 */
package com.hc.myvideo;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by the meeting screen for as long as it holds the call, so that the process keeps running
 * while the call is in the background; stopped when the screen ends the call.
 */
public class BackgroundCallService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
