/*
 * An activity that builds a dialog from a JSON string extra and finishes itself when the dialog's
 * only button is pressed.
 */
package com.bangcle.everisk.core.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The SDK's alert screen: shows the title and body that AlertHelper sends as JSON under
 * alertActionKey, with the action as the label of the button that closes it.
 */
public class c extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as an empty object, so a missing or malformed extra still gives a dialog, with an
        // empty title and body.
        JSONObject alert = new JSONObject();
        try {
            alert = new JSONObject(getIntent().getStringExtra("alertActionKey"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // optString returns "" for a missing key, so when there is no action the button falls back
        // to the default label.
        String action = alert.optString("action");
        // The dialog cannot be cancelled, so neither back nor a tap outside dismisses it. The
        // button is the only way out, and it always ends in finish.
        new AlertDialog.Builder(this)
                .setTitle(alert.optString("title"))
                .setMessage(alert.optString("body"))
                .setCancelable(false)
                .setPositiveButton(TextUtils.isEmpty(action) ? "确定" : action, (dialog, which) -> finish())
                .show();
    }
}
