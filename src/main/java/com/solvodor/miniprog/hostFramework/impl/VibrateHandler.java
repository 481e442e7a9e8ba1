/*
 * Vibrates the device for a fixed 3000 ms through the system Vibrator service, whatever the
 * request JSON holds. The vibrate call requires the app to declare the VIBRATE permission.
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.content.Context;
import android.os.Vibrator;

import com.solvodor.miniprog.hostFramework.interfaces.VibrateInvokable;

import org.json.JSONObject;

public final class VibrateHandler implements VibrateInvokable {

    public VibrateHandler() {
        super();
    }

    @Override
    public final void vibrate(Context context,JSONObject params) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        //震动3秒
        vibrator.vibrate(3000L);
    }

}
