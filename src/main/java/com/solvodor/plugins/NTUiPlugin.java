/*
 * Gives a Cordova web page a set of native UI features: a loading dialog, a full-window image
 * overlay, status-bar styling, launching other screens, camera captures returned as Base64, and a
 * fingerprint check that falls back to an SMS code. execute stores the callback in the static
 * mCallbackContext for the actions whose reply comes later, then runs every action on the UI
 * thread. Screens are started for result with request codes 121, 1231, 1232 or 2526, and
 * onActivityResult answers the first three through the saved callback. Before an ID-card capture
 * starts, EasyPermissions checks the required permissions, and the capture's request code waits in
 * pendingIdCardCode until the permissions are granted. The fingerprint flow chains its dialogs so
 * that a failure leads to the SMS dialog, and checkMessageCode then answers the saved callback.
 */
package com.solvodor.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.hc.myvideo.ui.XYLoginActivity;
import com.solvodor.common.core.CommonRequest;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.Base64FileUtilsQ;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.NTHttpCallback;
import com.solvodor.common.utils.fingerprint.FingerprintIdentify;
import com.solvodor.common.utils.fingerprint.base.BaseFingerprint;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.hybrid.R;
import com.solvodor.plugins.camera.SociCameraActivity;
import com.solvodor.plugins.camera.WUHANCameraActivity3;
import com.solvodor.plugins.dialog.FingerprintDialog;
import com.solvodor.plugins.dialog.FingerprintFailDialog;
import com.solvodor.plugins.dialog.MessageDialog;
import com.solvodor.plugins.dialog.SMSDialog;
import com.solvodor.plugins.live.LiveActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions callbacks so that permission results forwarded from
 * onRequestPermissionsResult come back here as a grant or a denial.
 */
public class NTUiPlugin extends CordovaPlugin implements EasyPermissions.PermissionCallbacks {
    /**
     * Static, so every plugin instance shares one loading dialog: beginLoaded replaces it and
     * onLoaded dismisses whichever dialog is current.
     */
    private static ProgressDialog dialog;
    /**
     * The overlay that addMark added, kept so removeMark can take it off again; it is null when no
     * mark is shown.
     */
    private View mMarkView;
    /**
     * This is static and gets overwritten by every execute call of an action that answers through
     * it. A later such call redirects the result of an earlier pending activity or verification to
     * the newer callback.
     */
    private static CallbackContext mCallbackContext;
    /**
     * This holds the request code of the last ID-card request that waits for permissions.
     */
    private static int pendingIdCardCode = 1232;
    /**
     * Arguments of the last ID-card action; doWuhanNeedIDCard reads index 0 as the width extra,
     * also when it runs later, after a permission round trip.
     */
    private static JSONArray thisargs;
    /**
     * doGetFingerprint rebuilds these dialog fields on each call; the click lambdas read the
     * fields when clicked, so they act on the latest instances.
     */
    private FingerprintDialog mFingerprintDialog;
    private FingerprintFailDialog mFingerprintFailDialog;
    private SMSDialog mSMSDialog;
    private MessageDialog mMessageDialog;
    /**
     * True while a fingerprint scan runs; doGetFingerprint returns early when it is set, so a
     * repeated riskOperationVerify does not start a second scan.
     */
    private boolean isStartIdentifying = false;

    @Override
    public void initialize(final CordovaInterface cordova, final CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        // Only these actions reply later, from activity results, permission callbacks or
        // verification dialogs, so only their callback is saved; it is stored before the UI-thread
        // hop so it is in place when the posted work runs.
        if (Arrays.asList("openCameraWitness", "wuhanNeedIDCardTest", "wuhanNeedIDCard", "xylinkNemo",
                "riskOperationVerify", "xyMeeting").contains(action)) {
            mCallbackContext = callbackContext;
        }
        // Every action runs on the UI thread because it touches dialogs, views or window flags;
        // execute returns true for any action, including unknown ones that hit default and get no
        // reply.
        cordova.getActivity().runOnUiThread(() -> {
            switch (action) {
                case "onLoaded":
                    // The null check covers onLoaded arriving before any beginLoaded.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case "beginLoaded":
                    // Any previous dialog is dismissed before the static dialog is replaced, so
                    // onLoaded always reaches the one shown.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Not cancelable by the user, so only onLoaded or a later beginLoaded closes
                    // it.
                    dialog = new ProgressDialog(webView.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    dialog.setMessage("正在连接，请稍后...");
                    dialog.setCancelable(false);
                    dialog.show();
                    break;
                case "addMark":
                    // Removing the old overlay first keeps at most one mark in the window per
                    // plugin instance.
                    if (mMarkView != null) {
                        removeMarkFromWindow(cordova.getActivity(), mMarkView);
                    }
                    mMarkView = addMarkToWindow(cordova.getActivity());
                    callbackContext.success();
                    break;
                case "removeMark":
                    // The return here only leaves the posted Runnable; removing when no mark is
                    // shown still counts as success.
                    if (mMarkView == null) {
                        callbackContext.success();
                        return;
                    }
                    removeMarkFromWindow(cordova.getActivity(), mMarkView);
                    mMarkView = null;
                    callbackContext.success();
                    break;
                case "backToEmm":
                    // Finishes only when the host is a CordovaActivity and then clears
                    // CommonUtils.IVAVoiceType; no callback result is sent.
                    if (cordova.getActivity() instanceof CordovaActivity) {
                        cordova.getActivity().finish();
                        CommonUtils.IVAVoiceType = "";
                    }
                    break;
                case "makeStatusBarBlack":
                    // LIGHT_STATUS_BAR gives dark status-bar icons and needs API 23 (M); on older
                    // devices nothing changes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cordova.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                    break;
                case "makeStatusBarLight":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Setting only LAYOUT_FULLSCREEN drops the light-status-bar flag, so the
                        // icons turn light again while the content still lays out under the status
                        // bar.
                        cordova.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                    break;
                case "openLightApp":
                    // args.getString(0) throws JSONException when the argument is missing, which
                    // lands in the catch and replies with an error; a successful launch sends no
                    // reply.
                    try {
                        NTLog.i("openLightApp===>", args.getString(0));
                        HybridActivityJumpUtils.startActivity(cordova.getActivity(), args.getString(0), "");
                    } catch (Exception e) {
                        NTLog.e(NTUiPlugin.class.getSimpleName(), e.getMessage(), e);
                        callbackContext.error("打开失败");
                    }
                    break;
                case "openWebUrl":
                    try {
                        HybridActivityJumpUtils.startWebActivity(cordova.getActivity(), args.getString(0), "");
                    } catch (Exception e) {
                        NTLog.e(NTUiPlugin.class.getSimpleName(), e.getMessage(), e);
                        callbackContext.error("打开失败");
                    }
                    break;
                case "openCameraWitness":
                    try {
                        Intent intent = new Intent(cordova.getActivity(), SociCameraActivity.class);
                        // Request code 121 routes the captured photo to the first branch of
                        // onActivityResult, which answers through mCallbackContext.
                        cordova.startActivityForResult(this, intent, 121);
                    } catch (Exception e) {
                        NTLog.e(NTUiPlugin.class.getSimpleName(), e.getMessage(), e);
                        callbackContext.error("打开失败");
                    }
                    break;
                case "wuhanNeedIDCardTest":
                    // wuhanNeedIDCardTest uses 1232, whose result is a JSON object with sizes,
                    // while wuhanNeedIDCard uses 1231, whose result is one joined string; both
                    // keep args for the width extra.
                    NTUiPlugin.thisargs = args;
                    requestPermissions(cordova.getActivity(), 1232);
                    break;
                case "wuhanNeedIDCard":
                    NTUiPlugin.thisargs = args;
                    requestPermissions(cordova.getActivity(), 1231);
                    break;
                case "getStatusBarHeight":
                    // getIdentifier returns 0 when the system dimen is not found, hence the > 0
                    // check; the height goes back as a pixel string, such as "72" for 24dp at
                    // density 3.
                    int resourceId = cordova.getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        callbackContext.success("" + cordova.getActivity().getResources().getDimensionPixelSize(resourceId));
                    } else {
                        callbackContext.error("获取失败");
                    }
                    break;
                case "iPhoneXInfo":
                    int resourceId1 = cordova.getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
                    NTLog.i("iPhoneXInfo", "iPhoneXInfo");
                    if (resourceId1 > 0) {
                        String phoneInfo = "" + cordova.getActivity().getResources().getDimensionPixelSize(resourceId1);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("STATUS_BAR_HEIGHT", phoneInfo);
                            // The navigation and tab bar heights are fixed 56dp and 50dp converted
                            // by dp2px, not measured; all three values are strings in the JSON.
                            jsonObject.put("NAVIGATION_BAR_HEIGHT", "" + dp2px(cordova.getActivity(), 56));
                            jsonObject.put("TAB_BAR_HEIGHT", "" + dp2px(cordova.getActivity(), 50));
                            callbackContext.success(jsonObject.toString());
                        } catch (JSONException e) {
                            NTLog.e(NTUiPlugin.class.getSimpleName(), e.getMessage(), e);
                            callbackContext.error("获取失败");
                        }
                    } else {
                        callbackContext.error("获取失败");
                    }
                    break;
                case "xylinkNemo":
                    try {
                        Intent intent2 = new Intent(cordova.getActivity(), LiveActivity.class);
                        // Started with 1231, the same code as wuhanNeedIDCard, so its result is
                        // handled by the 1231 branch of onActivityResult, which reads the "bm"
                        // path extra.
                        cordova.startActivityForResult(this, intent2, 1231);
                    } catch (Exception e) {
                        NTLog.e(NTUiPlugin.class.getSimpleName(), e.getMessage(), e);
                        callbackContext.error("打开失败");
                    }
                    break;
                case "riskOperationVerify":
                    doGetFingerprint(callbackContext, args);
                    break;
                case "xyMeeting":
                    intoMeeting(callbackContext, args);
                    break;
                default:
                    break;
            }
        });
        return true;
    }

    /**
     * Builds fresh fail, SMS and message dialogs on each call and links them: the fail dialog's
     * SMS button and the message dialog's OK button both open the SMS dialog, whose OK calls
     * checkMessageCode. A fingerprint match replies through the callbackContext passed in, while
     * the SMS path replies through the static mCallbackContext.
     */
    private void doGetFingerprint(final CallbackContext callbackContext, JSONArray args) {
        final FingerprintIdentify mFingerprintIdentify = CommonUtils.getFingerprintIdentify(cordova.getActivity());
        String errorMsg = CommonUtils.isSupportFingerprint_string(cordova.getActivity());
        NTLog.i("FingerTest===>", errorMsg);
        mFingerprintFailDialog = new FingerprintFailDialog(cordova.getActivity())
                .setOnCancelClickListener(v -> mFingerprintFailDialog.cancel())
                .setOnSMSClickListener(v -> {
                    mFingerprintFailDialog.cancel();
                    mSMSDialog.show();
                    mSMSDialog.setFocusOnFirstInput();
                    if (CommonUtils.mUserInfo.isEmployee()) {
                        mSMSDialog.setTitle("指纹模块启动失败\n已向账号\"" + CommonUtils.mUserInfo.getAlias() + "\"发送验证码\n请查看信息并输入验证码");
                    } else {
                        // Masks the middle of the phone number by keeping the first three
                        // characters and everything from index 7: 12345678901 becomes
                        // "123****8901".
                        String myPhone = CommonUtils.mUserInfo.getPhone().substring(0, 3) + "****" + CommonUtils.mUserInfo.getPhone().substring(7);
                        mSMSDialog.setTitle("指纹模块启动失败\n已向\"" + myPhone + "\"发送验证码短信\n请查看信息并输入验证码");
                    }
                    mSMSDialog.sendMessage(args);
                });
        mSMSDialog = new SMSDialog(cordova.getActivity())
                .setMessage("", R.color.text_gray)
                .setArgs(args)
                .setOnCloseListener(v -> mSMSDialog.dismiss())
                .setOnOKListener(v -> checkMessageCode(mSMSDialog.getVerifyCode()));

        mMessageDialog = new MessageDialog(cordova.getActivity())
                .setOnOKListener(v -> {
                    mMessageDialog.cancel();
                    mSMSDialog.show();
                    mSMSDialog.setFocusOnFirstInput();
                });

        // Any result other than "ok" from isSupportFingerprint_string skips the scan, so the SMS
        // code is sent at once; the title names the account alias for employees and the masked
        // phone for everyone else.
        if (!"ok".equals(errorMsg)) {
            mSMSDialog.show();
            if (CommonUtils.mUserInfo.isEmployee()) {
                mSMSDialog.setTitle("指纹模块启动失败\n已向账号\"" + CommonUtils.mUserInfo.getAlias() + "\"发送验证码\n请查看信息并输入验证码");
            } else {
                String myPhone = CommonUtils.mUserInfo.getPhone().substring(0, 3) + "****" + CommonUtils.mUserInfo.getPhone().substring(7);
                mSMSDialog.setTitle("指纹模块启动失败\n已向\"" + myPhone + "\"发送验证码短信\n请查看信息并输入验证码");
            }
            mSMSDialog.setFocusOnFirstInput();
            mSMSDialog.sendMessage(args);
            return;
        } else if (isStartIdentifying) {
            return;
        }

        // Dismisses the previous fingerprint dialog before a new one replaces the field.
        if (null != mFingerprintDialog) {
            mFingerprintDialog.dismiss();
        }
        // Cancelling stops the scan and clears the flag so that a later call can start again; no
        // result is sent to the web side.
        mFingerprintDialog = new FingerprintDialog(cordova.getActivity()).setOnCancelListener((View.OnClickListener) view -> {
            if (null != mFingerprintIdentify) {
                isStartIdentifying = false;
                mFingerprintIdentify.cancelIdentify();
            }
            mFingerprintDialog.cancel();
        });
        mFingerprintDialog.show();
        // The flag is set before startIdentify, so a repeated call during the scan stops at the
        // guard above.
        isStartIdentifying = true;
        mFingerprintIdentify.startIdentify(4, new BaseFingerprint.FingerprintIdentifyListener() {
            @Override
            public void onSucceed() {
                NTLog.i("FingerAns===>", "onSucceed");
                isStartIdentifying = false;
                if (null != mFingerprintDialog) {
                    mFingerprintDialog.dismiss();
                }
                Toast.makeText(CommonUtils.mContext.getApplicationContext(), "验证通过", Toast.LENGTH_LONG).show();
                // A match answers this call's own callbackContext, not the static one.
                callbackContext.success();
            }

            @Override
            public void onNotMatch(int availableTimes) {
                NTLog.i("FingerAns===>", "onNotMatch：" + availableTimes);
                isStartIdentifying = true;
                if (null != mFingerprintDialog) {
                    // With more than one attempt left the dialog only shows its retry message; at
                    // one or fewer the scan is cancelled and the fail dialog offers SMS instead.
                    // For example, availableTimes 2 keeps scanning, while 1 switches to the fail
                    // dialog.
                    if (availableTimes > 1) {
                        mFingerprintDialog.setMessageShow(true);
                    } else {
                        isStartIdentifying = false;
                        mFingerprintIdentify.cancelIdentify();
                        mFingerprintDialog.dismiss();
                        mFingerprintDialog.setMessageShow(false);
                        mFingerprintFailDialog.show();
                    }
                }
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                NTLog.i("FingerAns===>", "onFailed：" + isDeviceLocked);
                isStartIdentifying = false;
                if (null != mFingerprintDialog) {
                    mFingerprintDialog.dismiss();
                    mFingerprintDialog.setMessageShow(false);
                }
                mFingerprintFailDialog.show();
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                NTLog.i("FingerAns===>", "onStartFailedByDeviceLocked");
                isStartIdentifying = false;
                if (null != mFingerprintDialog) {
                    mFingerprintDialog.dismiss();
                    mFingerprintDialog.setMessageShow(false);
                }
                mFingerprintFailDialog.show();
            }
        });
    }

    /**
     * Relies on mSMSDialog and mMessageDialog as built by doGetFingerprint. Employees are checked
     * by alias and others by phone; success closes the SMS dialog and answers mCallbackContext,
     * while onLogin and onFailure show the text in the message dialog, whose OK reopens the SMS
     * dialog for another try.
     */
    public void checkMessageCode(String code) {
        NTHttpCallback mCallback = new NTHttpCallback() {
            @Override
            public void onSuccess(String msg) {
                mSMSDialog.clean();
                mSMSDialog.cancel();
                Toast.makeText(CommonUtils.mContext.getApplicationContext(), "验证通过", Toast.LENGTH_LONG).show();
                mCallbackContext.success();
            }

            @Override
            public void onLogin(String msg) {
                mSMSDialog.clean();
                mSMSDialog.dismiss();
                mMessageDialog.setMessage(msg);
                mMessageDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                mSMSDialog.dismiss();
                mSMSDialog.clean();
                mMessageDialog.setMessage(msg);
                mMessageDialog.show();
            }
        };
        if (CommonUtils.mUserInfo.isEmployee()) {
            CommonRequest.checkSmsCodeWorkWX(cordova.getActivity(), CommonUtils.mUserInfo.getAlias(), code, mCallback);
        } else {
            CommonRequest.mvalidteDanger(cordova.getActivity(), CommonUtils.mUserInfo.getPhone(), code, mCallback);
            NTLog.i("20221102==>", "mvalidteDanger");
        }
    }

    // 动态权限申请
    private void requestPermissions(Activity activity, int requestCode) {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION};
        // hasPermissions is true only when all four permissions are held; otherwise the capture
        // waits for the EasyPermissions callbacks.
        if (EasyPermissions.hasPermissions(activity, perms)) {
            doWuhanNeedIDCard(cordova, this, requestCode);
        } else {
            // EasyPermissions is asked with request code 0, so the ID-card code is kept here for
            // onPermissionsGranted to pick up.
            pendingIdCardCode = requestCode;
            Toast.makeText(cordova.getActivity(), "当前应用缺少必要权限，请打开所需权限", Toast.LENGTH_LONG).show();
            EasyPermissions.requestPermissions(activity, "当前应用缺少必要权限，请打开所需权限", 0, perms);
        }
    }

    /**
     * Static, so it works only through the static thisargs and mCallbackContext. The width extra
     * is the int 375 when no first argument is given and the first argument as a string otherwise,
     * so the extra's type depends on the input.
     */
    private static void doWuhanNeedIDCard(CordovaInterface cordova, CordovaPlugin cordovaPlugin, int requestCode) {
        try {
            Intent intent = new Intent(cordova.getActivity(), WUHANCameraActivity3.class);
            if (thisargs == null || thisargs.length() <= 0 || thisargs.getString(0) == null) {
                intent.putExtra("width", 375);
            } else {
                intent.putExtra("width", thisargs.getString(0));
            }
            cordova.startActivityForResult(cordovaPlugin, intent, requestCode);
        } catch (Exception e) {
            NTLog.e(NTUiPlugin.class.getSimpleName(), e.getMessage(), e);
            mCallbackContext.error("打开失败");
        }
    }

    /**
     * Converts dp to px, rounded to the nearest pixel: 56dp at density 3.0 gives 56*3+0.5=168.5,
     * cast to 168; 50dp at density 2.625 gives 131.25+0.5=131.75, cast to 131.
     */
    private static int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * Lays a full-window, translucent, centered image over the activity; NOT_TOUCHABLE lets
     * touches pass through to the page below and NOT_FOCUSABLE leaves input focus with the
     * activity.
     */
    private static View addMarkToWindow(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            1,
            1,
            PixelFormat.TRANSLUCENT,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            2);
        // These assignments set the format, type and flags the view is added with, whatever the
        // constructor's positional arguments held.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = 2;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.gravity = Gravity.CENTER;
        ImageView view = new ImageView(activity);
        view.setImageResource(R.drawable.mark);
        windowManager.addView(view, layoutParams);
        return view;
    }

    private static void removeMarkFromWindow(Activity activity, View view) {
        if (null == view) {
            return;
        }
        WindowManager windowManager = activity.getWindowManager();
        // removeViewImmediate detaches the view synchronously, so addMark can add the new mark
        // right after it.
        windowManager.removeViewImmediate(view);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 121) {//目击者采集
            // Any other result for request 121 sends no callback at all.
            if (resultCode == Activity.RESULT_OK) {
                // "bm" carries a file path, and the file's contents go back as one Base64 string.
                String bapath = intent.getStringExtra("bm");
                String base64Str = Base64FileUtilsQ.fileToBase64(bapath);
                mCallbackContext.success(base64Str);
            }
        } else if (requestCode == 1231) {
            if (resultCode == Activity.RESULT_OK) {
                String photoPath = intent.getStringExtra("bm");
                // The second image sits beside the photo with "plus" before ".jpg", so /a/p.jpg
                // pairs with /a/pplus.jpg; replace changes every ".jpg" in the path, and both
                // paths are also kept in CommonUtils.
                CommonUtils.tempNB64 = photoPath.replace(".jpg", "plus.jpg");
                CommonUtils.tempB64 = photoPath;
                String base64WithoutWaterMark = Base64FileUtilsQ.fileToBase64(photoPath);
                String base64 = Base64FileUtilsQ.fileToBase64(photoPath.replace(".jpg", "plus.jpg"));
                // The reply joins the two Base64 strings with the literal text "wuhanNeed" between
                // them.
                mCallbackContext.success(base64WithoutWaterMark + "wuhanNeed" + base64);
                // Both image files are deleted only after the reply has been sent.
                File file = new File(photoPath);
                if (file != null && file.exists()) {
                    file.delete();
                }
                File file1 = new File(photoPath.replace(".jpg", "plus.jpg"));
                if (file1 != null && file1.exists()) {
                    file1.delete();
                }
            } else {
                // Here the error is the "reason" extra or null, with no fallback text as in the
                // 1232 branch.
                mCallbackContext.error(intent == null ? null : intent.getStringExtra("reason"));
            }
        } else if (requestCode == 1232) {
            if (resultCode == Activity.RESULT_OK) {
                String photoPath = intent.getStringExtra("bm");
                // The distinct defaults -2, -20 and -200 show which of width, height or size was
                // missing from the result.
                int width = intent.getIntExtra("width", -2);
                int height = intent.getIntExtra("height", -20);
                int size = intent.getIntExtra("size", -200);
                CommonUtils.tempNB64 = photoPath.replace(".jpg", "plus.jpg");
                CommonUtils.tempB64 = photoPath;
                String base64WithoutWaterMark = Base64FileUtilsQ.fileToBase64(photoPath);
                String base64_after = Base64FileUtilsQ.fileToBase64(photoPath.replace(".jpg", "plus.jpg"));

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("base64", base64_after);
                    jsonObject.put("width", "" + width);
                    jsonObject.put("height", "" + height);
                    jsonObject.put("size", "" + size);
                    jsonObject.put("base64WithoutWaterMark", base64WithoutWaterMark);
                    NTLog.i("WUHAN==>", "success");
                } catch (JSONException e) {
                    NTLog.e(NTUiPlugin.class.getSimpleName(), e.getMessage(), e);
                }
                // Sent even if a put failed, in which case the object holds only the fields put
                // before the exception.
                mCallbackContext.success(jsonObject);
                File file = new File(photoPath);
                if (file != null && file.exists()) {
                    file.delete();
                }
                File file1 = new File(photoPath.replace(".jpg", "plus.jpg"));
                if (file1 != null && file1.exists()) {
                    file1.delete();
                }
            } else {
                // The fallback message is used when "reason" is missing or null, or intent is
                // null on cancel.
                String error =
                    intent != null && intent.hasExtra("reason") && intent.getStringExtra("reason") != null
                        ? intent.getStringExtra("reason") : "获取照片失败，请重试";
                mCallbackContext.error(error);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // This uses the request code of the ID-card request that asked for the permissions.
        doWuhanNeedIDCard(cordova, this, pendingIdCardCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog cannot be dismissed without a choice, and both buttons finish the host
        // activity, the settings button after opening this app's details page in system settings.
        new AlertDialog.Builder(cordova.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
            .setTitle("提示").setMessage("当前应用缺少必要权限，请于 设置->权限 中打开所需权限")
            .setPositiveButton("设置", (dialog, which) -> {
                Uri packageURI = Uri.parse("package:" + cordova.getActivity().getPackageName());
                Intent intent =
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                cordova.getActivity().startActivity(intent);
                cordova.getActivity().finish();
            })
            .setNegativeButton("取消", (dialog, which) -> cordova.getActivity().finish())
            .setCancelable(false).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwarding lets EasyPermissions sort the results and call onPermissionsGranted or
        // onPermissionsDenied on this plugin.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Code 2526 has no branch in onActivityResult, so the meeting screen's result sends no reply;
     * only a failed launch answers, through mCallbackContext, which execute has set to this call's
     * callback.
     */
    private void intoMeeting(CallbackContext callbackContext, JSONArray args) {
        try {
            Intent intent = new Intent(cordova.getActivity(), XYLoginActivity.class);
            cordova.startActivityForResult(this, intent, 2526);
        } catch (Exception e) {
            NTLog.e(NTUiPlugin.class.getSimpleName(), e.getMessage(), e);
            mCallbackContext.error("打开失败");
        }
    }
}
