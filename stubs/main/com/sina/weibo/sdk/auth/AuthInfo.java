// Stand-in for the old Weibo share SDK (com.sina.weibo.sdk), not served: the app's sign-in settings.
// No sign-in happens here: nothing reads them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
