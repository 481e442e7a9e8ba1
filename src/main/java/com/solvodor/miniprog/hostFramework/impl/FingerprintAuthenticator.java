/*
 * Connects a fingerprint plugin manager and the system keyguard to a listener-based interface, and
 * reports each outcome as a JSON object with string "code" and "msg" fields. The two services are
 * created from the application context on first use and then reused. startAuth runs isSupport as a
 * gate, then uses the authenticating flag to refuse overlapping requests before it starts
 * identification. The identify callbacks clear the flag on final outcomes and keep it set on a
 * retryable mismatch. cancelAuth, onStop and onDestroy clear the flag and cancel identification.
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import com.solvodor.miniprog.framework.plugin.fingerprint.FingerprintManager;
import com.solvodor.miniprog.framework.plugin.fingerprint.core.callback.FingerprintCallback;
import com.solvodor.miniprog.hostFramework.interfaces.FingerprintInvokable;
import com.solvodor.miniprog.hostFramework.listener.NTFingerprintListener;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintAuthenticator implements FingerprintInvokable {
    /**
     * Tag passed to Logger.error by every catch block and by each failed isSupport check.
     */
    private static final String logTag = FingerprintAuthenticator.class.getSimpleName();

   private FingerprintManager fingerprintManager;
   private KeyguardManager keyguardManager;
   /**
    * True from the start of an identify until a final callback, a cancel, a lifecycle stop or an
    * exception; startAuth answers a second request with a progress event while it is set.
    */
   private boolean authenticating;

    /**
     * Builds each service only when its field is still null, so repeated calls reuse the same
     * instances. Both are built from getApplicationContext(), so they hold the application context
     * rather than the caller's. The public methods call this after their null-context check and
     * before touching either field.
     */
    private void initServices(Context context) {
        if (this.fingerprintManager == null) {
            this.fingerprintManager = new FingerprintManager(context.getApplicationContext());
        }

        if (null == this.keyguardManager) {
            this.keyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        }

    }

    /**
     * 开始验证指纹
     * @param context 调用上下文
     * @param params 未使用
     * @param l 回调
     */
    @Override
    public void startAuth(Context context, JSONObject params, final NTFingerprintListener l) {
        // A null context only produces an invalidParams failure; no service is created and the
        // flag is not changed.
        if (context == null) {
            if (l != null) {
                l.onFailed(ErrorFactory.invalidParams());
            }
            return;
        }
        // The callbacks below share this one object, and each put replaces the previous code and
        // msg. A listener that keeps a reference to it will see the values of later events.
        final JSONObject result = new JSONObject();
        try {
            initServices(context);
            // isSupport is only used as a check here; when it returns false this clears the flag,
            // sends onFailed to the listener and returns.
            if (!isSupport(context, null)) {
                this.authenticating = false;
                if (l != null) {
                    result.put("code", "2000");
                    result.put("msg", "not support");
                    l.onFailed(result);
                }
                return;
            }
            // A request made while an identify is running gets code "20004" through onProgress;
            // the running identify is left as it is.
            if (this.authenticating) {
                if (l != null) {
                    result.put("code", "20004");
                    result.put("msg", "正在验证中...");
                    l.onProgress(result);
                }
                return;
            }
            // Set before identification starts, so a callback that runs at once, such as the
            // onFailure call in the else branch, can clear it again.
            this.authenticating = true;

            final FingerprintManager manager = fingerprintManager;
            FingerprintCallback callback = new FingerprintCallback() {
                @Override
                public void onSuccess() {
                    // Final outcomes clear the flag before the listener is told, so a new
                    // startAuth made from inside the listener is not rejected.
                    authenticating = false;
                    try {
                        if (l != null) {
                            result.put("code", "0");
                            result.put("msg", "ok");
                            l.onSuccess(result);
                        }
                    } catch (JSONException e) {
                        // put only runs inside the l != null branch, so l is non-null when this
                        // catch is reached.
                        Logger.error(e);
                        l.onFailed(ErrorFactory.internalError());
                    }
                }

                @Override
                public void onFailure() {
                    authenticating = false;
                    try {
                        if (l != null) {
                            result.put("code", "20001");
                            result.put("msg", "指纹验证失败，请稍后再试");
                            l.onFailed(result);
                        }
                    } catch (JSONException e) {
                        Logger.error(e);
                        l.onFailed(ErrorFactory.internalError());
                    }
                }

                @Override
                public void onLocked() {
                    authenticating = false;
                    try {
                        if (l != null) {
                            result.put("code", "20001");
                            result.put("msg", "指纹模块被锁定，请稍后再试");
                            l.onFailed(result);
                        }
                    } catch (JSONException e) {
                        Logger.error(e);
                        l.onFailed(ErrorFactory.internalError());
                    }
                }

                @Override
                public void onError(int code) {
                    //大于 0 代表指纹不匹配，但仍然可以重试
                    if (code > 0) {
                        authenticating = true;
                        try {
                            if (l != null) {
                                result.put("code", "2004");
                                result.put("msg", "指纹不匹配，请重试");
                                l.onProgress(result);
                            }
                        } catch (JSONException e) {
                            Logger.error(e);
                            l.onFailed(ErrorFactory.internalError());
                        }
                        return;
                    }
                    authenticating = false;
                    try {
                        if (l != null) {
                            result.put("code", "20001");
                            result.put("msg", "指纹验证失败，请稍后再试");
                            l.onFailed(result);
                        }
                    } catch (JSONException e) {
                        Logger.error(e);
                        l.onFailed(ErrorFactory.internalError());
                    }
                }

            };
            // If the manager reports itself unavailable here, nothing starts and the failure
            // callback clears the flag and reports it. isSupport can pass on hardwareStatus
            // alone, so this case can happen.
            if (manager.isAvailable()) {
                manager.identifier.startIdentify(callback);
            } else {
                callback.onFailure();
            }
        } catch (Exception ex) {
            Logger.error(logTag, ex.getMessage(), ex);

            this.authenticating = false;
            try {
                result.put("code", "20001");
                result.put("msg", "identify failed");
                if (l != null) {
                    l.onFailed(result);
                }
            } catch (JSONException e) {
                Logger.error(e);
                if (l != null) {
                    l.onFailed(ErrorFactory.internalError());
                }
            }
        }
    }


    @Override
    public void cancelAuth(Context context, NTFingerprintListener l) {
        if (context == null) {
            if (l != null) {
                l.onFailed(ErrorFactory.invalidParams());
            }
            return;
        }
        JSONObject result = new JSONObject();
        try {
            initServices(context);

            if (this.fingerprintManager != null) {
                // The flag is cleared before the cancel, so a later startAuth is accepted even if
                // the manager sends no callback for the cancelled identify.
                this.authenticating = false;
                this.fingerprintManager.cancelIdentify();
            }
            result.put("code", "0");
            result.put("msg", "ok");
            if (l!=null){
                l.onSuccess(result);
            }
        } catch (Exception ex) {
            Logger.error(logTag, ex.getMessage(), ex);

            this.authenticating = false;
            try {
                result.put("code", "2000");
                result.put("msg", "failed");
                if (l != null) {
                    l.onFailed(result);
                }
            } catch (JSONException e) {
                Logger.error(e);
                if (l != null) {
                    l.onFailed(ErrorFactory.internalError());
                }
            }
        }
    }

    @Override
    public boolean isSupport(Context context, NTFingerprintListener l) {
        if (context == null) {
            if (l != null) {
                l.onFailed(ErrorFactory.invalidParams());
            }
            return false;
        }
        JSONObject result = new JSONObject();
        try {
            initServices(context);
            //是否有指纹模块
            if (this.fingerprintManager.isAvailable()
                    || (this.fingerprintManager.hardwareStatus != null && this.fingerprintManager.hardwareStatus.hasHardware)) {
                //是否录入指纹
                if (this.fingerprintManager.isAvailable()
                        || (this.fingerprintManager.hardwareStatus != null && this.fingerprintManager.hardwareStatus.hasEnrolled)) {
                    // Below API level 16 the lock-screen check is skipped and support is reported,
                    // since KeyguardManager.isKeyguardSecure only exists from API 16.
                    if(Build.VERSION.SDK_INT<16){
                        result.put("code", "0");
                        result.put("msg", "ok");
                        if (l!=null) {
                            l.onSuccess(result);
                        }
                        return true;
                    }
                    //是否开启锁屏密码
                    if (this.keyguardManager.isKeyguardSecure()) {
                        result.put("code", "0");
                        result.put("msg", "ok");
                        if (l!=null) {
                            l.onSuccess(result);
                        }
                        return true;
                    } else {
                        result.put("code", "2000");
                        result.put("msg", "not support");
                        Logger.error(logTag, "此设备未开启锁屏密码");
                        if (l != null) {
                            l.onFailed(result);
                        }
                    }
                } else {
                    result.put("code", "2000");
                    result.put("msg", "not support");
                    Logger.error(logTag, "此设备未录入指纹");
                    if (l != null) {
                        l.onFailed(result);
                    }
                }
            } else {
                result.put("code", "2000");
                result.put("msg", "not support");
                Logger.error(logTag, "此设备无指纹模块");
                if (l != null) {
                    l.onFailed(result);
                }
            }

        } catch (Exception ex) {
            Logger.error(logTag, ex.getMessage(), ex);

            // An exception here also clears the authenticating flag and reports code "2000" with
            // msg "not support".
            this.authenticating = false;
            try {
                result.put("code", "2000");
                result.put("msg", "not support");
                if (l != null) {
                    l.onFailed(result);
                }
            } catch (JSONException e) {
                Logger.error(e);
                if (l != null) {
                    l.onFailed(ErrorFactory.internalError());
                }
            }
        }
        // Reached from each failure branch and from the catch; only the two success paths return
        // true.
        return false;
    }
    @Override
    public void onStop() {
        this.authenticating=false;
        if(this.fingerprintManager!=null){
            this.fingerprintManager.cancelIdentify();
        }
    }

    @Override
    public void onDestroy() {
        this.authenticating=false;
        if(this.fingerprintManager!=null){
            this.fingerprintManager.cancelIdentify();
        }
    }

    @Override
    public boolean isChange(Context context, NTFingerprintListener l) {
        return false;
    }
}
