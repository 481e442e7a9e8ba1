/*
 * Opens the scan screen MipcaActivityCapture for a result and turns its reply into a listener
 * callback. start stores the listener and launches the screen with request code 347. The host must
 * pass its onActivityResult through, and results with any other code are ignored. An OK result
 * yields JSON with the scanned text under "code"; any other result code calls onCancel.
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvodor.miniprog.framework.plugin.scan.MipcaActivityCapture;
import com.solvodor.miniprog.hostFramework.interfaces.ScanInvokable;
import com.solvodor.miniprog.hostFramework.listener.NTScanListener;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描功能处理实现类
 */

public class ScanHandler implements ScanInvokable {

    /**
     * Holds the listener from the latest start. It is replaced by each new start and not cleared
     * after a result, so a result always goes to the most recent caller.
     */
    private NTScanListener scanListener;

    @Override
    public void start(Activity context, NTScanListener listener) {
        scanListener = listener;
        Intent intent = new Intent(context, MipcaActivityCapture.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 347);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 347) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing "bm" extra gives null here. org.json's put with a null value leaves
                // the key out, so the listener then receives an empty object.
                String res = data.getStringExtra("bm");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", res);
                    Logger.log(ScanHandler.class.getSimpleName(), jsonObject.toString());
                    if (scanListener != null) {
                        scanListener.onSuccess(jsonObject);
                    }
                } catch (JSONException ex) {
                    Logger.log(ScanHandler.class.getSimpleName(), ex.getMessage(), ex);
                    if (scanListener != null) {
                        scanListener.onError(ErrorFactory.internalError());
                    }
                }
            } else {
                if (scanListener != null) {
                    // Any result code other than RESULT_OK, including the user backing out, counts
                    // as a cancel.
                    scanListener.onCancel();
                }
            }
        }
    }
}
