package com.solvodor.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.solvodor.common.config.Config;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.core.api.DeviceInfo;
import com.solvodor.common.models.AppC2SInfo;
import com.solvodor.common.models.Contact;
import com.solvodor.common.models.Department;
import com.solvodor.common.models.LoginUserInfo;
import com.solvodor.common.models.mainlist.FirstTodayEvent;
import com.solvodor.common.network.download.AppInfoBuilder;
import com.solvodor.common.network.download.DownloadManager;
import com.solvodor.common.network.download.DownloadTask;
import com.solvodor.common.network.download.DownloadTaskListener;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.fingerprint.FingerprintIdentify;
import com.solvodor.common.utils.sharedpreferences.SharedPreferenceSecure;
import com.solvodor.common.utils.sharedpreferences.utils.AndroidKeyStoreRSAUtils;
import com.solvodor.esafejni.SafeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 公共工具: the state the screens share (the signed-in user, the device), the signing and the body
 * of the portal requests, and the small requests several screens make.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";
    private static final Gson GSON = new Gson();
    /** Appended to every signature; the portal server signs with the same salt. */
    private static final String SIGN_SALT = "nt-portal-salt";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Context mContext;
    public static DeviceInfo mDeviceInfo;
    public static LoginUserInfo mUserInfo;
    /** Whether the user is 在政海 (the login's iszh). */
    public static boolean isZH;
    /** The login's sendmsg: "0" verification codes go to enterprise WeChat, otherwise by SMS. */
    public static String inneruser = "1";
    /** 1 account and password login, 2 phone and SMS code login. */
    public static int isAccountLogin;
    public static double longitude;
    public static double latitude;
    /** The search result that opened a light app, and which kind of search it was. */
    public static JSONObject SearchJumpJson;
    public static String SearchJumpType;
    public static FirstTodayEvent event;
    public static FloatParams floatParams = new FloatParams();
    public static String IVAVoiceType = "";
    /** Whether this is a beta build that asks the beta channel for updates. */
    public static boolean isBate;
    public static String tempB64;
    public static String tempNB64;
    /** The screen size, "width*height". */
    public static String mobileScreen;
    /** A tab the main screen switches to when it comes back, 0 for none. */
    public static int turnTo;

    public interface CommonUtilsCallBack {
        void onNext(Object o);

        void onError(String message);

        /** The session is gone and the user must sign in again. */
        void onLogin(String message);
    }

    /** The state of the floating annual-report window of the main screen. */
    public static class FloatParams {
        public static final int STATE_NO = -1;
        public int state = STATE_NO;
        public int x;
        public int y;
        public boolean changeXY;
        private String lightURL;

        public boolean isLightURLEmpty() {
            return TextUtils.isEmpty(lightURL);
        }

        public String getLightURL() {
            return lightURL;
        }
    }

    /** Features the server switches off (the check-version answer), each with its message. */
    public static class switch_HU_WANG {
        public static boolean HU_WANG_changeAvatar;
        public static boolean HU_WANG_changeABg;
        public static boolean HU_WANG_feedback;
        public static boolean HU_WANG_Regist;
        public static boolean HU_WANG_PwdReset;
        public static boolean HU_WANG_Community;
        public static boolean HU_WANG_Miniporgram;
        public static boolean HU_WANG_Addresses;
        public static String HW_changeAvatarMsg = "";
        public static String HW_changeABgMsg = "";
        public static String HW_feedbackMsg = "";
        public static String HW_RegistMsg = "";
        public static String HW_PwdResetMsg = "";
        public static String HW_CommunityMsg = "";
        public static String HW_MiniporgramMsg = "";
        public static String HW_AddressesMsg = "";
    }

    /**
     * The signature of a request: the MD5 of the txcode, then each parameter in key order as
     * "&key=value" (strings as they are, other values as JSON, nulls left out, as the body leaves
     * them out), then "&" and the salt.
     */
    public static String saltordersign(String txcode, Map<String, ?> params) {
        StringBuilder sb = new StringBuilder(txcode);
        for (Map.Entry<String, ?> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null) {
                Object v = e.getValue();
                sb.append('&').append(e.getKey()).append('=').append(v instanceof String ? v : GSON.toJson(v));
            }
        }
        return stringMD5(sb.append('&').append(SIGN_SALT).toString());
    }

    /** The parameters as a JSON body. */
    public static RequestBody getRequestBody(Map<String, ?> params) {
        return RequestBody.create(JSON, GSON.toJson(params));
    }

    public static RequestBody getRequestBody(String json) {
        return RequestBody.create(JSON, json);
    }

    /** The lower-case hex MD5 of the UTF-8 text ("" for null). */
    public static String stringMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** null and "null" become "", other text is trimmed. */
    public static String optimizeString(String s) {
        return s == null || "null".equals(s) ? "" : s.trim();
    }

    /**
     * Takes in a successful login (type "login", "auto_login", or "471" for the renewal of an
     * expired session): the user becomes the signed-in user, and its alias, push id and the light
     * apps the server names are kept for the next start.
     */
    public static LoginUserInfo loginBack(Result<LoginUserInfo> result, String type) {
        LoginUserInfo info = result.bean;
        if (info == null) {
            return null;
        }
        mUserInfo = info;
        NTLog.i(TAG, "loginBack " + type + ": " + info.getAlias());
        if (mContext != null) {
            SharedPreferences.Editor editor = mContext.getSharedPreferences(Constants.SP.COMMON_SP_FILE_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(Constants.SP.COMMON_SP_KEY_LOGIN_NAME, info.getAlias());
            if (info.getDevice_reg_id() != null) {
                editor.putString(Constants.SP.SP_KEY_DEVICE_ID, info.getDevice_reg_id());
            }
            try {
                JSONObject data = new JSONObject(result.respStr).getJSONObject("data");
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (key.startsWith("lightAppIdFor")) {
                        editor.putString(key, data.getString(key));
                    }
                }
            } catch (Exception e) {
                NTLog.e(TAG, "loginBack: " + e.getMessage());
            }
            editor.apply();
            // the user's own preferences too (BaseFragment's), where the requests, the light apps'
            // plug-ins and the next start's login screen read them once the user is in: the device
            // and the session's token (RetrofitUtils keeps it in the common file from the answer)
            SharedPreferences.Editor user = mContext.getSharedPreferences(stringMD5(info.getAlias()), Context.MODE_PRIVATE).edit()
                    .putString(Constants.SP.SP_KEY_MFP_TOKEN, mContext.getSharedPreferences(Constants.SP.COMMON_SP_FILE_NAME, Context.MODE_PRIVATE)
                            .getString(Constants.SP.SP_KEY_MFP_TOKEN, ""));
            if (info.getDevice_reg_id() != null) {
                user.putString(Constants.SP.SP_KEY_DEVICE_ID, info.getDevice_reg_id());
            }
            user.apply();
            SharedPreferenceSecure.put(mContext, Constants.SP.SP_KEY_LOGIN_NAME, info.getAlias(),
                    (RSAPublicKey) AndroidKeyStoreRSAUtils.getLocalPublicKey());
        }
        return info;
    }

    /** The id of a light app the server named at login, e.g. "lightAppIdForForum". */
    public static String getLight(String key) {
        return mContext == null ? "" : mContext.getSharedPreferences(Constants.SP.COMMON_SP_FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Tells the callback to sign in again when there is no signed-in user or session. */
    public static void needLogin(Activity activity, CommonUtilsCallBack callBack) {
        String token = activity.getSharedPreferences(Constants.SP.COMMON_SP_FILE_NAME, Context.MODE_PRIVATE).getString(Constants.SP.SP_KEY_MFP_TOKEN, "");
        if (mUserInfo == null || TextUtils.isEmpty(token)) {
            callBack.onLogin("登录已失效，请重新登录");
        }
    }

    /** The photo of a user; small is its thumbnail. */
    public static String getAvatar(String alias, boolean small) {
        return Config.host + "/lightapp1/img/photo/" + alias + (small ? "min.png" : ".png");
    }

    public static String getLightAppIconImageUrl(String lightAppId, String updateTime) {
        return Config.host + "/emm2/download?txcode=lighticon&light_app_id=" + lightAppId + "&update_time=" + updateTime;
    }

    public static String getAppIconImageUrl(String appApkId, String updateTime) {
        return Config.host + "/emm2/download?txcode=appicon&app_apk_id=" + appApkId + "&update_time=" + updateTime;
    }

    public static Dialog getProgressDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** Asks before downloading over a mobile network. */
    public static void notWifiDownloadHint(Activity activity, final NTCallback callback) {
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("当前不是WiFi网络，下载会消耗手机流量，是否继续？")
                .setCancelable(false)
                .setPositiveButton("继续", (dialog, which) -> callback.complete())
                .setNegativeButton("取消", (dialog, which) -> callback.failure("已取消下载"))
                .show();
    }

    /** The directory downloaded packages go to, ending in a slash. */
    public static String getDownloadApkDir() {
        File dir = mContext != null ? mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) : null;
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "Download");
        }
        return dir.getAbsolutePath() + "/";
    }

    /** Downloads a package of this app and opens it for installation. */
    public static void downloadApk(final Activity activity, String apkId) {
        DownloadTask task = new AppInfoBuilder(activity.getPackageName(), apkId).build();
        task.setContext(activity.getApplicationContext());
        task.addListener(activity, new DownloadTaskListener() {
            @Override
            public void onDownloading(DownloadTask task, long completedSize, long totalSize, String percent) {
            }

            @Override
            public void onDownloadSuccess(DownloadTask task, File path) {
                Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".documents", path), "application/vnd.android.package-archive");
                activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }

            @Override
            public void onError(DownloadTask task, int error) {
                NTLog.e(TAG, "downloadApk error " + error);
            }

            @Override
            public void onPause(DownloadTask task, long completedSize, long totalSize, String percent) {
            }

            @Override
            public void onCancel(DownloadTask task) {
            }
        });
        DownloadManager.getInstance().addDownloadTask(task);
    }

    public static void deleteAllFilesOfDir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAllFilesOfDir(child);
            }
        }
        file.delete();
    }

    /**
     * The installed packages (getInstalledPackages with the flags), without the system's unless
     * withSystem.
     */
    public static List<AppC2SInfo> getInstalledApp(Context context, int flags, boolean withSystem) {
        PackageManager pm = context.getPackageManager();
        List<AppC2SInfo> apps = new ArrayList<>();
        for (PackageInfo p : pm.getInstalledPackages(flags)) {
            int system = p.applicationInfo != null && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
            if (system == 0 || withSystem) {
                String name = p.applicationInfo == null ? p.packageName : String.valueOf(p.applicationInfo.loadLabel(pm));
                apps.add(new AppC2SInfo(name, p.packageName, p.versionName, system));
            }
        }
        return apps;
    }

    /** The packages that have a launcher entry, system ones included (flagged). */
    public static List<AppC2SInfo> getInstalledAppForResolveInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppC2SInfo> apps = new ArrayList<>();
        for (ResolveInfo r : pm.queryIntentActivities(launcher, 0)) {
            String pkg = r.activityInfo.packageName;
            String version = "";
            try {
                version = pm.getPackageInfo(pkg, 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            int system = (r.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
            apps.add(new AppC2SInfo(String.valueOf(r.loadLabel(pm)), pkg, version, system));
        }
        return apps;
    }

    public static void initFingerprint(Context context) {
        if (!isSupportFingerprint(context)) {
            context.getSharedPreferences(Constants.SP.COMMON_SP_FILE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(Constants.SP.SP_KEY_FINGERPRINT_SWITCH, false).apply();
        }
    }

    public static FingerprintIdentify getFingerprintIdentify(Activity activity) {
        return new FingerprintIdentify(activity);
    }

    public static boolean isSupportFingerprint(Context context) {
        return new FingerprintIdentify(context).isFingerprintEnable();
    }

    /** "ok" when fingerprints can be used, else why not. */
    public static String isSupportFingerprint_string(Context context) {
        FingerprintIdentify identify = new FingerprintIdentify(context);
        if (!identify.isHardwareEnable()) {
            return "您的设备不支持指纹识别";
        }
        return identify.isRegisteredFingerprint() ? "ok" : "您还没有录入指纹，请在系统设置中录入";
    }

    private static RetrofitApi api(Context context) {
        return RetrofitUtils.getInstance(context.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class);
    }

    private static Map<String, Object> signed(String txcode, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        params.put("saltordersign", saltordersign(txcode, params));
        return params;
    }

    /** An observer that only logs, for requests whose answer nobody waits for. */
    private static <T> ApiObserver<T> logOnly(final String what) {
        return new ApiObserver<T>() {
            @Override
            public void onNext(Result<T> result) {
                NTLog.i(TAG, what + ": " + result.respStr);
            }

            @Override
            public void onLogin(String msg) {
                NTLog.e(TAG, what + ": " + msg);
            }

            @Override
            public void onError(ApiException e) {
                NTLog.e(TAG, what + ": " + e.errorMsg);
            }
        };
    }

    /** Records that the user opened a light app (apprecord). */
    public static void appRecord(String lightAppId, Context context) {
        api(context).apprecord(getRequestBody(signed("apprecord", "light_app_id", lightAppId)))
                .subscribeOn(Schedulers.io())
                .map(new PretreatmentFunction<Object>() {
                })
                .retryWhen(new AutoLoginAndRetryFunction())
                .subscribe(CommonUtils.<Object>logOnly("appRecord"));
    }

    /**
     * Tells the server whether to show the update picture (type "1") or the advertisement (type
     * "2") again: isShow "0" for never again.
     */
    public static void setNoMore(Context context, String isShow, String type) {
        api(context).adNoMore(getRequestBody(signed("iconset", "isshow", isShow, "type", type)))
                .subscribeOn(Schedulers.io())
                .map(new PretreatmentFunction<Object>() {
                })
                .retryWhen(new AutoLoginAndRetryFunction())
                .subscribe(CommonUtils.<Object>logOnly("setNoMore"));
    }

    /**
     * Whether the user is an internal one (inneruser): onNext gets "0" when verification codes go
     * to enterprise WeChat, "1" when they go by SMS.
     */
    public static void checkInneruser(Context context, String user, String flag, final CommonUtilsCallBack callBack) {
        try {
            SafeUtil safeUtil = new SafeUtil();
            safeUtil.verify(context.getApplicationContext());
            byte[] bytes = safeUtil.rsaEncryptByPublicKey(user.getBytes());
            if (bytes == null || bytes.length == 0) {
                callBack.onError("加密失败");
                return;
            }
            String eUser = Base64.encodeToString(bytes, Base64.NO_WRAP);
            api(context).inneruser(getRequestBody(signed("inneruser", "user", eUser, "flag", flag)))
                    .subscribeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String param) throws Exception {
                            result.bean = new JSONObject(param).getJSONObject("data").getString("inneruser");
                            return super.onOther(result, param);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBackObserver(callBack, result -> inneruser = (String) result.bean));
        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            callBack.onError(e.getMessage());
        }
    }

    private interface OnResult<T> {
        void apply(Result<T> result) throws Exception;
    }

    private static <T> ApiObserver<T> callBackObserver(final CommonUtilsCallBack callBack, final OnResult<T> before) {
        return new ApiObserver<T>() {
            @Override
            public void onNext(Result<T> result) {
                try {
                    before.apply(result);
                    callBack.onNext(result.bean);
                } catch (Exception e) {
                    NTLog.e(TAG, e.getMessage(), e);
                    callBack.onError(e.getMessage());
                }
            }

            @Override
            public void onLogin(String msg) {
                callBack.onLogin(msg);
            }

            @Override
            public void onError(ApiException e) {
                callBack.onError(e.errorMsg);
            }
        };
    }

    /**
     * Brings the departments (app029) and then the contacts (app030) changed since the last ones
     * kept into the database; onNext gets the number of contacts taken in.
     */
    public static void updateContacts(final Context context, final CommonUtilsCallBack callBack) {
        final RetrofitApi api = api(context);
        String deptTime = DBManager.getInstance().getDepartmentLastUpdateTime();
        api.updateDepartment(getRequestBody(signed("app029", "udptime", deptTime == null ? "" : deptTime)))
                .subscribeOn(Schedulers.io())
                .map(new PretreatmentFunction<List<Department>>() {
                })
                .retryWhen(new AutoLoginAndRetryFunction())
                .flatMap(departments -> {
                    if (departments.bean != null) {
                        for (Department d : departments.bean) {
                            d.setPinyin(d.getPinyin());
                            d.setJianpin(d.getJianpin());
                        }
                        DBManager.getInstance().insertOrUpdateDepartment(departments.bean);
                    }
                    String contactTime = DBManager.getInstance().getContactsLastUpdateTime();
                    return api.updateContacts(getRequestBody(signed("app030", "udptime", contactTime == null ? "" : contactTime)));
                })
                .map(new PretreatmentFunction<List<Contact>>() {
                })
                .map(contacts -> {
                    List<Contact> list = contacts.bean == null ? new ArrayList<Contact>() : contacts.bean;
                    for (Contact c : list) {
                        c.setPinyin(c.getPinyin());
                        c.setJianpin(c.getJianpin());
                    }
                    DBManager.getInstance().insertOrUpdateContacts(list);
                    return new Result<Object>(contacts.code, list.size(), contacts.respStr);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommonUtils.<Object>callBackObserver(callBack, result -> {
                }));
    }

    /**
     * The update picture of the main screen (popicon): onNext gets a list of the picture's bytes
     * and, when there is an advertisement, its file.
     */
    public static void getUpdateImg(final Context context, final CommonUtilsCallBack callBack) {
        final SharedPreferences sp = context.getSharedPreferences(Constants.SP.COMMON_SP_FILE_NAME, Context.MODE_PRIVATE);
        api(context).getUpdateImg(getRequestBody(signed("popicon", "udptime", sp.getString(Constants.SP.SP_KEY_IMG_UPDATE_TIME, ""))))
                .subscribeOn(Schedulers.io())
                .map(new PretreatmentFunction<Object>() {
                    @Override
                    public Result<Object> onOther(Result<Object> result, String param) throws Exception {
                        JSONObject data = new JSONObject(param).getJSONObject("data");
                        if (!"1".equals(data.optString("showFlag"))) {
                            throw new ApiException(result.code, "没有更新图片", new RuntimeException());
                        }
                        ArrayList<Object> list = new ArrayList<>();
                        list.add(Base64.decode(data.optString("img"), Base64.DEFAULT));
                        if (!TextUtils.isEmpty(data.optString("ad"))) {
                            list.add(Base64FileUtilsQ.decoderBase64File(data.getString("ad"), Base64FileUtilsQ.getPathAD(context), data.optString("adname", "ad.png")));
                        }
                        sp.edit().putString(Constants.SP.SP_KEY_IMG_UPDATE_TIME, data.optString("udptime")).apply();
                        result.bean = list;
                        return super.onOther(result, param);
                    }
                })
                .retryWhen(new AutoLoginAndRetryFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommonUtils.<Object>callBackObserver(callBack, result -> {
                }));
    }

    /** The beta channel's update (appbeta): onNext gets a map of "hasUpdate" and "apkId". */
    public static void getBeta(Activity activity, final CommonUtilsCallBack callBack) {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            callBack.onError(e.getMessage());
            return;
        }
        api(activity).checkBeta(getRequestBody(signed("appbeta", "platform", "Android", "bundleid", activity.getPackageName(), "appversion", version)))
                .subscribeOn(Schedulers.io())
                .map(new PretreatmentFunction<Object>() {
                    @Override
                    public Result<Object> onOther(Result<Object> result, String param) throws Exception {
                        JSONObject data = new JSONObject(param).getJSONObject("data");
                        Map<String, String> map = new HashMap<>();
                        map.put("hasUpdate", data.optString("hasUpdate", "0"));
                        map.put("apkId", data.optString("app_apk_id"));
                        result.bean = map;
                        return super.onOther(result, param);
                    }
                })
                .retryWhen(new AutoLoginAndRetryFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommonUtils.<Object>callBackObserver(callBack, result -> {
                }));
    }
}
