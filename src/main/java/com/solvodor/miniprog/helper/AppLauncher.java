/*
 * Starts a mini program: ContainerManager builds the Intent for the AppBean, and the given context
 * then launches it.
 */
package com.solvodor.miniprog.helper;

import android.content.Context;
import android.content.Intent;

import com.solvodor.miniprog.bean.AppBean;

public final class AppLauncher {
    public static void launchApp(Context context, AppBean appBean) {
        // 注意：这里只负责启动
         Intent intent = ContainerManager.createIntent(context, appBean);
          context.startActivity(intent);
    }
}
