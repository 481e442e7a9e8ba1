/*
 * Starts another installed app by package name, the way tapping its launcher icon would, and
 * reports failure through both the return value and a listener.
 */
package com.solvodor.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solvodor.common.log.NTLog;

/**
 * <p>Description: 调用其他应用</p>
 */
public class CallOtherAPPUtils {
    public static final String PKG_WEWORK = "com.tencent.wework";
    public static final String PKG_WECHAT = "com.tencent.mm";

    public static boolean callWework(Activity activity, CallbackListener listener) {
        return call(activity, PKG_WEWORK, listener);
    }

    public static boolean call(Activity activity, String pkeName, CallbackListener listener) {
        PackageManager packageManager = activity.getPackageManager();
        // 获取指定包名的程序的启动程序Intent对象 (这个就像在桌面点击应用快捷图标一样启动应用)
        Intent appIntent = packageManager.getLaunchIntentForPackage(pkeName);
        if (appIntent != null) {
            // setFlags replaces any flags already on the intent; NEW_TASK starts the app in its
            // own task.
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(appIntent);
            return true;
        } else {
            String error = "call " + pkeName + " fall, cause: intent == null";
            NTLog.e("CallOtherAPPUtils", error);
            // The listener is called only on failure, so it must be non-null whenever the package
            // has no launch intent.
            listener.fail(error);
            return false;
        }
    }


    public interface CallbackListener {
        void fail(String msg);
    }

}
