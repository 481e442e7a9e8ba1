/*
 * Declares a vibrate call configured by a JSONObject of options.
 */
package com.solvodor.miniprog.hostFramework.interfaces;

import android.content.Context;

import org.json.JSONObject;

public interface VibrateInvokable {

    void vibrate(Context context, JSONObject options);
}
