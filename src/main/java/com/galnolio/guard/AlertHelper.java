package com.galnolio.guard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bangcle.andJni.JniLib1611212278;

import org.json.JSONObject;

/**
 * Opens an activity that gets a title, body and action packed into one JSON string. The nested
 * AlertTask reads the outer instance's context field. That field must be non-null before run() is
 * called, because a null context makes the Intent or startActivity throw. The catch in run() only
 * prints that exception.
 */
public class AlertHelper {
    public Context context = null;
    public static AlertHelper instance = new AlertHelper();

    public AlertHelper() {
        this.context = null;
    }

    public static final AlertHelper getInstance() {
        return (AlertHelper) JniLib1611212278.cL(36);
    }

    public void init(Context context) {
        JniLib1611212278.cV(this, context, 34);
    }

    public boolean show(String title, String body, String action) {
        return JniLib1611212278.cZ(this, title, body, action, 35);
    }

    public class AlertTask implements Runnable {
        public final String title;
        public final String body;
        public final String action;

        public AlertTask(String title, String body, String action) {
            this.title = title;
            this.body = body;
            this.action = action;
        }

        @Override
        public void run() {
            try {
                Intent intent = new Intent(AlertHelper.this.context, com.bangcle.everisk.core.a.c.class);
                intent.setFlags(268435456);
                Bundle bundle = new Bundle();
                // The three values travel as one JSON string under alertActionKey. JSONObject.put
                // removes the key instead of storing a null value.
                bundle.putString("alertActionKey", (new JSONObject()).put("title", this.title).put("body", this.body).put("action", this.action).toString());
                intent.putExtras(bundle);
                AlertHelper.this.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
