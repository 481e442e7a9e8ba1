/*
 * Closes a container Activity in one of three ways, chosen by the global multi-window flag and by
 * the app data passed in. In multi-window mode it either finishes the Activity or moves its whole
 * task to the back, depending on flag. In single-window mode it exits the whole app through
 * AppContext.appInvoker when isCcb is "1"; otherwise it only finishes the Activity. Every path
 * returns true.
 */
package com.solvodor.miniprog.helper;

import android.app.Activity;

import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.permission.GlobalConfig;
import com.solvodor.miniprog.util.Logger;

public final class ContainerCloser {

    /**
     * 关闭容器Activity：
     * 1、多窗口模式下，根据flag结束Activity或将Activity栈移至后台。
     * 2、单窗口模式下不传AppBean，则仅关闭当前Activity。
     * 3、单窗口模式下传AppBean，由快捷方式进入时退出App，否则仅关闭Activity。
     *
     * @param activity 要关闭的Activity，可为null
     * @param appBean  用于判断是否由快捷方式进入，可为null
     * @param flag     多窗口模式下 true：结束Activity  false:将Activity移至后台
     */
    public static boolean closeActivity(Activity activity, AppBean appBean, boolean flag) {
        if (GlobalConfig.multiWindow) {
            Logger.log("多窗口模式，不关闭Activity，仅将Activity栈移动到后台");
            if (activity != null) {
                if (flag) {
                    activity.finish();
                } else {
                    // Passing true lets the task move back even when this Activity is not the
                    // task's root.
                    activity.moveTaskToBack(true);
                }
            }
            return true;
        }

        Logger.log("单窗口模式");
        if (appBean == null) {
            Logger.log("无法判断是否由快捷方式进入的，只关闭Activity");
            if (activity != null) activity.finish();
            return true;
        }
        if ("1".equals(appBean.getIsCcb())) {
            Logger.log("由快捷方式进入");
            // With no invoker registered, an isCcb of "1" falls through and the Activity is only
            // finished.
            if (AppContext.appInvoker != null) {
                Logger.log("退出App");
                AppContext.appInvoker.exitApp();
                return true;
            }
        }
        Logger.log("只关闭Activity");
        if (activity != null) activity.finish();
        return true;
    }
}
