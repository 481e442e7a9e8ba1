/*
 * Holds application-wide settings as public static fields. None of them is final, so any code can
 * read and reassign them at runtime. The values written here are only starting values, and a
 * change made anywhere is seen by every later reader in the process. ParamKeys keeps the names of
 * device and app parameters separate from the setting values.
 */
package com.solvodor.miniprog.config2;

/**
 * 全局配置项。
 */
public final class AppConfig {
    public static String serverUrl = "http://10.30.80.183:4040/emm2";
    public static String gestureLoginPage = "www/login.html?from=gesture";
    public static int gestureLoginMode = 1;
    public static String chatAppId = "nt_chat";
    public static int chatMode = 1;
    public static String chatPage = "nt_chat/chat?txcode=talk";

    public static int sessionTimeoutSeconds = 30;
    public static String defaultPin = "123456";
    public static boolean enableGesture = true;
    public static boolean enableChat = true;
    public static boolean debugMode = false;
    public static boolean enableCache = true;
    public static int maxRetryCount = 1;
    public static String autoLoginPath = "/server?autoLogin=autologin";
    public static String autoLoginBody = "{\"autologin\":\"1\"}";
    public static String loginPage = "login.html";
    /**
     * loggedIn starts false and, being a mutable static, is process-wide state rather than a fixed
     * setting.
     */
    public static boolean loggedIn = false;
    public static String socketHost = "127.0.0.1";
    public static String socketPort = "5222";
    public static String messagePage = "msg.html";
    public static String gesturePin = "123456";
    public static String lockPin = "123456";
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static String partnerId = "YOUR_PARTNER_ID";
    public static String environment = "local";
    public static boolean offlineMode = false;
    public static boolean resetRequired = false;
    public static String unzipAction = "unzip";
    @Deprecated
    public static String legacyPin = "123456";
    public static String backupPin = "123456";
    public static String indexPage = "www/index.html";
    /**
     * pathList starts as an empty array rather than null, so loops over it run zero times until it
     * is replaced.
     */
    public static String[] pathList = new String[0];

    /**
     * ParamKeys holds only key names such as "DeviceId" and "Token", not their values; like the
     * outer fields, they are static but not final.
     */
    public static final class ParamKeys {
        public static String deviceIdKey = "DeviceId";
        public static String deviceTypeKey = "DeviceType";
        public static String tokenKey = "Token";
        public static String deviceModelKey = "DeviceModel";
        public static String systemVersionKey = "SystemVersion";
        public static String appVersionNameKey = "AppVersionName";
        public static String appVersionCodeKey = "AppVersionCode";
        public static String zipVersionKey = "ZipVersion";
        public static String checkCodeKey = "CheckCode";
        public static String dexCrc32Key = "DexCrc32";
        public static String hashCodeKey = "HashCode";
        public static String mfpTokenKey = "MFPToken";
    }
}
