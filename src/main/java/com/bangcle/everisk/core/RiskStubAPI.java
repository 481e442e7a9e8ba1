/*
 * Static entry points that forward to com.galnolio.guard. A start stores in one static flag
 * whether any start succeeded, and registration goes to EventDispatcher. Login info and extra user
 * data pass through one private report step, which picks the offline or online path from the SDK's
 * current config. Nothing is sent until initBangcleEverisk has returned true at least once.
 */
package com.bangcle.everisk.core;

import android.app.Activity;
import android.content.Context;

import com.galnolio.guard.EventDispatcher;
import com.galnolio.guard.FileUtils2;
import com.galnolio.guard.Permissions;
import com.galnolio.guard.RiskSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The risk SDK's face: each call hands on to its body in com.galnolio.guard. Data is reported
 * only after a start that the licence allowed; a refused start leaves the other calls harmless.
 */
public class RiskStubAPI {
    /**
     * Once true it stays true, because a later failed start cannot clear it.
     */
    private static boolean started;

    /**
     * Starts the SDK with the licence; RiskSdk.start2 reads the caller from the stack, so it is
     * called straight from here. A refusal is recorded in InitStatus.
     */
    public static boolean initBangcleEverisk(Context context, String license) {
        // The OR keeps an earlier success, so a later refused call still returns true.
        started = RiskSdk.start2(context, license) || started;
        return started;
    }

    public static boolean registerService(CallBack callBack, Type type) {
        return EventDispatcher.register(type, callBack);
    }

    public static void initEveriskPermission(Activity activity) {
        Permissions.requestPermissions(activity, null);
    }

    public static void setLoginInfo(String loginInfo) {
        try {
            // Wraps the string as {"login_info": value}; a JSONException from put is only printed,
            // and nothing is sent.
            report(new JSONObject().put("login_info", loginInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addExtraUserData(JSONObject data) {
        report(data);
    }

    private static void report(JSONObject data) {
        if (!started) {
            return;
        }
        // offlineEnabled is read on every report, so each one follows the config as it is at that
        // moment.
        if (RiskSdk.instance.config.offlineEnabled) {
            FileUtils2.reportOffline(data);
        } else {
            FileUtils2.report(data);
        }
    }
}
