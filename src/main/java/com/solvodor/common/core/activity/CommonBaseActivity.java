/*
 * Counts started screens across every subclass in static fields, to tell when the whole app has
 * left the front and come back. onStop marks a trip to the background when the count reaches zero
 * outside a configuration change. The next onStart that raises the count from zero checks the
 * current user's switches and opens the launcher with the verify flag. onCreate picks the per-user
 * preferences file by hashing the remembered login name.
 */
package com.solvodor.common.core.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;

import java.util.HashSet;
import java.util.Set;

/**
 * 界面基类: gives each screen the preferences of the signed-in user, and asks for the gesture or
 * fingerprint again (the launcher screen with flag 1001) when the app comes back to the front
 * and one of them is switched on. Screens that set themselves as not needing verification, such
 * as the login screens, are not sent there.
 */
public class CommonBaseActivity extends AppCompatActivity {
    /** The flag the login screen gets when it only verifies the user and then closes. */
    public static final int FLAG_VERIFY = 1001;

    /**
     * Static and only ever added to, so a screen marked once stays exempt for the rest of the
     * process.
     */
    private static final Set<String> notNeedVerifyActivities = new HashSet<>();
    /**
     * The number of subclass screens between onStart and onStop; only lifecycle calls change it.
     */
    private static int startedActivities;
    /**
     * Set only when the count falls to zero outside a configuration change, and cleared by the
     * first start after that.
     */
    private static boolean wentToBackground;

    protected SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // At a start, the preferences are those of the user signed in last (named as BaseFragment
        // names them once a user is in), where the safety screens keep the login methods.
        String alias = getSharedPreferences(Constants.SP.COMMON_SP_FILE_NAME, Context.MODE_PRIVATE)
                .getString(Constants.SP.COMMON_SP_KEY_LOGIN_NAME, "");
        // Switches only while SP_FILE_NAME still equals the shared file name, that is, before a
        // per-user name has been set. An empty alias keeps the shared file.
        if (Constants.SP.COMMON_SP_FILE_NAME.equals(Constants.SP.SP_FILE_NAME) && !alias.isEmpty()) {
            // The per-user file name is CommonUtils.stringMD5 of the alias, so the same user
            // always maps to the same file.
            Constants.SP.SP_FILE_NAME = CommonUtils.stringMD5(alias);
        }
        // Read after the switch, so the gesture and fingerprint checks in onStart see the user's
        // own file.
        mSharedPreferences = getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Marks a screen (by class name) that is not sent to verification. */
    public void setNotNeedVerifyActivity(String className) {
        notNeedVerifyActivities.add(className);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Post-increment: the test sees the count from before this start, so only the first screen
        // to come back can trigger verification.
        if (startedActivities++ == 0 && wentToBackground) {
            wentToBackground = false;
            // The exemption is checked against the screen that comes back, not the one that left.
            if (!notNeedVerifyActivities.contains(getClass().getName())
                    && (mSharedPreferences.getBoolean(Constants.SP.SP_KEY_GESTURE_SWITCH, false)
                    || mSharedPreferences.getBoolean(Constants.SP.SP_KEY_FINGERPRINT_SWITCH, false))) {
                // Opens the app's launcher screen; if there is no launch intent, verification is
                // skipped.
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (intent != null) {
                    intent.putExtra("flag", FLAG_VERIFY);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The count also drops to zero during a rotation, but isChangingConfigurations keeps that
        // from counting as going to the background.
        if (--startedActivities == 0 && !isChangingConfigurations()) {
            wentToBackground = true;
        }
    }
}
