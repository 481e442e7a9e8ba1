/*
 * Stores values in the private preference file "secure" as Base64 text of RSA ciphertext. put
 * turns any value into its string form, encrypts it with the given public key and saves it. get
 * decodes the text and decrypts it through AndroidKeyStoreRSAUtils with the keystore's private
 * key. The key passed to put must belong to that same pair, otherwise get fails and falls back to
 * the default.
 */
package com.solvodor.common.utils.sharedpreferences;

import android.content.Context;
import android.util.Base64;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.sharedpreferences.utils.AndroidKeyStoreRSAUtils;

import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * Preferences kept encrypted with the app's keystore key pair (AndroidKeyStoreRSAUtils): put
 * encrypts with the public key, get decrypts with the private key. A value that can't be
 * encrypted isn't stored; one that can't be read gives the default.
 */
public class SharedPreferenceSecure {
    private static final String TAG = "SharedPreferenceSecure";
    private static final String FILE_NAME = "secure";

    public static void put(Context context, String key, Object value, RSAPublicKey publicKey) {
        try {
            if (publicKey == null) {
                throw new IllegalStateException("no public key");
            }
            Cipher cipher = Cipher.getInstance(AndroidKeyStoreRSAUtils.TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // String.valueOf makes a null value the text "null"; get returns the decrypted String
            // whatever type was put. With the 2048-bit keystore key and PKCS#1 padding at most 245
            // bytes of UTF-8 fit, and a longer value throws.
            byte[] encrypted = cipher.doFinal(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                    .putString(key, Base64.encodeToString(encrypted, Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // The failure is only logged, and apply is never reached, so any value stored earlier
            // under this key stays.
            NTLog.e(TAG, "put " + key + ": " + e);
        }
    }

    public static Object get(Context context, String key, Object defaultValue) {
        String stored = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            return new String(AndroidKeyStoreRSAUtils.decryptByPrivateKey(Base64.decode(stored, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            NTLog.e(TAG, "get " + key + ": " + e);
            return defaultValue;
        }
    }
}
