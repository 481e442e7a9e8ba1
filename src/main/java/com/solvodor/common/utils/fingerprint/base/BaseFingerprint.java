/*
 * Tracks one fingerprint identification at a time for a subclass that drives the sensor.
 * startIdentify stores the try limit and listener, resets the failure count and calls doIdentify.
 * The subclass then reports sensor results through the protected on* methods, which pass them on
 * to the listener. All of them share the mIdentifying flag, so after any final outcome or
 * cancelIdentify, later reports from the subclass are dropped and each identification gets at most
 * one final callback.
 */
package com.solvodor.common.utils.fingerprint.base;

import android.content.Context;

/**
 * 指纹识别基类: counts the failed tries of one identification and reports to its listener; the
 * subclass talks to the sensor.
 */
public abstract class BaseFingerprint {

    /**
     * After onSucceed, onFailed or onStartFailedByDeviceLocked, no further callback arrives until
     * startIdentify runs again.
     */
    public interface FingerprintIdentifyListener {
        void onSucceed();

        /** A finger that doesn't match; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** The identification ended without success (too many tries, or the sensor locked). */
        void onFailed(boolean isDeviceLocked);

        /** The sensor is locked out and the identification could not start. */
        void onStartFailedByDeviceLocked();
    }

    protected final Context mContext;
    private FingerprintIdentifyListener mListener;
    private int mMaxAvailableTimes;
    private int mNumberOfFailures;
    /**
     * True from startIdentify until the first final outcome or cancel; every callback checks it,
     * so none reaches mListener before startIdentify has set it.
     */
    private boolean mIdentifying;

    protected BaseFingerprint(Context context) {
        mContext = context;
    }

    public void startIdentify(int maxAvailableTimes, FingerprintIdentifyListener listener) {
        mMaxAvailableTimes = maxAvailableTimes;
        mListener = listener;
        mNumberOfFailures = 0;
        mIdentifying = true;
        doIdentify();
    }

    public void cancelIdentify() {
        if (mIdentifying) {
            mIdentifying = false;
            doCancelIdentify();
        }
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    public abstract boolean isHardwareEnable();

    public abstract boolean isRegisteredFingerprint();

    protected abstract void doIdentify();

    protected abstract void doCancelIdentify();

    protected void onSucceed() {
        if (mIdentifying) {
            mIdentifying = false;
            mListener.onSucceed();
        }
    }

    protected void onNotMatch() {
        if (!mIdentifying) {
            return;
        }
        // Example with maxAvailableTimes 3: the first two mismatches report 2 and then 1 tries
        // left, and the third reaches the limit and ends the identification; a limit of 0 or less
        // fails on the first mismatch.
        if (++mNumberOfFailures >= mMaxAvailableTimes) {
            // cancelIdentify clears mIdentifying and stops the sensor through doCancelIdentify
            // before the listener hears onFailed, so a mismatch arriving later is ignored.
            cancelIdentify();
            mListener.onFailed(false);
        } else {
            mListener.onNotMatch(mMaxAvailableTimes - mNumberOfFailures);
        }
    }

    protected void onFailed(boolean isDeviceLocked) {
        if (mIdentifying) {
            mIdentifying = false;
            mListener.onFailed(isDeviceLocked);
        }
    }

    protected void onStartFailedByDeviceLocked() {
        if (mIdentifying) {
            mIdentifying = false;
            mListener.onStartFailedByDeviceLocked();
        }
    }
}
