package com.solvodor.miniprog.permission;

import android.app.Application;

import com.solvodor.miniprog.hostFramework.impl.ColorInvoker;
import com.solvodor.miniprog.hostFramework.impl.DefaultAppInvoker;
import com.solvodor.miniprog.hostFramework.impl.DialogInvoker;
import com.solvodor.miniprog.hostFramework.impl.PermissionHandler;
import com.solvodor.miniprog.hostFramework.interfaces.AppInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.CacheInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.ColorInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.DialogInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.FingerprintInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.LocationInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.PermissionInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.RecordInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.ScanInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.ShakeInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.ShareInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.VibrateInvokable;

/**
 * The SDK's process-wide state: the host application and the host's callbacks, set through
 * MiniProgram's setters and cleared by MiniProgram.stop. A callback the host leaves unset is
 * served by the SDK's own implementation in hostFramework.impl.
 */
public final class AppContext {
    public static Application application;

    public static AppInvokable appInvoker;
    public static CacheInvokable cacheInvoker;
    public static ColorInvokable colorInvoker;
    public static DialogInvokable dialogInvoker;
    public static FingerprintInvokable fingerprintInvoker;
    public static LocationInvokable locationInvoker;
    public static PermissionInvokable permissionInvoker;
    public static RecordInvokable recordInvoker;
    public static ScanInvokable scanInvoker;
    public static ShakeInvokable shakeInvoker;
    public static ShareInvokable shareInvoker;
    public static VibrateInvokable vibrateInvoker;
    public static Object extraInvoker;
    public static Object spareInvoker;
    public static Object reservedInvoker;

    public static AppInvokable getAppInvoker() {
        if (appInvoker == null) {
            appInvoker = new DefaultAppInvoker();
        }
        return appInvoker;
    }

    public static ColorInvokable getColorInvoker() {
        if (colorInvoker == null) {
            colorInvoker = new ColorInvoker();
        }
        return colorInvoker;
    }

    public static DialogInvokable getDialogInvoker() {
        if (dialogInvoker == null) {
            dialogInvoker = new DialogInvoker();
        }
        return dialogInvoker;
    }

    public static PermissionInvokable getPermissionInvoker() {
        if (permissionInvoker == null) {
            permissionInvoker = new PermissionHandler();
        }
        return permissionInvoker;
    }

    public static ShareInvokable getShareInvoker() {
        return shareInvoker;
    }
}
