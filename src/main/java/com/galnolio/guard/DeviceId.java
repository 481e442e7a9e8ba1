/*
 * Resolves a per-install identifier in three tiers. It first tries a value saved in shared
 * preferences and decoded with Codec, then a name-based UUID built from device model, brand,
 * serial and Android ID, then a name-based UUID of a random double. The chosen value and the tier
 * that produced it are kept in udid and udidSource. Any value not read from preferences is encoded
 * and written back, so later constructions reuse it. The static accessors lock the class and
 * delegate to JniLib1611212278.
 */
package com.galnolio.guard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.bangcle.andJni.JniLib1611212278;

import java.security.SecureRandom;
import java.util.UUID;

public class DeviceId {
    public static DeviceId instance;

    public final Context context;

    /**
     * Never null after construction, because the random tier always yields a value.
     */
    public String udid;
    public String udidSource;

    public DeviceId(Context context) {
        this.context = context.getApplicationContext();

        // 1. Try to read a saved udid from shared preferences.
        String udid = null;
        try {
            SharedPreferences pref = this.context.getSharedPreferences("tmp_d2", 0);

            // The tmp_d3 key is tried first, and key_udid is read only when tmp_d3 is absent.
            String udidValue = pref.getString("tmp_d3", null);

            if (udidValue == null) {
                udidValue = pref.getString("key_udid", null);
            }

            if (udidValue != null) {
                // If decoding throws, the empty catch leaves udid null and the next tier runs.
                udid = Codec.decode(udidValue);
            }
        } catch (Exception e) {
        }

        String udidSource = "share";

        // 2. Try to construct a udid from device information.
        if (udid == null) {
            try {
                String androidId = Settings.Secure.getString(this.context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                // Yields model-brand-serial--androidId with an empty fourth field; a null Android
                // ID is formatted as the text null.
                String devParams = String.format("%s-%s-%s-%s-%s",
                        Build.MODEL,
                        Build.BRAND,
                        Build.SERIAL,
                        "",
                        androidId);
                // nameUUIDFromBytes gives an MD5-based version 3 UUID, so the same device fields
                // always produce the same id.
                String deviceId = UUID.nameUUIDFromBytes(devParams.getBytes()).toString();

                udid = deviceId;
            } catch (Exception e) {
            }

            if (udid != null) {
                udidSource = "construction";
            }
        }

        // 3. Fall back to a random udid.
        if (udid == null) {
            // A fresh SecureRandom double is hashed, so this tier gives a different id on each run
            // unless it is saved below.
            udid = UUID.nameUUIDFromBytes(Double.toString(new SecureRandom().nextDouble()).getBytes()).toString();
            if (udid != null) {
                udidSource = "random";
            }
        }

        this.udid = udid;
        this.udidSource = udidSource;

        // 4. Save the udid to shared preferences if it was constructed
        // or generated at random.
        if (!udidSource.equals("share")) {
            final String udidToSave = udid;
            try {
                // apply() writes asynchronously, so the value may not be on disk when the
                // constructor returns.
                this.context.getSharedPreferences("tmp_d2", 0).edit()
                        .putString("tmp_d3", Codec.encode(udidToSave)).apply();
            } catch (Exception e) {
            }
        }

        String.format("setup -> app_udid : %s(%s).", this.udid, udidSource);
    }

    public synchronized static String getUdid() {
        return (String) JniLib1611212278.cL(74);
    }

    public synchronized static void init(Context context) {
        JniLib1611212278.cV(context, 75);
    }

    public synchronized static String getUdidCache() {
        return (String) JniLib1611212278.cL(76);
    }
}
