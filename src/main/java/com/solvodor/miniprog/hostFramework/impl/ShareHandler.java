package com.solvodor.miniprog.hostFramework.impl;

import android.app.Activity;
import android.view.Gravity;

import com.solvodor.miniprog.framework.plugin.share.SharePopupWindow;
import com.solvodor.miniprog.hostFramework.interfaces.ShareInvokable;
import com.solvodor.miniprog.hostFramework.listener.NTShareListener;
import com.solvodor.miniprog.util.ErrorFactory;

import org.json.JSONObject;

/**
 * 第三方分享接口实现类
 */

public final class ShareHandler implements ShareInvokable {

    public ShareHandler() {
        super();
    }

    @Override
    public final void share(Activity activity, JSONObject params, NTShareListener listener) {
        // The popup is anchored to the currently focused view (or the window's decor view when nothing has focus), at bottom centre with no offset.
        SharePopupWindow share = new SharePopupWindow(activity,params.toString());
        //showAtLocation(View parent, int gravity,  int x,  int y)：相对于父控件的位置（例如正中央Gravity.CENTER，下方Gravity.BOTTOM等），可以设置偏移或无偏移
        share.showAtLocation(activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Success is reported as soon as the popup is shown, not when sharing completes.
        listener.onSuccess(ErrorFactory.success("ok", "0"));
    }

}
