/*
 * Drives native UI for web content through the Cordova bridge: "beginLoaded" opens a blocking
 * progress dialog and "onLoaded" closes it, while "addMark" lays a full-screen image mark over the
 * activity's window and "removeMark" takes it off. execute first re-posts itself to the UI thread,
 * then acts on the shared dialog and mark-view fields, which hold at most one of each at a time.
 * Unknown actions do nothing and still report handled.
 */
package com.solvodor.miniprog.framework.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solvodor.miniprog.R;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class NTUiPlugin extends CordovaPlugin {
    /**
     * Kept after dismiss, so onLoaded may dismiss an already dismissed dialog; only beginLoaded
     * replaces it.
     */
    private ProgressDialog dialog;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    /**
     * The view currently added to the window manager, or null; removeMark clears it, so a second
     * removeMark is a no-op success.
     */
    private View mMarkView;

    @Override
    public boolean execute(final String action, final JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {
        // The bridge calls execute on its own thread; the dialog and the mark window are built
        // and shown on the UI thread, so the call is handed on to it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The re-call runs on the main looper, so it passes the thread check and
                        // reaches the action branches.
                        execute(action, args, callbackContext);
                    } catch (JSONException e) {
                        // An exception thrown on the UI thread cannot reach the bridge, so it is
                        // reported as a callback error instead.
                        callbackContext.error(e.getMessage());
                    }
                }
            });
            // True tells the bridge the call is handled; any result arrives later through
            // callbackContext.
            return true;
        }

        if (action.equals("onLoaded")) {
            if (dialog != null) {
                // onLoaded and beginLoaded send neither success nor error to the callback.
                dialog.dismiss();
            }
        } else if (action.equals("beginLoaded")) {
            if (dialog != null) {
                // Dismissing first keeps a second beginLoaded from leaving the earlier dialog
                // stuck on screen.
                dialog.dismiss();
            }
            dialog = new ProgressDialog(webView.getContext(), 5);
            dialog.setMessage("正在连接，请稍后...");
            // Not cancelable, so it stays until onLoaded or the next beginLoaded.
            dialog.setCancelable(false);
            dialog.show();
        } else if (action.equals("addMark")) {
            if (mMarkView != null) {
                // Without this removal, repeated addMark would stack overlays whose views are no
                // longer referenced and so could never be removed.
                removeMarkFromWindow(cordova.getActivity(), mMarkView);
            }
            mMarkView = addMarkToWindow(cordova.getActivity());
            callbackContext.success();
        } else if (action.equals("removeMark")) {
            if (mMarkView == null) {
                callbackContext.success();
                return true;
            }
            removeMarkFromWindow(cordova.getActivity(), mMarkView);
            mMarkView = null;
            callbackContext.success();
        }
        return true;
    }

    /**
     * The caller must keep the returned view, since removing the mark later needs that same
     * instance.
     */
    public View addMarkToWindow(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        //新建一个WindowManager.LayoutParams()
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT
                , 1
                , 1
                , -3
                , 24
                , 2);
        // These format, type and flags values replace the ones given to the constructor; the flags
        // let focus and touches pass through to the page beneath.
        params.format = PixelFormat.TRANSLUCENT;// 支持透明
        // 窗口的类型
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 设置Window flag
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        /** 设置窗口初始停靠位置. */
        params.gravity = Gravity.CENTER;
        //实例化蒙版视图
        ImageView markView = new ImageView(activity);
        markView.setImageResource(R.drawable.minisdk_mark);
        //最后添加进去
        wm.addView(markView, params);
        return markView;
    }

    public void removeMarkFromWindow(Activity activity, View markView) {
        if (markView == null) {
            return;
        }
        WindowManager wm = activity.getWindowManager();
        // Detaches synchronously rather than on a later frame.
        wm.removeViewImmediate(markView);
    }
}
