/*
 * Shows fixed-text dialogs through the dialog invoker from AppContext, always on the main thread.
 * Each method posts a Runnable to a main-looper Handler. It may therefore be called from any
 * thread, and the dialog appears on a later loop pass rather than during the call.
 */
package com.solvodor.miniprog.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.hostFramework.bean.DialogListener;
import com.solvodor.miniprog.util.Logger;

/**
 * 主线程弹窗帮助类
 */
public final class DialogHelper {

    private static DialogHelper instance;

    /**
     * Bound to the main looper at construction, so posted work runs on the UI thread whatever
     * thread created the singleton.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }


    // ===================================================================================
    // 基础业务弹窗
    // ===================================================================================
    public void showUpdateDialog(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppContext.getDialogInvoker().showDialog(context, "提示",
                        "您的客户端版本过低，请更新至最新版本后重试", "取消", new DialogListener.OnClickListenerDelegate() {
                    @Override
                    public void clickDelegate() {
                        Logger.log("取消：触发");
                    }
                }, "去更新", new DialogListener.OnClickListenerDelegate() {
                    @Override
                    public void clickDelegate() {
                        Logger.log("去更新：触发");

                        AppContext.getAppInvoker().updateApp(context);
                    }
                });
            }
        });
    }

    /**
     * Shows a single confirm button, with the negative label and listener passed as null;
     * confirming calls callback.success with an empty string.
     */
    public void showNetworkError(final Context context, final ResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppContext.getDialogInvoker().showDialog(context, "提示", "网络通讯失败", null, null, "确定", new DialogListener.OnClickListenerDelegate() {
                    @Override
                    public void clickDelegate() {
                        callback.success("");
                    }
                });
            }
        });
    }

    // ===================================================================================
    // 回调接口
    // ===================================================================================
    public interface ResultCallback {
        /**
         * Receives a result string; showNetworkError always passes an empty string.
         */
        void success(String options);
    }
}
