/*
 * Requests runtime permissions through ActivityCompat and routes the answer to the one listener
 * waiting for it. request stores the listener and fires the system request with code 10101. The
 * host must forward the Activity's permission result into onRequestPermissionResult, which
 * delivers the result and clears the listener. Only one request is tracked at a time, so a second
 * request made before the answer replaces the first listener.
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.solvodor.miniprog.hostFramework.interfaces.PermissionInvokable;
import com.solvodor.miniprog.hostFramework.listener.NTPermissionListener;
import com.solvodor.miniprog.util.Logger;

/**
 * 权限申请处理实现类
 */

public final class PermissionHandler implements PermissionInvokable {

    private NTPermissionListener pendingListener;

    public PermissionHandler() {
        super();
    }

    @Override
    public final void request(
            Context context,
            NTPermissionListener listener,
            String... permissions) {
        Logger.trace();
        // With a non-Activity context nothing is requested, and the listener is never called.
        if (context instanceof Activity) {
            pendingListener = listener;
            ActivityCompat.requestPermissions((Activity) context, permissions, 10101);
        }
    }

    @Override
    public final boolean isGranted(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public final void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.trace();
        // Clearing after delivery makes a repeated result with the same code do nothing.
        if (pendingListener != null && 10101 == requestCode) {
            pendingListener.onRequestPermissionResult(permissions, grantResults);
            pendingListener = null;
        }
    }
}
