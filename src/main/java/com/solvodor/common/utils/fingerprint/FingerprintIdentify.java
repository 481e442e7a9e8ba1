/*
 * Runs one fingerprint authentication through FingerprintManager and reports the outcome via the
 * base class callbacks. A match calls onSucceed, each rejected finger calls onNotMatch, and errors
 * call onFailed or onStartFailedByDeviceLocked. doIdentify starts the session and keeps its
 * CancellationSignal, which doCancelIdentify uses to stop it. mFingerRead, shared with the
 * callback, separates a lockout present at start from one reached during the session.
 */
package com.solvodor.common.utils.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.solvodor.common.utils.fingerprint.base.BaseFingerprint;

/**
 * 指纹识别 over Android's FingerprintManager.
 */
public class FingerprintIdentify extends BaseFingerprint {
    private final FingerprintManager mManager;
    private CancellationSignal mCancellationSignal;
    /** Whether a finger was read in this identification: a lockout before that means it could not start. */
    private boolean mFingerRead;

    public FingerprintIdentify(Context context) {
        super(context);
        mManager = (FingerprintManager) context.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
    }

    @Override
    public boolean isHardwareEnable() {
        try {
            // A SecurityException from the manager is reported as false instead of escaping to the
            // caller.
            return mManager != null && mManager.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean isRegisteredFingerprint() {
        try {
            return mManager != null && mManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    protected void doIdentify() {
        if (!isFingerprintEnable()) {
            onFailed(false);
            return;
        }
        // Reset for each session, so a rejected finger from an earlier session cannot make a
        // start-time lockout look like a later one.
        mFingerRead = false;
        mCancellationSignal = new CancellationSignal();
        // No CryptoObject, flags 0 and a null handler are passed; only the signal is kept for
        // cancelling.
        mManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                onSucceed();
            }

            @Override
            public void onAuthenticationFailed() {
                mFingerRead = true;
                onNotMatch();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancellation results from doCancelIdentify, so it is not reported as a failure.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    return;
                }
                boolean locked = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                // Example: if a lockout error arrives before any rejected finger, the start
                // failed; after rejected fingers, the same error becomes onFailed(true).
                if (locked && !mFingerRead) {
                    onStartFailedByDeviceLocked();
                } else {
                    onFailed(locked);
                }
            }
        }, null);
    }

    @Override
    protected void doCancelIdentify() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            // Clearing the field makes a second cancel a no-op.
            mCancellationSignal = null;
        }
    }
}
