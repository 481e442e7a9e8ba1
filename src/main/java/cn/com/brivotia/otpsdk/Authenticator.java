package cn.com.brivotia.otpsdk;

import android.text.TextUtils;

public class Authenticator {

    private native boolean setPINNative(String newPIN);

    private native boolean hasPINNative();

    private native int verifyPINNative(String oldPIN);

    private native int changePINNative(String oldPIN, String newPIN);

    public boolean setPIN(String newPIN) {
        // An empty or null PIN is refused before reaching native code.
        if (TextUtils.isEmpty(newPIN)) {
            return false;
        }
        return setPINNative(newPIN);
    }

    public boolean hasPIN() {
        return hasPINNative();
    }

    public int verifyPIN(String oldPIN) {
        // -1 marks empty input here; other codes come from the native side.
        if (TextUtils.isEmpty(oldPIN)) {
            return -1;
        }
        return verifyPINNative(oldPIN);
    }

    public int changePIN(String oldPIN, String newPIN) {
        if (TextUtils.isEmpty(oldPIN) || TextUtils.isEmpty(newPIN)) {
            return -1;
        }
        // Changing a PIN to the same value returns 10000 without calling native code.
        if (TextUtils.equals(oldPIN, newPIN)) {
            return 10000;
        }

        return changePINNative(oldPIN, newPIN);
    }

}
