/*
 * Reads device identifiers from Settings and Build, and runs two local checks: a file check for su
 * and a pattern match on build strings. Nothing is cached; every call reads afresh.
 */
package com.solvodor.common.core.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

/**
 * 设备信息: the identifiers the requests send in their headers, and the checks of the runtime
 * environment that the login screen warns about.
 */
public class DeviceInfo {
    private final Context mContext;

    public DeviceInfo(Context context) {
        mContext = context;
    }

    /**
     * The device id. Apps may no longer read the IMEI, so this is the ANDROID_ID, or the serial
     * number when there is none.
     */
    @SuppressLint("HardwareIds")
    public String getIMEINumber() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the serial, which in turn falls back to
        // Build.UNKNOWN, so the result is never null.
        return id == null || id.isEmpty() ? getSerialNumber() : id;
    }

    @SuppressLint("HardwareIds")
    public String getSerialNumber() {
        String serial = Build.SERIAL;
        return serial == null ? Build.UNKNOWN : serial;
    }

    /** Whether a su binary is on one of the usual paths. */
    public boolean isRooted() {
        // Only existence is tested, not whether the file can run; any file named su in one of
        // these folders counts.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the build looks like an emulator's. */
    public boolean isEmulator() {
        // Any single match is enough: for example, a FINGERPRINT starting with generic or a
        // HARDWARE containing ranchu returns true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
