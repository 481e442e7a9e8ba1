/*
 * Bridges web-side calls to the host application by dispatching each action name to an AppContext
 * invoker, the desktop shortcut helper or the container closer, then reporting the outcome through
 * the Cordova callback. Asynchronous host operations receive a listener that forwards the
 * JSONObject from onSuccess or onError straight to the callback, so results reach JavaScript
 * whenever the host responds. The current AppBean comes from the Cordova interface's getRuntimeVar
 * message rather than from plugin state. Every path returns true, so unknown or malformed calls
 * surface as callback errors rather than as Cordova's invalid-action result.
 */
package com.solvodor.miniprog.framework.plugin.app.plugin;

import com.solvodor.miniprog.bean.AppBean;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import com.solvodor.miniprog.helper.ContainerCloser;
import com.solvodor.miniprog.hostFramework.listener.NTAppListener;
import com.solvodor.miniprog.hostFramework.listener.NTShareListener;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.util.DesktopShortcutHelper;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NTAppPlugin extends CordovaPlugin {

    /**
     * Uses the runtime class's simple name, so log lines from a subclass carry that subclass's
     * name.
     */
    private String TAG = getClass().getSimpleName();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(final String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Logs every call with its full argument list before dispatch.
        Logger.log(TAG, "action:" + action + "       args:" + args.toString());
        switch (action) {
            case "linkToDesktop":
                // The shortcut is built from the current AppBean; success is reported as soon as
                // the helper returns, without waiting on any result from it.
                DesktopShortcutHelper.addShortcut(cordova.getActivity(), (AppBean) cordova.onMessage("getRuntimeVar", null));
                callbackContext.success();
                break;
            case "login": {
                // The callback context is final so the anonymous listener can complete it later;
                // onSuccess and onError pass the host's JSONObject through unchanged, and the same
                // pattern repeats for the invoker actions below.
                AppContext.getAppInvoker().login(cordova.getActivity(), new NTAppListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callbackContext.success(data);
                    }

                    @Override
                    public void onError(JSONObject data) {
                        callbackContext.error(data);
                    }
                });
                break;
            }
            case "getDaibaServiceSysTime": {
                AppContext.getAppInvoker().getDaibaServiceSysTime(cordova.getActivity(), new NTAppListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callbackContext.success(data);
                    }

                    @Override
                    public void onError(JSONObject data) {
                        callbackContext.error(data);
                    }
                });
                break;
            }
            case "getAuthUserInfo": {
                AppContext.getAppInvoker().getAuthUserInfo(cordova.getActivity(), new NTAppListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callbackContext.success(data);
                    }

                    @Override
                    public void onError(JSONObject data) {
                        callbackContext.error(data);
                    }
                });
                break;
            }
            case "getVersion": {
                AppContext.getAppInvoker().getVersion(cordova.getActivity(), new NTAppListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callbackContext.success(data);
                    }

                    @Override
                    public void onError(JSONObject data) {
                        callbackContext.error(data);
                    }
                });
                break;
            }
            case "close": {
                // Without a runtime AppBean the container is closed with null; otherwise the bean
                // is fetched a second time and passed to the closer.
                if (cordova.onMessage("getRuntimeVar", null) == null) {
                    ContainerCloser.closeActivity(cordova.getActivity(), null, true);
                } else {
                    ContainerCloser.closeActivity(cordova.getActivity(), (AppBean) cordova.onMessage("getRuntimeVar", null), true);
                }
                // An empty-string success is sent once closeActivity returns.
                callbackContext.success("");
                Logger.log("调用关闭详情页面");
                break;
            }
            case "isLogin": {
                // Unlike the other invoker calls, isLogin is given no activity, only the listener.
                AppContext.getAppInvoker().isLogin(new NTAppListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callbackContext.success(data);
                    }

                    @Override
                    public void onError(JSONObject data) {
                        callbackContext.error(data);
                    }
                });
                break;
            }
            case "jumpNativeClass": {
                // A JavaScript call with a single null argument serializes as [null]; rejecting
                // that and an empty array keeps getJSONObject(0) from throwing a JSONException and
                // reports invalid parameters instead.
                if (args.length() > 0 && !("[null]".equals(args.toString()))) {
                    JSONObject param = (JSONObject) args.getJSONObject(0);
                    AppContext.getAppInvoker().startActivityByClass(cordova.getActivity(), param, new NTAppListener() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            callbackContext.success(data);
                        }

                        @Override
                        public void onError(JSONObject data) {
                            callbackContext.error(data);
                        }
                    });
                } else {
                    callbackContext.error(ErrorFactory.invalidParams());
                    return true;
                }
                break;
            }
            case "share": {
                // Same guard as jumpNativeClass, so a missing, empty or [null] argument list ends
                // with an invalid-parameters error and no share is started.
                if (args == null || args.length() <= 0 || "[null]".equals(args.toString())) {
                    callbackContext.error(ErrorFactory.invalidParams());
                    return true;
                }
                JSONObject json = (JSONObject) args.getJSONObject(0);
                AppContext.getShareInvoker().share(cordova.getActivity(), json, new NTShareListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callbackContext.success(data);
                    }

                    @Override
                    public void onError(JSONObject data) {
                        callbackContext.error(data);
                    }

                    // A cancel brings no payload from the host, so it becomes an error built by
                    // ErrorFactory.cancelled, giving JavaScript a failure callback for cancel as
                    // well.
                    @Override
                    public void onCancel() {
                        callbackContext.error(ErrorFactory.cancelled());
                    }
                });
                break;
            }
            default: {
                // Unrecognised actions still return true; the caller learns of them only through
                // this error.
                callbackContext.error(ErrorFactory.unknownAction());
                break;
            }
        }
        return true;
    }
}
