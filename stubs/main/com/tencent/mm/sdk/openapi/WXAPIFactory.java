// Stand-in for the old WeChat share SDK (com.tencent.mm.sdk.openapi), not served. WeChat is "installed"
// when the device has the package com.tencent.mm (under Robolectric: installed through its package
// manager); the API level it supports is that package's versionCode. A share is sent as the intent
// SEND_ACTION to that package, carrying the request, so what was sent is the activity it started;
// without a registered app or an installed WeChat the request is refused (sendReq gives false).
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class WXAPIFactory {
    public static final String PACKAGE = "com.tencent.mm";
    public static final String SEND_ACTION = "com.tencent.mm.sdk.SEND_MESSAGE";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private final String appId;
        private boolean registered;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            registered = appId != null && appId.equals(this.appId);
            return registered;
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed() != null;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return getWXAppSupportAPI() > 0;
        }

        @Override
        public int getWXAppSupportAPI() {
            PackageInfo info = installed();
            return info == null ? 0 : info.versionCode;
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            if (!registered || !isWXAppInstalled() || req.message == null) {
                return false;
            }
            WXMediaMessage message = req.message;
            Intent intent = new Intent(SEND_ACTION).setPackage(PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("appId", appId)
                    .putExtra("transaction", req.transaction)
                    .putExtra("scene", req.scene)
                    .putExtra("title", message.title)
                    .putExtra("description", message.description)
                    .putExtra("webpageUrl", message.mediaObject != null ? message.mediaObject.webpageUrl : null)
                    .putExtra("thumbData", message.thumbData);
            try {
                context.startActivity(intent);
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
