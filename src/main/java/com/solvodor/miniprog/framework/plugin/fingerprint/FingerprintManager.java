/*
 * Wraps FingerprintIdentify for the SDK. The sensor's state is read once at construction into
 * hardwareStatus, while isAvailable asks the library afresh on every call.
 * Identifier.startIdentify turns the library's listener events into the four FingerprintCallback
 * outcomes, and cancelIdentify ends an identification in progress.
 */
package com.solvodor.miniprog.framework.plugin.fingerprint;

import android.content.Context;

import com.solvodor.common.utils.fingerprint.FingerprintIdentify;
import com.solvodor.common.utils.fingerprint.base.BaseFingerprint;
import com.solvodor.miniprog.framework.plugin.fingerprint.core.callback.FingerprintCallback;

/**
 * The device's fingerprint sensor for the SDK, over the common layer's FingerprintIdentify: what
 * the device has (hardwareStatus) and identification with five tries.
 */
public final class FingerprintManager {
    /**
     * Passed to startIdentify as the number of attempts allowed.
     */
    private static final int MAX_TRIES = 5;

    private final FingerprintIdentify identify;
    public final HardwareStatus hardwareStatus;
    public final Identifier identifier = new Identifier();

    public FingerprintManager(Context context) {
        identify = new FingerprintIdentify(context);
        // A snapshot: enrolling or removing a fingerprint later does not change these values for
        // this instance.
        hardwareStatus = new HardwareStatus(identify.isHardwareEnable(), identify.isRegisteredFingerprint());
    }

    /** A sensor with enrolled fingerprints. */
    public boolean isAvailable() {
        return identify.isFingerprintEnable();
    }

    public void cancelIdentify() {
        identify.cancelIdentify();
    }

    public static final class HardwareStatus {
        public final boolean hasHardware;
        public final boolean hasEnrolled;

        HardwareStatus(boolean hasHardware, boolean hasEnrolled) {
            this.hasHardware = hasHardware;
            this.hasEnrolled = hasEnrolled;
        }
    }

    /**
     * Inner rather than static, so it uses this manager's FingerprintIdentify.
     */
    public final class Identifier {
        public void startIdentify(final FingerprintCallback callback) {
            identify.startIdentify(MAX_TRIES, new BaseFingerprint.FingerprintIdentifyListener() {
                @Override
                public void onSucceed() {
                    callback.onSuccess();
                }

                @Override
                public void onNotMatch(int availableTimes) {
                    // A finger that did not match is reported as onError with the attempts left,
                    // as the library counts them.
                    callback.onError(availableTimes);
                }

                @Override
                public void onFailed(boolean isDeviceLocked) {
                    // A failure with the device locked becomes onLocked, like a start refused by
                    // lock-out; any other failure becomes onFailure.
                    if (isDeviceLocked) {
                        callback.onLocked();
                    } else {
                        callback.onFailure();
                    }
                }

                @Override
                public void onStartFailedByDeviceLocked() {
                    callback.onLocked();
                }
            });
        }
    }
}
