/*
 * A single lookup that returns null for a missing key, and decodes only when asked to and when a
 * value exists.
 */
package com.galnolio.guard;

/**
 * Reads the SDK's saved settings, the preferences file that DeviceId also keeps its udid in.
 * An encoded value is decoded as DeviceId decodes the udid.
 */
public class Prefs {
    public static String get(String key, boolean encoded) {
        // Needs RiskSdk.instance and its context to be set. Mode 0 is private mode.
        String value = RiskSdk.instance.context.getSharedPreferences("tmp_d2", 0).getString(key, null);
        return encoded && value != null ? Codec.decode(value) : value;
    }
}
