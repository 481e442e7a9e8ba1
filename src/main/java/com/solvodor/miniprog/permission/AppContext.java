/*
 * Holds process-wide static references: the host Application and one implementation for each host
 * capability. Each get method builds a default on its first call while its field is still null,
 * then stores it. Later calls, and any code that reads the field directly, therefore share that
 * one instance. Assigning a field before the first get replaces the default. Assigning null makes
 * the next get build a fresh one.
 */
package com.solvodor.miniprog.permission;

import android.app.Application;

import com.solvodor.miniprog.hostFramework.impl.BluetoothInvokerImpl;
import com.solvodor.miniprog.hostFramework.impl.CacheInvoker;
import com.solvodor.miniprog.hostFramework.impl.ColorInvoker;
import com.solvodor.miniprog.hostFramework.impl.DefaultAppInvoker;
import com.solvodor.miniprog.hostFramework.impl.DialogInvoker;
import com.solvodor.miniprog.hostFramework.impl.PermissionHandler;
import com.solvodor.miniprog.hostFramework.impl.ShakeHandler;
import com.solvodor.miniprog.hostFramework.impl.ShareHandler;
import com.solvodor.miniprog.hostFramework.impl.VibrateHandler;
import com.solvodor.miniprog.hostFramework.impl.WebSocketHandler;
import com.solvodor.miniprog.hostFramework.interfaces.BluetoothInvokable;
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
import com.solvodor.miniprog.hostFramework.interfaces.WebSocketInvokable;

/**
 * The SDK's process-wide state: the host application and the host's callbacks, set through
 * MiniProgram's setters and cleared by MiniProgram.stop. A callback the host leaves unset is
 * served by the SDK's own implementation in hostFramework.impl.
 */
public final class AppContext {
    /**
     * No getter fills this, so it stays null until something outside this class assigns it.
     */
    public static Application application;

    /**
     * Each field can be assigned directly; a getter below only fills its field when that field is
     * null, so an assigned value always wins.
     */
    public static AppInvokable appInvoker;
    public static CacheInvokable cacheInvoker;
    public static ColorInvokable colorInvoker;
    public static DialogInvokable dialogInvoker;
    /**
     * Fingerprint, location, record and scan have no lazy getter here, so these four stay null
     * unless assigned.
     */
    public static FingerprintInvokable fingerprintInvoker;
    public static LocationInvokable locationInvoker;
    public static PermissionInvokable permissionInvoker;
    public static RecordInvokable recordInvoker;
    public static ScanInvokable scanInvoker;
    public static ShakeInvokable shakeInvoker;
    public static ShareInvokable shareInvoker;
    public static VibrateInvokable vibrateInvoker;
    /** The SDK's own Bluetooth and websocket invokers (no host setter); cleared by stop too. */
    public static BluetoothInvokable extraInvoker;
    /**
     * Read through getWebSocketInvoker, which fills it with a WebSocketHandler when it is null.
     */
    public static WebSocketInvokable spareInvoker;
    public static Object reservedInvoker;

    /**
     * On the first call with a null field, stores a new DefaultAppInvoker; every later call
     * returns that same object until the field is reset.
     */
    public static AppInvokable getAppInvoker() {
        if (appInvoker == null) {
            appInvoker = new DefaultAppInvoker();
        }
        return appInvoker;
    }

    /**
     * SelectCityFrament calls this twice while building one view, and both calls get the same
     * stored ColorInvoker.
     */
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

    /**
     * Same lazy pattern: a PermissionHandler is built once and reused until permissionInvoker is
     * set to something else.
     */
    public static PermissionInvokable getPermissionInvoker() {
        if (permissionInvoker == null) {
            permissionInvoker = new PermissionHandler();
        }
        return permissionInvoker;
    }

    /**
     * A ShareHandler is created only when nothing was assigned beforehand.
     */
    public static ShareInvokable getShareInvoker() {
        if (shareInvoker == null) {
            shareInvoker = new ShareHandler();
        }
        return shareInvoker;
    }

    // plug-ins
    public static CacheInvokable getCacheInvoker() {
        // Once filled, the stored CacheInvoker persists for the life of the process unless
        // reassigned.
        if (cacheInvoker == null) {
            cacheInvoker = new CacheInvoker();
        }
        return cacheInvoker;
    }

    public static ShakeInvokable getShakeInvoker() {
        // Builds a ShakeHandler at most once per null field.
        if (shakeInvoker == null) {
            shakeInvoker = new ShakeHandler();
        }
        return shakeInvoker;
    }

    public static VibrateInvokable getVibrateInvoker() {
        // Builds a VibrateHandler at most once per null field.
        if (vibrateInvoker == null) {
            vibrateInvoker = new VibrateHandler();
        }
        return vibrateInvoker;
    }

    public static BluetoothInvokable getBluetoothInvoker() {
        // The instance lives in extraInvoker, so the getter's name and the field's name differ but
        // refer to the same object.
        if (extraInvoker == null) {
            extraInvoker = new BluetoothInvokerImpl();
        }
        return extraInvoker;
    }

    public static WebSocketInvokable getWebSocketInvoker() {
        // Likewise the instance is kept in spareInvoker; clearing that field makes the next call
        // build a new WebSocketHandler.
        if (spareInvoker == null) {
            spareInvoker = new WebSocketHandler();
        }
        return spareInvoker;
    }
}
