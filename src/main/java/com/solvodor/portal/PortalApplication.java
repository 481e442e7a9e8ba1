/*
 * Sets up process-wide services when the app starts: the MiniProgram SDK and its invokers,
 * logging, the shared context and device info in CommonUtils, download and database managers,
 * fingerprint support, notification channels on Android 8.0 and later, and an RSA key pair in the
 * Android Keystore. Lifecycle callbacks add each created activity to a list and drop it when it is
 * destroyed. The removeAllActivity methods use that list to finish every tracked activity, or all
 * but one. The static context is assigned only at the end of onCreate, so getContext returns null
 * until then.
 */
package com.solvodor.portal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.solvodor.common.config.Config;
import com.solvodor.common.core.api.DeviceInfo;
import com.solvodor.common.database.DBLogManager;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.network.download.DownloadManager;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.sharedpreferences.utils.AndroidKeyStoreRSAUtils;
import com.solvodor.miniprog.MiniProgram;
import com.solvodor.portal.view.ui.miniprog.AppInvoker;
import com.solvodor.portal.view.ui.miniprog.ColorInvoker;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

public class PortalApplication extends Application {

    private static Context context;
    /**
     * Activities that are currently alive, in creation order. It becomes null after onTerminate,
     * which turns addActivity and removeActivity into no-ops.
     */
    private List<Activity> activities;

    /**
     * Public half of the Keystore RSA pair, filled by CheckSPKey. It stays null if both loading
     * and generating the pair fail.
     */
    private RSAPublicKey publicKey;

    public static boolean justNewOrder;

    public static boolean justCleanCache;

    @Override
    public void onCreate() {
        super.onCreate();

        // init is called first; the setters that follow configure hosts, debug mode, multi-window,
        // app id and share key, and the two invokers receive the SDK's callbacks into app code.
        MiniProgram.init(this);
        MiniProgram.setSDKUrl(Config.miniprogHost, "http://203.0.113.10:89/mbsmps/share.jsp?", "http://www.portal.example/qr?MINIPROGJUMP=MP&");
        MiniProgram.setDebug(true);
        MiniProgram.setMultiWindow(true);
        MiniProgram.setAppId("YOUR_APP_ID");
        MiniProgram.setShareKey("", "");

        MiniProgram.setAppInvoker(new AppInvoker (getApplicationContext()));
        MiniProgram.setColorInvoker(new ColorInvoker());

        // The list must exist before the callbacks are registered, because addActivity silently
        // ignores activities while the list is null.
        activities = new ArrayList<>();

        NTLog.init(getApplicationContext(), Config.LOG_PRINT, NTLog.INFO, Config.LOG_WRITE);
        CommonUtils.mContext = getApplicationContext();
        CommonUtils.mDeviceInfo = new DeviceInfo(getApplicationContext());

        // Only create and destroy events are tracked; the other lifecycle hooks are left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
            }
        });

        DownloadManager.init(getApplicationContext());

        DBManager.initDBManager(getApplicationContext());
        DBLogManager.initDBManager(getApplicationContext());

        CommonUtils.initFingerprint(getApplicationContext());

        // NotificationChannel exists only from API 26, so older devices skip channel creation
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("message", "通知消息", NotificationManager.IMPORTANCE_DEFAULT);  // 创建通知的Channel
            createNotificationChannel("portal", "门户消息", NotificationManager.IMPORTANCE_HIGH);  // 创建通知的Channel
            createNotificationChannel("runtimeService", "服务", NotificationManager.IMPORTANCE_HIGH);
        }

        // NTLog was initialised above, so a key generation failure in this call can be logged.
        CheckSPKey();

        //添加语音默认值
        CommonUtils.IVAVoiceType = "";

        context = this;
    }

    /**
     * Reuses the Keystore public key when one exists and loads as non-null. Otherwise it generates
     * a new pair. Generation errors are only logged, which leaves publicKey null while onCreate
     * carries on.
     */
    private void CheckSPKey() {

        if(AndroidKeyStoreRSAUtils.isHaveKeyStore ()){

            publicKey = (RSAPublicKey) AndroidKeyStoreRSAUtils.getLocalPublicKey ();

            if(publicKey != null){

                return;
            }
        }

        try {

            KeyPair keyPair = AndroidKeyStoreRSAUtils.generateRSAKeyPair (getApplicationContext ());
            publicKey = (RSAPublicKey) keyPair.getPublic();

        }catch(InvalidAlgorithmParameterException|NoSuchAlgorithmException|NoSuchProviderException e){
            NTLog.e ("PortalApplication", e.getLocalizedMessage ());
        }
    }

    /**
     * Registers one channel with the given id, name and importance, using the primary colour as
     * its light colour. When the id already exists, Android keeps the user's settings for that
     * channel, so calling this on every start does not reset them.
     */
    private void createNotificationChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setLightColor(getResources().getColor(R.color.colorPrimary));
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Finishes every tracked activity, then clears the list and sets it to null so later lifecycle
     * callbacks change nothing. It then kills this package's background processes and exits the
     * VM; exit is reached on both the normal path and the exception path.
     */
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
            activities = null;
        }
        super.onTerminate();

        try {
            ActivityManager activityMgr = (ActivityManager) getApplicationContext()
                    .getSystemService(ACTIVITY_SERVICE);
            if (activityMgr != null) {
                activityMgr.killBackgroundProcesses(getPackageName());
            }
            System.exit(0);
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Adds the activity unless onTerminate has dropped the list. The same activity is not checked
     * for twice.
     */
    public synchronized void addActivity(Activity activity) {
        if (activities != null) {
            activities.add(activity);
        }
    }

    /**
     * Removes the first matching entry. An unknown activity, an empty list or a list dropped by
     * onTerminate leaves everything unchanged.
     */
    public synchronized void removeActivity(Activity activity) {
        if (activities != null && activities.size() > 0) {
            activities.remove(activity);
        }
    }

    /**
     * Finishes every tracked activity and empties the list at once, without waiting for the
     * destroy callbacks. Unlike onTerminate, it keeps the list object, so tracking of new
     * activities continues.
     */
    public void removeAllActivity() {
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        }
    }

    /**
     * Finishes every tracked activity except the one equal to the argument; passing null finishes
     * all of them. The list is not cleared here, so entries leave it only through the destroy
     * callback.
     */
    public synchronized void removeAllActivity(Activity activity) {
        if (activities != null) {
            for (Activity a : activities) {
                if (a.equals(activity)) continue;
                a.finish();
            }
        }
    }

    /**
     * Gives code without its own Context access to the application instance, which outlives any
     * activity.
     */
    public static Context getContext() {
        return context;
    }

}
