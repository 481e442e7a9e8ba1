package cn.com.brivotia.otpsdk;

import android.text.TextUtils;

public class OTPGenerator {

    private native String generateNative(String userSerial,
                                         int keyType, int digits,
                                         long seconds, int period,
                                         String extra);

    public String generate(String userSerial,
                           String keyType, int digits,
                           int period, long milliSeconds,
                           String extra) {
        // Zero for digits, period or time, or an empty serial or key type, yields null.
        if (TextUtils.isEmpty(userSerial) || TextUtils.isEmpty(keyType)
                || digits == 0 || period == 0 || 0 == milliSeconds) {
            return null;
        }
        // Any key type other than these two exact, case-sensitive strings yields null.
        if (TextUtils.equals("GUOMI", keyType) || TextUtils.equals("OATH", keyType)) {
            // The native side takes 0 for GUOMI, 1 for OATH, and the time in seconds.
            return generateNative(userSerial,
                    TextUtils.equals("GUOMI", keyType) ? 0 : 1, digits,
                    milliSeconds / 1000, period, extra);
        }
        return null;
    }

}
