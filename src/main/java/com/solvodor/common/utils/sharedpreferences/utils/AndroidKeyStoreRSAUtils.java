/*
 * Creates and reads one 2048-bit RSA key pair under a fixed alias in the Android keystore, used
 * for PKCS#1-padded encryption. generateRSAKeyPair creates the pair and isHaveKeyStore tells
 * whether the alias exists. getLocalPublicKey hands out the public half for encrypting, and
 * decryptByPrivateKey decrypts with the private half. The pair must be generated before the other
 * two calls return a key or a result, and each call opens the keystore anew through keyStore().
 */
package com.solvodor.common.utils.sharedpreferences.utils;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.solvodor.common.log.NTLog;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * The app's RSA key pair in the Android keystore, which encrypts what SharedPreferenceSecure
 * keeps. Where the device has no keystore, the key calls fail and their callers' error paths run.
 */
public class AndroidKeyStoreRSAUtils {
    private static final String TAG = "AndroidKeyStoreRSAUtils";
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String ALIAS = "portal_sp_rsa";
    /**
     * Must match the padding allowed in generateRSAKeyPair, since both this class and
     * SharedPreferenceSecure build their ciphers from it.
     */
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static KeyPair generateRSAKeyPair(Context context)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // With the "AndroidKeyStore" provider, the pair is stored in the keystore under ALIAS as
        // it is generated, so later calls find it there without saving the returned KeyPair.
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE);
        generator.initialize(new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(2048)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build());
        return generator.generateKeyPair();
    }

    public static boolean isHaveKeyStore() {
        try {
            // Only checks that the alias exists, not what kind of entry it holds.
            return keyStore().containsAlias(ALIAS);
        } catch (Exception e) {
            NTLog.e(TAG, "keystore: " + e);
            return false;
        }
    }

    /** The public key of the pair, or null when there is none. */
    public static PublicKey getLocalPublicKey() {
        try {
            KeyStore.Entry entry = keyStore().getEntry(ALIAS, null);
            // The public key is read from the certificate stored with the private key entry; a
            // missing entry or one of another kind gives null.
            return entry instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey() : null;
        } catch (Exception e) {
            NTLog.e(TAG, "public key: " + e);
            return null;
        }
    }

    /** Decrypts with the private key of the pair. */
    public static byte[] decryptByPrivateKey(byte[] encrypted) throws Exception {
        // Keystore entries here have no password, so the protection parameter is null.
        KeyStore.Entry entry = keyStore().getEntry(ALIAS, null);
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            throw new IllegalStateException("no key pair " + ALIAS);
        }
        PrivateKey key = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encrypted);
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        // A KeyStore must be loaded before it can be queried; the Android keystore takes null
        // instead of an input stream.
        keyStore.load(null);
        return keyStore;
    }
}
