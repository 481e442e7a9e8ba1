/*
 * Serves as the entry point through which a host app drives the mini-program SDK. init stores the
 * host Application in AppContext and builds a shared custom Toast. Static setters write URLs,
 * share keys, flags and host callback implementations into static fields of SdkConfig,
 * GlobalConfig, AppContext and the share managers. start parses a business_param string and opens
 * either a mini-program container or the full list screen. stop clears the singleton and the
 * AppContext references named in destory, so init and the callback setters must be called again
 * before the SDK is used.
 */
package com.solvodor.miniprog;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.SdkVersion;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.framework.plugin.share.weibo.WeiboShareManager;
import com.solvodor.miniprog.framework.plugin.share.wechat.WechatShareManager;
import com.solvodor.miniprog.helper.ContainerManager;
import com.solvodor.miniprog.helper.Placeholder;
import com.solvodor.miniprog.hostFramework.interfaces.AppInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.CacheInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.ColorInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.DialogInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.FingerprintInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.LocationInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.PermissionInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.RecordInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.ScanInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.ShakeInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.ShareInvokable;
import com.solvodor.miniprog.hostFramework.interfaces.VibrateInvokable;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.permission.GlobalConfig;
import com.solvodor.miniprog.ui.activity.WholeListActivity;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.ToastUtil;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 说明：小程序的aar页面入口
 */

public class MiniProgram {
    /**
     * Private so that only init creates the instance. The Application must be stored before
     * initCore, which reads it back from AppContext.
     */
    private MiniProgram(Application context) {
        AppContext.application = context;

        initCore();
    }

    /**
     * Non-null from the first init until stop. It is the only state isInited reports.
     */
    private static MiniProgram mInstance;

    /**
     * 初始化核心数据
     */
    private void initCore() {
        // Logging is configured first so that the banner appears before any other SDK output.
        initLog();

        Context context = AppContext.application;
        //初始化操作
        // 全局Toast View
        ToastUtil.toast = new Toast(context.getApplicationContext());
        // Inflates the SDK's own toast layout, with no parent, and installs it on the single Toast
        // that ToastUtil shares. Later toasts only change the text of this view.
        View toastView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.minisdk_toast, null);
        TextView tv = toastView.findViewById(R.id.text);
        tv.setText("");
        ToastUtil.toast.setView(toastView);
        // Places the toast at the bottom, raised by 200 pixels, with the short duration.
        ToastUtil.toast.setGravity(Gravity.BOTTOM, 0, 200);
        ToastUtil.toast.setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * 初始化系统日志
     */
    private static void initLog() {
        // The same flag drives both Logger options, so any later change to logable must call this
        // method again to take effect.
        Logger.configure(GlobalConfig.logable, GlobalConfig.logable);

        Logger.log("--------------------------------------------------");
        Logger.log(" SDK BUILD_TYPE: release");
        Logger.log(" SDK BUILD_TIME: 202003271510");
        Logger.log(" SDK VERSION_NAME: 1.0.0");
        Logger.log(" SDK VERSION_CODE: 200327");
        Logger.log("--------------------------------------------------");
    }

    /**
     * URL设置
     *
     * @param baseUrl  接口
     * @param shareUrl 分享
     * @param qrUrl    二维码
     */
    public static void setSDKUrl(String baseUrl, String shareUrl, String qrUrl) {
        // An empty or null argument is replaced by a built-in default before validation, so
        // callers may pass only the URLs they need to override.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://10.30.80.183:1111/miniprogsve/";
        }
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = "http://203.0.113.100:89/mbsmps/share.jsp?";
        }
        if (TextUtils.isEmpty(qrUrl)) {
            qrUrl = "http://www.bank.example/qr?MINIPROGJUMP=MP&";
        }

        // baseUrl must start with "http" and end with "/". Any failed check throws before setUrls
        // runs, which leaves the earlier SdkConfig values in place.
        if (baseUrl.startsWith("http") && baseUrl.endsWith("/")) {
        } else {
            throw new RuntimeException("Bad baseUrl");
        }
        // shareUrl must end with "?" or "&", while qrUrl below accepts only "&".
        if (shareUrl.startsWith("http")
                && (shareUrl.endsWith("?") || shareUrl.endsWith("&"))) {
        } else {
            throw new RuntimeException("Bad shareUrl");
        }
        if (qrUrl.startsWith("http") && qrUrl.endsWith("&")) {
        } else {
            throw new RuntimeException("Bad qrUrl");
        }

        SdkConfig.setUrls(baseUrl, shareUrl, qrUrl);
    }

    /**
     * 微信和微博分享需要设置
     *
     * @param weChatKey 微信分享key
     * @param weiboKey  微博分享key
     */
    public static void setShareKey(String weChatKey, String weiboKey) {
        // Writes straight to the static fields of the share managers. No check is made, so null or
        // empty keys are stored as given.
        WechatShareManager.appId = weChatKey;
        WeiboShareManager.appKey = weiboKey;
    }

    /**
     * 初始化小程序
     */
    public static void init(Application context) {
        // Only the first call creates the instance. Later calls, even with another Application,
        // are ignored until stop clears mInstance.
        if (mInstance == null) {
            mInstance = new MiniProgram(context);
        }
    }

    /**
     * 小程序SDK是否启动
     */
    public static boolean isInited() {
        return mInstance != null;
    }

    /**
     * 设置AppId
     */
    public static void setAppId(String appId) {
        // appId must not be null, because buildShortcutFeature calls replace on it. The shortcut
        // key is rebuilt each time the id changes.
        GlobalConfig.appId = appId;
        SdkConfig.buildShortcutFeature();
    }

    /**
     * 设置是否为测试模式
     */
    public static void setDebug(boolean debug) {
        // Turning debug on or off also sets logging the same way. initLog then applies the flag
        // and prints the banner again.
        GlobalConfig.logable = debug;
        GlobalConfig.debug = debug;
        MiniProgram.initLog();
    }

    /**
     * 设置是否开启日志
     *
     * @param logable true or false
     */
    public static void setLogable(boolean logable) {
        GlobalConfig.logable = logable;
        MiniProgram.initLog();
    }

    /**
     * 设置是否为多窗口模式
     */
    public static void setMultiWindow(boolean multiWindow) {
        GlobalConfig.multiWindow = multiWindow;
    }

    /**
     * 设置渠道号
     */
    public static void setChannel(String channel) {
        GlobalConfig.channel = channel;
    }

    /**
     * 获取SDK包版本
     */
    public static SdkVersion getVersion() {
        // Each call builds a new object from constant values. Nothing here is read from the build
        // or from the config.
        SdkVersion version = new SdkVersion();
        version.setVersionName("1.0.0");
        version.setVersionCode(200327);
        version.setBuildTime("202003271510");
        version.setBuildType("release");
        return version;
    }

    /**
     * 启动小程序，参数中没有appid时打开小程序列表
     *
     * @param params 启动参数
     */
    public static void start(Context activity, HashMap<String, Object> params) {
        new Placeholder();

        // Everything is inside one try block. A failure while parsing, decoding or starting the
        // container is logged, and the list screen opens instead.
        try {
            Logger.markStart();

            Intent intent = null;
            AppBean app = null;
            String isCcb = "";
            String cliAlias = "";
            String startPage = "";

            String paramStr = null;
            // A null params map, a missing or empty business_param, and a missing appid each open
            // the list screen and then return.
            if (params != null) {
                paramStr = (String) params.get("business_param");
                Logger.log("business_param:" + paramStr);
            } else {
                intent = new Intent(activity, WholeListActivity.class);
                activity.startActivity(intent);
                return;
            }

            if (TextUtils.isEmpty(paramStr)) {
                intent = new Intent(activity, WholeListActivity.class);
                activity.startActivity(intent);
                return;
            }

            HashMap<String, String> paramMap = new HashMap<String, String>();
            // Parses a query-style string. For example "appid=a1&startPage=pages%2Fhome&x" gives
            // appid=a1 and startPage=pages%2Fhome. "x" has no "=" and is skipped.
            String[] paramSpace = paramStr.split("&");
            if (paramSpace != null && paramSpace.length > 0) {
                for (String paramStrs : paramSpace) {
                    if (TextUtils.isEmpty(paramStrs)) {
                        continue;
                    }
                    // The limit of 2 splits only at the first "=", so a value may itself contain
                    // "=", as in "k=a=b", which gives k and "a=b".
                    String[] paramItem = paramStrs.split("=", 2);
                    if (paramItem == null || paramItem.length != 2) {
                        continue;
                    }
                    String key = paramItem[0];
                    String value = paramItem[1];
                    Logger.log(key + " : " + value);

                    // Pairs with an empty key or value are dropped. If a key appears twice, the
                    // later value replaces the earlier one.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        paramMap.put(key, value);
                    }
                }
            }

            String appid = "";
            String appType = "";
            if (paramMap.size() > 0) {
                appid = paramMap.get("appid");
                appType = paramMap.get("app_type");
                isCcb = paramMap.get("isccb");
                startPage = paramMap.get("startPage");
                cliAlias = paramMap.get("cli_alias");
            }

            if (TextUtils.isEmpty(appid)) {
                intent = new Intent(activity, WholeListActivity.class);
                activity.startActivity(intent);
                return;
            }

            // Only appid is required. The other fields are set only when they are present, so
            // AppBean's own defaults apply otherwise.
            app = new AppBean();
            app.setAppId(appid);

            if (!TextUtils.isEmpty(appType)) {
                app.setAppType(appType);
            }
            if (!TextUtils.isEmpty(isCcb)) {
                app.setIsCcb(isCcb);
            }
            if (!TextUtils.isEmpty(cliAlias)) {
                // cli_alias and startPage are URL-decoded as UTF-8, so "pages%2Fhome" becomes
                // "pages/home". A malformed escape throws and ends in the list-screen fallback.
                app.setCliAlias(URLDecoder.decode(cliAlias, "UTF-8"));
            }
            if (!TextUtils.isEmpty(startPage)) {
                app.setStartPage(URLDecoder.decode(startPage, "UTF-8"));
            }

            // 启动小程序
            intent = ContainerManager.createIntent(activity, app);
            // The container intent comes from ContainerManager, given the parsed AppBean.
            activity.startActivity(intent);
        } catch (Throwable e) {
            Logger.error(e);
            activity.startActivity(new Intent(activity, WholeListActivity.class));
        }
    }

    /**
     * 停止小程序，目前全部清空
     */
    public static boolean stop() {
        // 全部依赖引用置为空
        destory();
        // Always returns true once the references have been cleared.
        return true;
    }

    /**
     * 全部依赖引用置为空，方便回收
     */
    private static void destory() {
        // Clearing mInstance lets a later init build a new instance. The invokers below must then
        // be set again through the setters.
        mInstance = null;

        AppContext.shakeInvoker = null;
        AppContext.permissionInvoker = null;
        AppContext.scanInvoker = null;
        AppContext.recordInvoker = null;
        AppContext.vibrateInvoker = null;
        AppContext.cacheInvoker = null;

        AppContext.colorInvoker = null;

        AppContext.dialogInvoker = null;
        AppContext.locationInvoker = null;
        AppContext.appInvoker = null;
        AppContext.shareInvoker = null;
        AppContext.fingerprintInvoker = null;

        AppContext.extraInvoker = null;
        AppContext.spareInvoker = null;

        AppContext.reservedInvoker = null;
        // The Application is cleared last. initCore and the fields read from it need init to run
        // again.
        AppContext.application = null;
    }

    /**
     * 设置定位接口实现
     */
    public static void setLocationInvoker(LocationInvokable invoker) {
        AppContext.locationInvoker = invoker;
    }

    /**
     * 设置数据缓存接口
     */
    public static void setCacheInvoker(CacheInvokable cacheInvoker) {
        AppContext.cacheInvoker = cacheInvoker;
    }

    /**
     * 设置传感器接口实现
     */
    public static void setShakeInvokable(ShakeInvokable shakeInvoker) {
        AppContext.shakeInvoker = shakeInvoker;
    }

    /**
     * 设置震动回调
     */
    public static void setVibrateInvoker(VibrateInvokable vibrateInvoker) {
        AppContext.vibrateInvoker = vibrateInvoker;
    }

    /**
     * 设置指纹验证接口回调
     */
    public static void setFingerprintInvoker(FingerprintInvokable fingerprintInvoker) {
        AppContext.fingerprintInvoker = fingerprintInvoker;
    }

    /**
     * 设置权限回调
     */
    public static void setPermissionInvoker(PermissionInvokable permissionInvoker) {
        AppContext.permissionInvoker = permissionInvoker;
    }

    /**
     * 设置弹窗回调
     */
    public static void setDialogInvoker(DialogInvokable dialogInvoker) {
        AppContext.dialogInvoker = dialogInvoker;
    }

    /**
     * 设置App相关回调
     */
    public static void setAppInvoker(AppInvokable appInvoker) {
        AppContext.appInvoker = appInvoker;
    }

    /**
     * 设置扫码回调
     */
    public static void setScanInvoker(ScanInvokable scanInvoker) {
        AppContext.scanInvoker = scanInvoker;
    }

    /**
     * 设置录音回调
     */
    public static void setRecordInvoker(RecordInvokable recordInvoker) {
        AppContext.recordInvoker = recordInvoker;
    }

    /**
     * 设置分享回调
     */
    public static void setShareInvoker(ShareInvokable shareInvoker) {
        AppContext.shareInvoker = shareInvoker;
    }

    /**
     * 设置颜色选取回调
     */
    public static void setColorInvoker(ColorInvokable colorInvoker) {
        AppContext.colorInvoker = colorInvoker;
    }
}
