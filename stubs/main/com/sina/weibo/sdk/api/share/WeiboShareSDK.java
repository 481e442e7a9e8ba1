// Stand-in for the old Weibo share SDK (com.sina.weibo.sdk), not served. Weibo is "installed" when the
// device has the package com.sina.weibo (under Robolectric: installed through its package manager);
// the API level it supports is that package's versionCode. A post is sent as the intent SEND_ACTION to
// that package, started from the given activity, so what was sent is the activity it started; without
// a registered app or an installed Weibo the request is refused (sendRequest gives false).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public final class WeiboShareSDK {
    public static final String PACKAGE = "com.sina.weibo";
    public static final String SEND_ACTION = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(context, appKey);
    }

    private static final class Api implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;
        private boolean registered;

        Api(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        /** Registers the app key, which fails only when there is none. */
        @Override
        public boolean registerApp() {
            registered = appKey != null;
            return registered;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return installed() != null;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return getWeiboAppSupportAPI() > 0;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            PackageInfo info = installed();
            return info == null ? 0 : info.versionCode;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            if (!registered || !isWeiboAppInstalled() || request.multiMessage == null) {
                return false;
            }
            WeiboMultiMessage message = request.multiMessage;
            Intent intent = new Intent(SEND_ACTION).setPackage(PACKAGE)
                    .putExtra("appKey", appKey)
                    .putExtra("transaction", request.transaction);
            if (message.textObject != null) {
                intent.putExtra("title", message.textObject.title).putExtra("text", message.textObject.text);
            }
            if (message.imageObject != null) {
                intent.putExtra("imageData", message.imageObject.imageData);
            }
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        private PackageInfo installed() {
            try {
                return context.getPackageManager().getPackageInfo(PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
}
