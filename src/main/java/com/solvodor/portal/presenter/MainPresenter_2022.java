/*
 * Loads and assembles the data for the main home screen. Most public methods first check the
 * activity, the view and the shared user and device info. Each then builds a request map, signs it
 * with CommonUtils.saltordersign and sends it through a Retrofit/RxJava chain whose response is
 * parsed on an io thread, usually inside a PretreatmentFunction.onOther override that stores model
 * objects in Result.bean, respStr or code. Results switch to the main thread and reach the view
 * through its callbacks. Along the way, light apps and installed apps are merged with rows kept by
 * DBManager, logged user actions are filtered, encrypted and uploaded, and banner images are
 * decoded to disk and read back when the server reports no new set. The appLoading and
 * portalLoading flags stop a second app-list or portal request from starting while one is running.
 */
package com.solvodor.portal.presenter;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.solvodor.common.database.DBLogManager;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.AppC2SInfo;
import com.solvodor.common.models.AppInfo;
import com.solvodor.common.models.BannerAD;
import com.solvodor.common.models.BaseApp;
import com.solvodor.common.models.EntranceApp;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.models.Portal;
import com.solvodor.common.models.TopApp;
import com.solvodor.common.models.UserAction;
import com.solvodor.common.models.mainlist.FirstToday;
import com.solvodor.common.models.mainlist.FirstTodayEvent;
import com.solvodor.common.models.mainlist.ThirdOnline;
import com.solvodor.common.models.mainlist2022.Duties;
import com.solvodor.common.models.mainlist2022.DutyNow;
import com.solvodor.common.models.mainlist2022.SubItil;
import com.solvodor.common.models.mainlist2022.SuggestApp;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.Base64FileUtilsQ;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.sharedpreferences.SharedPreferenceSecure;
import com.solvodor.common.utils.sharedpreferences.utils.AndroidKeyStoreRSAUtils;
import com.solvodor.esafejni.SafeUtil;
import com.solvodor.portal.R;
import com.solvodor.portal.view.iview.IMainView_2022;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter for IMainView_2022 that works through the inherited mActivity and mView. Every public
 * method is synchronized, but that lock only covers building and subscribing the request. The
 * callbacks run later, after the response arrives, so each one re-checks mView before using it.
 */
public class MainPresenter_2022 extends BasePresenter<IMainView_2022> {

    private static final String TAG = MainPresenter_2022.class.getSimpleName();
    /**
     * Sent as the version field of the app401 request in get1Today; the light-app request in
     * getLightAppList puts its own literal "1" instead of this constant.
     */
    private static final String ENTRANCE_VERSION = "1";
    /**
     * Raised by getAppListFromServer just before the light-app request and lowered by every exit
     * of getLightAppList: its early returns, each subscriber outcome and its catch block. While it
     * is true, further getAppListFromServer calls return without touching the caller's list. The
     * error paths of getBanner also lower it.
     */
    private boolean appLoading = false;
    /**
     * Raised by getPortalList before sending and lowered by each of its outcomes, so only one
     * portal page request is in flight at a time; later calls meanwhile return with no view
     * callback.
     */
    private boolean portalLoading = false;
    /**
     * Set in getBanner's response handler from showFlag being exactly "1", and it selects between
     * building banners from the response and rebuilding them from files already on disk.
     */
    private boolean hasNewBanner;

    /**
     * 获得APP列表
     *
     * @param data 保存的数据集合 --应用列表数据
     */
    public synchronized void getAppListFromServer(List<BaseApp> data) {
        // Returns silently while a previous app-list request is still running: the list passed in
        // is left as it is and the view receives no callback.
        if (appLoading) {
            return;
        }
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        // Without the shared user and device info no request is sent and, unlike the null-list
        // case below, the view is not notified.
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            return;
        }
        // A null target list is reported to the view as a failed load instead of being ignored,
        // because there is nowhere to put the result.
        if (data == null) {
            mView.onAppResult(false);
            return;
        }
        // The flag is raised before the list is cleared and the request starts; getLightAppList is
        // responsible for lowering it on every exit, including its own early returns.
        appLoading = true;
        // The list is emptied here so the request refills it from nothing; the response handler
        // later replaces its contents on an io thread, which the caller sees once
        // onAppResult(true) arrives.
        data.clear();
        getLightAppList(data);
    }

    /**
     * 判断轻应用是否已安装 （服务端返回的轻应用在已下载的插件中进行再判断）
     *
     * @param data 服务端获取到的所有轻应用
     * @return 安装过的轻应用集合
     */
    private synchronized List<AppInfo> installedDispose(List<AppInfo> data) {
        // Keeps only the server apps that isInInstalled matches against the installed apps, in
        // input order. A null or empty input returns an empty list and skips the installed-app
        // lookup entirely.
        List<AppInfo> disposeDatas = new ArrayList<>();

        if (data != null && data.size() > 0) {
            // The installed-app list is fetched once and reused for every server app. Passing 1 as
            // the last argument makes isInInstalled put the installed version back on each matched
            // app after saving it.
            List<AppC2SInfo> serverApps = CommonUtils.getInstalledApp(mActivity, 0, false);
            for (AppInfo app : data) {
                    if (isInInstalled(app,serverApps,1)){
                        disposeDatas.add(app);
                    }
            }

        }
        return disposeDatas;
    }

    /**
     * Matches app against serverApps by bundle id and records the outcome both on the app and in
     * the installed-app table. On a match it marks the app installed, sets hasUpdate by comparing
     * version strings, copies the desktop flag and weight from the stored row, saves the app and
     * returns true. Without a match it deletes the stored row and returns false. A null serverApps
     * only resets both flags to 0, when app is not null, and leaves the database alone.
     */
    private synchronized boolean isInInstalled(AppInfo app, List<AppC2SInfo> serverApps,int intent){
        if(serverApps!=null){
            // The stored installed-app rows are read on every call, before a match is known, so
            // each app checked costs one full read of that table.
            List<AppInfo> dbApps = DBManager.getInstance().searchInstalledAppInfoList();//本地数据
            for (int i = 0; i < serverApps.size(); i++) {
                if (serverApps.get(i).getBundleid().equals(app.getBundleid())) {
                    // Versions are compared as exact strings, so any textual difference, even in
                    // formatting, counts as an update.
                    if (serverApps.get(i).getAppversion().equals(app.getApp_version())) {
                        app.setHasUpdate(0);
                        app.setIsInstalled(1);
                    } else {
                        app.setHasUpdate(1);
                        app.setIsInstalled(1);
                        // On a version mismatch the app's version becomes a combined string; with
                        // installed version 1.0 and server version 1.2 it reads "1.0 -> 1.2", and
                        // this combined value is what gets saved below.
                        app.setApp_version(serverApps.get(i).getAppversion() + " -> " + app.getApp_version());
                    }
                    // The desktop flag and weight are taken from the stored row with the same
                    // bundle id, so the placement kept locally survives the server data
                    // overwriting the other fields on save.
                    if (dbApps != null) {
                        for (AppInfo dbapp : dbApps) {
                            if (dbapp.getBundleid().equals(app.getBundleid())) {
                                app.setIsDesktop(dbapp.getIsDesktop());
                                app.setDesktopWeight(dbapp.getDesktopWeight());
                                break;
                            }
                        }
                    }
                    // Saving happens before the version reset below, so the stored row keeps the
                    // version string as set above, including the combined form.
                    DBManager.getInstance().insertOrUpdateInstalledAppInfo(app);
                    // With intent 1 the in-memory app ends up carrying the installed version:
                    // after the example above it holds "1.0" while the saved row still holds "1.0
                    // -> 1.2".
                    if (intent==1){
                        app.setApp_version(serverApps.get(i).getAppversion());
                    }

                    return true;
                }

            }
            // Reached only when no installed app has this bundle id: the stored installed-app row
            // is removed, and the app's isInstalled and hasUpdate values are left as they were.
            DBManager.getInstance().deleteInstalledAppInfo(app.getBundleid());
        }else{
            if (app!=null){
                app.setIsInstalled(0);
                app.setHasUpdate(0);
            }
        }

        return  false;
    }
    /**
     * 请求后台获取轻应用
     *
     * @param mData
     */
    private synchronized void getLightAppList(List<BaseApp> mData) {
        // getAppListFromServer has already raised appLoading, so each early exit here lowers it;
        // otherwise nothing else would and every later app-list call would return at once.
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            appLoading = false;
            return;
        }
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            appLoading = false;
            return;
        }
        try {
            //轻应用名称模糊搜索（选填
            //应用ID（必填
            Map<String, Object> map = new HashMap<>();


            // An empty fuzzy-search name is sent together with the calling package name as app id
            // and a fixed version "1".
            map.put("light_appnm", "");
            map.put("app_id", mActivity.getPackageName());
            map.put("version", "1");


            // The sign is computed from the request code and the map as filled so far, so it has
            // to stay the last entry put; a field added after this call would not have been passed
            // to it.
            map.put("saltordersign", CommonUtils.saltordersign("app010", map));

            // Both the request and the map step run on io threads, so JSON parsing and the
            // DBManager reads and writes stay off the main thread; only the subscriber callbacks
            // below move to the main thread. Note that the map step fills the caller's list on
            // that io thread.
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                    .getRetrofit().create(RetrofitApi.class)
                    .getLightAppList(CommonUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String content) throws Exception {
                            // A response without a data object or retList array throws
                            // JSONException out of the map step, so the subscriber's error path
                            // runs instead of onNext.
                            JSONObject object = new JSONObject(content);
                            JSONObject data = object.getJSONObject("data");
                            List<LightApp> lightApps = JSON.parseArray(data.getJSONArray("retList").toString(), LightApp.class);
                            if (lightApps != null && lightApps.size() > 0) {
                                // For each server light app, a stored row with the same light app
                                // id supplies the zip version, index page and desktop weight, and
                                // the merged list then overwrites the stored light apps. With no
                                // stored rows the server list is saved as received.
                                List<LightApp> lightApps_local = DBManager.getInstance().searchLightApp();
                                //数据合并后入库
                                if (lightApps_local != null && lightApps_local.size() > 0) {
                                    for (LightApp lightApp : lightApps) {
                                        for (LightApp lightApp1 : lightApps_local) {
                                            if (lightApp.getLight_app_id().equals(lightApp1.getLight_app_id())) {
                                                lightApp.setZip_version(lightApp1.getZip_version());
                                                lightApp.setIndex_page(lightApp1.getIndex_page());
                                                lightApp.setDesktopWeight(lightApp1.getDesktopWeight());
                                                break;
                                            }
                                        }
                                    }
                                }
                                DBManager.getInstance().insertOrUpdateLightApp(lightApps);
                                // For a moment the target list holds exactly the server light
                                // apps; they are used for the express matching below and then
                                // thrown away.
                                mData.addAll(lightApps);
                            }

                            // Stored express entrances with no equal element in the server list
                            // are deleted from the database. Equality here is whatever equals
                            // means between the BaseApp entries and the LightApp elements.
                            List<BaseApp> express = DBManager.getInstance().searchExpressEntrance();
                            for (BaseApp item : express) {
                                if (!lightApps.contains(item)) {
                                    DBManager.getInstance().deleteExpressEntrance(item);
                                }
                            }
                            // For each express entrance, the first equal element in the list is
                            // marked as on the desktop and its message count is copied onto the
                            // express entry, so the shortcut carries the badge count from the
                            // server data.
                            for (BaseApp item : express) {
                                for (BaseApp baseApp : mData) {
                                    if (item.equals(baseApp)) {
                                        baseApp.setInDesktop(true);
                                        item.setMsgcount(baseApp.getMsgcount());
                                        break;
                                    }
                                }
                            }

                            // The target list is rebuilt from the express entrances followed by a
                            // synthetic item with app id "add" and name 更多, which is always the
                            // last element.
                            mData.clear();
                            mData.addAll(express);

                            //添加更多Item
                            AppInfo appInfo = new AppInfo();
                            appInfo.setApp_id("add");
                            appInfo.setApp_name("更多");
                            mData.add(appInfo);

                            // Quick-entrance items come from the optional commonApp array. The
                            // presence test is a substring check on the whole serialized data
                            // object, and each array element must have light_app_id and
                            // light_app_name.
                            ArrayList<EntranceApp> temp = new ArrayList<>();
                            if (data.toString().contains("commonApp")) {
                                org.json.JSONArray commonApp = data.getJSONArray("commonApp");

                                for (int i = 0; i < commonApp.length(); i++) {
                                    NTLog.i("MainFargment====>ca", commonApp.getJSONObject(i).toString());
                                    EntranceApp entranceApp = new EntranceApp();
                                    entranceApp.light_app_id = commonApp.getJSONObject(i).getString("light_app_id");
                                    entranceApp.light_app_name = commonApp.getJSONObject(i).getString("light_app_name");
                                    // Badge counts are looked up by light app id among the
                                    // LightApp elements of the list as rebuilt above; an entrance
                                    // with no match keeps its default msgcount.
                                    for (BaseApp lightApp : mData) {
                                        if (lightApp instanceof LightApp
                                                && entranceApp.light_app_id.equals(((LightApp) lightApp).getLight_app_id())) {
                                            entranceApp.msgcount = lightApp.getMsgcount();
                                            break;
                                        }
                                    }
                                    temp.add(entranceApp);

                                }
                            } else {
                                NTLog.i(TAG, "NO commonApp!");
                            }

                            //快捷入口小红点显示
                            data.remove("retList");
                            NTLog.i("selectbtn==>", data.toString());
                            // selectBtn defaults to "1" when the field is missing; the view's
                            // third argument is true only when the server sends exactly "0".
                            String selectbtn = "1";
                            if (data.has("selectBtn"))
                                selectbtn = data.getString("selectBtn");
                            // This call runs inside the map step on an io thread, so
                            // onEntranceResult reaches the view before onAppResult and not on the
                            // main thread.
                            if (mView != null)
                                ((IMainView_2022) mView).onEntranceResult(true, temp, "0".equals(selectbtn));
                            return super.onOther(result, content);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> result) {
                            if (mView != null)
                                mView.onAppResult(true);
                            appLoading = false;
                        }

                        @Override
                        public void onLogin(String errorMsg) {
                            // A login failure reports a failed load and then sends the user to the
                            // login screen; the flag is still released after the view calls.
                            if (mView != null) {
                                mView.onAppResult(false);
                                mView.jumpLogin();
                            }
                            appLoading = false;
                        }

                        @Override
                        public void onError(ApiException e) {
                            // Other API errors report a failed load and show the server's error
                            // message as a long toast.
                            if (mView != null) {
                                mView.onAppResult(false);
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                            }
                            appLoading = false;
                        }
                    });

        } catch (Exception e) {
            // Exceptions thrown while building or subscribing the request end up here and are
            // shown as a parse-error hint; errors raised later inside the stream go through the
            // subscriber instead.
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                mView.onAppResult(false);
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);
            }
            appLoading = false;
        }
    }

    /**
     * 根据页数和行数获取应用广场列表
     *
     * @param page 页数
     * @param rows 行数
     */
    public synchronized void getPortalList(int page, int rows) {
        // While a portal request is running, later calls return with no callback; each outcome
        // below clears the flag again.
        if (portalLoading) {
            return;
        }
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            return;
        }
        portalLoading = true;
        try {
            Map<String, Object> map = new HashMap<>();
            // Page 0 is sent as 1, so callers may pass 0 for the first page: (0, 20) and (1, 20)
            // produce the same request. Any other value, negatives included, is sent unchanged.
            map.put("page", page == 0 ? 1 : page);
            map.put("rows", rows);
            map.put("saltordersign", CommonUtils.saltordersign("app023", map));

            // The pretreatment subclass adds nothing; it only fixes the bean type to
            // ArrayList<Portal>, leaving the mapping of the response to PretreatmentFunction
            // itself.
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                    .getRetrofit().create(RetrofitApi.class)
                    .getPortalList(CommonUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<ArrayList<Portal>>() {

                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<ArrayList<Portal>>() {
                        @Override
                        public void onNext(Result<ArrayList<Portal>> stringResult) {
                            if (mView != null) {
                                // A null bean is replaced by an empty list, so on success the view
                                // always gets a non-null list; every failure path passes null with
                                // false instead.
                                if (stringResult.bean == null) {
                                    stringResult.bean = new ArrayList<>();
                                }
                                ((IMainView_2022) mView).onPortalResult(stringResult.bean, true);
                            }
                            portalLoading = false;
                        }

                        // A login failure only reports failure; unlike getLightAppList it does not
                        // send the user to the login screen.
                        @Override
                        public void onLogin(String errorMsg) {
                            if (mView != null) {
                                ((IMainView_2022) mView).onPortalResult(null, false);
                            }
                            portalLoading = false;
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                ((IMainView_2022) mView).onPortalResult(null, false);
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                            }
                            portalLoading = false;
                        }
                    });
        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                ((IMainView_2022) mView).onPortalResult(null, false);
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);
            }
            portalLoading = false;
        }
    }

    /***
     *@function: 快捷入口批量上传userAction
     */
    @SuppressWarnings("unchecked")
    public synchronized void uploadLog(ArrayList<UserAction> userActionList) {
        // Nothing is sent for a null or empty list. The caller's list is changed in place by the
        // filter below.
        if (userActionList == null || userActionList.size() == 0) {
            return;
        }
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        try {
            // Entries whose tran_date splits on "/" into more than one part are deleted from the
            // log database and dropped from the list. After a removal pos is decremented and then
            // incremented again, so the element that moved into that index is checked next.
            // String.split discards trailing empty parts: "x/y" gives two parts and is removed,
            // while "x/" gives one and is kept.
            int pos = 0;
            while (pos < userActionList.size()) {
                if (userActionList.get(pos).getTran_date().split("/").length > 1) {
                    DBLogManager.getLogDB().deleteAction(userActionList.get(pos));
                    userActionList.remove(pos);
                    pos--;
                }
                pos++;
            }

            Map<String, Object> map = new HashMap<>();

            // The list's toString output is parsed by fastjson as a JSON array and serialized
            // again, which only works while UserAction.toString writes JSON object text.
            String userActionStr = JSONArray.parseArray(userActionList.toString()).toJSONString();//把对象改成JSONObjectStr

            NTLog.i("client-encode===>", userActionStr);

            // verify runs on the activity before encryption. If encryption yields null or no
            // bytes, the method returns without sending, and the actions remain in the local log.
            SafeUtil safeUtil = new SafeUtil();
            safeUtil.verify(mActivity);
            byte[] encode = safeUtil.rsaEncryptByPublicKey(userActionStr.getBytes());
            if (encode != null && encode.length > 0) {
                // Base64.DEFAULT breaks the output into lines of 76 characters; the replace below
                // removes those breaks so encryParam is a single line.
                userActionStr = Base64.encodeToString(encode, Base64.DEFAULT);
            } else {
                NTLog.e(TAG, "加密失败");
                return;
            }
            userActionStr = userActionStr.replace("\n", "");
            map.put("encryParam", userActionStr);

            // This block only logs whether a user is loaded and whether a non-empty MFPToken
            // preference exists; it does not change the request.
            if (CommonUtils.mUserInfo == null) {
                NTLog.i("TAG-User", "CommonUtils.mUserInfo==null");
            } else {
                NTLog.i("TAG-User", "MFPToken present: " + !CommonUtils.mContext.getSharedPreferences("common", Context.MODE_PRIVATE).getString("MFPToken", "").isEmpty());
            }
            // The sign covers encryParam, the only field in the map at this point.
            map.put("saltordersign", CommonUtils.saltordersign("client", map));
            // The sent actions are removed from the local log only after the server accepts them.
            final List<UserAction> sentActions = new ArrayList<>(userActionList);
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                    .getRetrofit().create(RetrofitApi.class)
                    .upLog(CommonUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        // This override passes the result through unchanged; the upload needs
                        // nothing from the response body.
                        @Override
                        public Result<Object> onOther(Result<Object> result, String content) throws Exception {
                            return super.onOther(result, content);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> objectResult) {
                            NTLog.i("uploadLog", "success");
                            // Each sent action is deleted from the log database one by one. On
                            // login or other errors nothing is deleted, so those rows are still
                            // there for the next upload.
                            for (UserAction action : sentActions) {
                                DBLogManager.getLogDB().deleteAction(action);
                            }
                            if (CommonUtils.mUserInfo == null) {
                                NTLog.i("TAG-User", "CommonUtils.mUserInfo==null");
                            } else {
                                NTLog.i("TAG-User", "MFPToken present: " + !CommonUtils.mContext.getSharedPreferences("common", Context.MODE_PRIVATE).getString("MFPToken", "").isEmpty());
                            }
                        }

                        // Login failures and other errors are ignored without a view callback; the
                        // caller learns nothing about a failed upload.
                        @Override
                        public void onLogin(String errorMsg) {
                        }

                        @Override
                        public void onError(ApiException e) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Runs the same filtering, serialization and encryption steps as uploadLog, but signs with
     * "clientcon" and posts to upLog_con. It does not delete the sent actions on success; instead
     * it reports success through onUplogResult, and login or other errors produce no callback.
     */
    public synchronized void uploadLog_con(ArrayList<UserAction> userActionList) {
        NTLog.i("upLog2023===>", "start");
        if (userActionList == null || userActionList.size() == 0) {
            return;
        }
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }

        try {
            int pos = 0;
            while (pos < userActionList.size()) {
                // Logs each entry's txcode, error code and error message before the filter decides
                // whether to drop it.
                NTLog.i("client-deta===>", "\n" + userActionList.get(pos).getTxcode() + "==>" + userActionList.get(pos).getErr_code() + ":" + userActionList.get(pos).getErr_msg() + "\n======");
                if (userActionList.get(pos).getTran_date().split("/").length > 1) {
                    DBLogManager.getLogDB().deleteAction(userActionList.get(pos));
                    userActionList.remove(pos);
                    pos--;
                }
                pos++;
            }

            Map<String, Object> map = new HashMap<>();
            String userActionStr = JSONArray.parseArray(userActionList.toString()).toJSONString();//把对象改成JSONObjectStr
            NTLog.i("client-encode===>", userActionStr);

            SafeUtil safeUtil = new SafeUtil();
            safeUtil.verify(mActivity);
            byte[] encode = safeUtil.rsaEncryptByPublicKey(userActionStr.getBytes());
            if (encode != null && encode.length > 0) {
                userActionStr = Base64.encodeToString(encode, Base64.DEFAULT);
            } else {
                NTLog.e(TAG, "加密失败");
                return;
            }
            userActionStr = userActionStr.replace("\n", "");
            map.put("encryParam", userActionStr);

            if (CommonUtils.mUserInfo == null) {
                NTLog.i("TAG-User", "CommonUtils.mUserInfo==null");
            } else {
                NTLog.i("TAG-User", "MFPToken present: " + !CommonUtils.mContext.getSharedPreferences("common", Context.MODE_PRIVATE).getString("MFPToken", "").isEmpty());
            }
            // Signed with its own code "clientcon", so the upLog_con request is not
            // interchangeable with the one from uploadLog.
            map.put("saltordersign", CommonUtils.saltordersign("clientcon", map));
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                    .getRetrofit().create(RetrofitApi.class)
                    .upLog_con(CommonUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String content) throws Exception {
                            return super.onOther(result, content);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> objectResult) {
                            mView.onUplogResult(true, "success");
                        }

                        @Override
                        public void onLogin(String errorMsg) {
                        }

                        @Override
                        public void onError(ApiException e) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    public synchronized void getPortalRed() {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();
            // The app050 request carries nothing but its sign.
            map.put("saltordersign", CommonUtils.saltordersign("app050", map));

            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                    .getRetrofit().create(RetrofitApi.class)
                    .getPortalRed(CommonUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String content) throws Exception {
                            JSONObject object = new JSONObject(content);
                            JSONObject data = object.getJSONObject("data");

                            // Only the exact string "1" for showRedComma turns the badge on. The
                            // boolean goes into bean and "has" or "none" into respStr, and onNext
                            // passes both through; a missing showRedComma throws JSONException and
                            // ends in onError.
                            boolean showRed = data.getString("showRedComma").equals("1");
                            result.bean = showRed;
                            result.respStr = showRed ? "has" : "none";
                            return super.onOther(result, content);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onLogin(String errorMsg) {
                            if (mView != null) {
                                mView.onPortalRedResult(false, errorMsg);
                                NTLog.i(TAG + "===>", "app050");
                            }

                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null)
                                mView.onPortalRedResult(false, e.errorMsg);
                        }

                        // On success the bean is always the Boolean set in onOther, so the cast
                        // below matches what the map step produced.
                        @Override
                        public void onNext(Result<Object> stringResult) {
                            if (mView != null)
                                mView.onPortalRedResult((Boolean) stringResult.bean, stringResult.respStr);
                        }
                    });

        } catch (Exception e) {
            // Only failures while setting up the request arrive here; the view gets false with the
            // exception message and a parse-error toast.
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                mView.onPortalRedResult(false, e.getMessage());
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);
            }
            portalLoading = false;
        }
    }

    /***
     *@function: 获取APP推荐banner
     */
    public synchronized void getBanner() {
        // Fetches the banner ads and hands them to the view as one BannerAD; the images are
        // written to the banner directory so they can be rebuilt from disk on a later call.
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            return;
        }

        String carouseltime = (String) SharedPreferenceSecure.get(mActivity, "emm_ad", "");
        File banners_dir = new File(Base64FileUtilsQ.getPathAD(mActivity));
        try {
            Map<String, Object> map = new HashMap<>();
            // carouseltime is always sent empty, so the server decides on showFlag without a
            // previous time from this client.
            map.put("carouseltime", "");
            map.put("saltordersign", CommonUtils.saltordersign("apppic01", map));

            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                    .getRetrofit().create(RetrofitApi.class)
                    .getBanner(CommonUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String content) throws Exception {
                            NTLog.i(TAG, content);
                            JSONObject object = new JSONObject(content);
                            JSONObject data = object.getJSONObject("data");
                            // showFlag "1" means the response carries a new icon list; any other
                            // value makes the banners come from the image files already on disk.
                            hasNewBanner = data.getString("showFlag").equals("1");
                            if (hasNewBanner) {
                                // Below Android Q the whole banner directory is deleted before the
                                // new images are written, so files from an earlier set are no
                                // longer there for findAllBannerFile to list.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    File dir_file = new File(Base64FileUtilsQ.getPathBanner(mActivity));
                                    deleteOldBannerFile(dir_file);
                                }
                                org.json.JSONArray iconList = data.getJSONArray("iconList");
                                String carouseltime = data.getString("carouseltime");
                                // The new carouseltime is saved under the key emm_ad in secure
                                // preferences, using the public key from the Android key store.
                                RSAPublicKey rsaPublicKey = (RSAPublicKey) AndroidKeyStoreRSAUtils.getLocalPublicKey();
                                SharedPreferenceSecure.put(mActivity, "emm_ad", carouseltime, rsaPublicKey);
                                BannerAD bannerAD = new BannerAD();
                                for (int i = 0; i < iconList.length(); i++) {
                                    JSONObject icon = iconList.getJSONObject(i);
                                    // Icons without an isurl field are skipped entirely: they
                                    // become no ad and write no file.
                                    if (!icon.has("isurl"))
                                        continue;
                                    // isurl "1" marks a link banner. Its image is saved under its
                                    // plain iconName, the ad carries urlPath, and a failed decode
                                    // leaves an empty file path instead of dropping the ad.
                                    if (icon.getString("isurl").equals("1")) {
                                        BannerAD.AD ad = bannerAD.new AD();
                                        ad.setUrl(true);
                                        String data_iconshort = iconList.getJSONObject(i).getString("iconName");
                                        String iconbase64 = iconList.getJSONObject(i).getString("iconbase64");
                                        String url = iconList.getJSONObject(i).getString("urlPath");
                                        ad.setUrl(url);
                                        File file = Base64FileUtilsQ.decoderBase64File(iconbase64, Base64FileUtilsQ.getPathBanner(mActivity), data_iconshort);
                                        ad.setIconShort(data_iconshort);
                                        ad.setIconShort64(iconbase64);
                                        ad.setFilePath(file != null ? file.getPath() : "");
                                        bannerAD.getBanners().add(ad);
                                    } else {
                                        String data_iconshort = iconList.getJSONObject(i).getString("iconName");
                                        String iconbase64 = iconList.getJSONObject(i).getString("iconbase64");
                                        String picUdpTime = iconList.getJSONObject(i).getString("picUdpTime");
                                        // Image banners are saved as picUdpTime_iconName, the
                                        // layout that findAllBannerFile takes apart when it
                                        // rebuilds ads from disk: first 19 characters as the time,
                                        // everything after the separator as the name.
                                        File file = Base64FileUtilsQ.decoderBase64File(iconbase64, Base64FileUtilsQ.getPathBanner(mActivity), picUdpTime+"_"+data_iconshort);
                                        BannerAD.AD ad = bannerAD.new AD();
                                        ad.setUrl(false);
                                        ad.setIconShort(data_iconshort);
                                        ad.setIconShort64(iconbase64);
                                        ad.setIconCarouseltime(picUdpTime);
                                        ad.setFilePath(file != null ? file.getPath() : "");
                                        bannerAD.getBanners().add(ad);
                                    }

                                }
                                // showFlag is set to "1" on the returned object in both branches,
                                // so the view cannot tell from it whether the set is new.
                                bannerAD.setShowFlag("1");
                                bannerAD.setCarouseltime(carouseltime);
                                result.bean = bannerAD;
                            } else {
                                // With no new set, the ads are rebuilt from the files on disk in
                                // descending name order, while carouseltime is still taken from
                                // the server response.
                                File dir_file = new File(Base64FileUtilsQ.getPathBanner(mActivity));
                                BannerAD bannerAD = new BannerAD();
                                bannerAD.setCarouseltime(data.getString("carouseltime"));
                                bannerAD.setShowFlag("1");
                                bannerAD.setBanners(findAllBannerFile(dir_file));
                                result.bean = bannerAD;
                            }

                            return super.onOther(result, content);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        // The bean is the BannerAD built in the map step; error callbacks pass
                        // null instead.
                        @Override
                        public void onNext(Result<Object> objectResult) {
                            if (mView != null) {
                                mView.onBannerResult(objectResult.bean);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {
                            NTLog.e(TAG, errorMsg);
                            appLoading = false;
                            if (mView != null) {
                                mView.onBannerResult(null);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            appLoading = false;
                            if (mView != null) {
                                mView.onBannerResult(null);
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                            }
                        }
                    });

        } catch (Exception e) {
            // A failure while setting up the request gives the view an empty BannerAD, whereas the
            // stream's error callbacks give it null, so the view has to handle both.
            NTLog.e(TAG, e.getMessage(), e);
            appLoading = false;
            if (mView != null) {
                BannerAD bannerAD = new BannerAD();
                mView.onBannerResult(bannerAD);
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);
            }
        }

    }

    /**
     * Deletes a file, or a whole directory tree depth-first: children go first because File.delete
     * fails on a non-empty directory. Each recursive call has its own catch, so an exception such
     * as a null listing from an unreadable directory stops only that subtree, and the remaining
     * siblings are still processed.
     */
    private void deleteOldBannerFile(File file) {
        try {
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (File f : files) {
                    deleteOldBannerFile(f);
                }
                file.delete();
            } else {
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Counts banner files with the same filter as findAllBannerFile: directories and names
     * containing "_L." are skipped. Any remaining name shorter than 20 characters makes the whole
     * result 0; for example, one long name plus "a.png" gives 0, not 1.
     */
    private Integer findAllBannerFileCount(File file) {
        File[] bannerFiles = file.listFiles();
        if (bannerFiles == null || bannerFiles.length < 1) {
            return 0;
        }
        bannerFiles = order(bannerFiles);
        Integer count = 0;
        for (File file1 : bannerFiles
        ) {
            if (file1.isDirectory())
                continue;
            String fileName = file1.getName();
            if (fileName.contains("_L.")) {
                continue;
            }
            if (fileName.length() < 20)
                return 0;
            count++;

        }
        return count;
    }

    /**
     * Rebuilds ads from the files in a banner directory. A missing, unreadable or empty directory
     * gives an empty list, because listFiles then returns null or no entries.
     */
    private ArrayList<BannerAD.AD> findAllBannerFile(File file) {
        ArrayList<BannerAD.AD> bannerAD_iconShorts = new ArrayList<>();
        File[] bannerFiles = file.listFiles();
        if (bannerFiles == null || bannerFiles.length < 1) {
            return bannerAD_iconShorts;
        }

        // Sorted into descending name order; since each image name starts with its time prefix,
        // names with a greater prefix come first.
        bannerFiles = order(bannerFiles);

        for (File file1 : bannerFiles
        ) {
            if (file1.isDirectory()) continue;

            String fileName = file1.getName();
            if (fileName.contains("_L.")) {
                continue;
            }
            BannerAD.AD ad = new BannerAD().new AD();
            // 文件名格式: picUdpTime_iconName
            if (fileName.length() > 19) {
                ad.setIconShort(fileName.substring(20));
                ad.setIconCarouseltime(fileName.substring(0, 19));
            } else {
                ad.setIconShort(fileName);
            }
            String filePath = file1.getPath();
            // An entry whose path comes back empty is left out of the result, so every ad returned
            // has a file path set.
            if (filePath.isEmpty()) {
                continue;
            }
            ad.setFilePath(filePath);
            bannerAD_iconShorts.add(ad);
        }
        return bannerAD_iconShorts;
    }

    /**
     * Bubble sort in place: neighbours are swapped when the left name is smaller, so the array
     * ends in descending String.compareTo order, and the same array is returned. For names "a",
     * "c", "b" the first pass swaps twice and gives "c", "b", "a".
     */
    private File[] order(File[] list) {
        File temp;
        for (int i = 0; i < list.length - 1; i++) {
            for (int j = 0; j < list.length - 1 - i; j++) {//越来越小
                if (list[j].getName().compareTo(list[j + 1].getName()) < 0) {
                    temp = list[j];
                    list[j] = list[j + 1];
                    list[j + 1] = temp;
                }
            }
        }
        return list;
    }

    /***
     *@function: 获取后台固定应用图标
     */
    public synchronized void getTopApp() {
        // Loads the fixed top icons from appfixed; the view receives a list of TopApp together
        // with a success flag and message.
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("saltordersign", CommonUtils.saltordersign("appfixed", map));
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                    .getRetrofit().create(RetrofitApi.class)
                    .getTopapp(CommonUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String content) throws Exception {
                            JSONObject object = new JSONObject(content);
                            NTLog.i("TopApps==>", content);
                            JSONObject data = object.getJSONObject("data");
                            ArrayList<TopApp> topApps = new ArrayList<>();
                            org.json.JSONArray fixlist = data.getJSONArray("fixlist");
                            for (int i = 0; i < fixlist.length(); i++) {
                                //轻应用
                                TopApp topApp = new TopApp();
                                topApp.lightAppId = fixlist.getJSONObject(i).getString("light_app_id");
                                // The id "0000" marks the toolbox entry, which has its own name
                                // and icon plus a nested list of tool apps copied field by field.
                                // Every other entry is a single app with name, type name, URL
                                // type, URL and fixed icon. A missing key anywhere throws
                                // JSONException, and the whole list is lost.
                                if ("0000".equals(topApp.lightAppId)) {//工具箱
                                    JSONObject jsonObject = fixlist.getJSONObject(i);
                                    topApp.lightAppName = jsonObject.getString("light_app_name");
                                    topApp.fixedIcon = jsonObject.getString("fixedIcon");
                                    topApp.apps = new ArrayList<>();
                                    org.json.JSONArray array = jsonObject.getJSONArray("list");
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject toolApp_json = array.getJSONObject(j);
                                        TopApp.ToolApp toolApp = new TopApp.ToolApp();
                                        toolApp.lightAppId = toolApp_json.getString("light_app_id");
                                        toolApp.lightAppName = toolApp_json.getString("light_app_name");
                                        // These fields are read by walking from fixlist again
                                        // rather than from toolApp_json, but both point at the
                                        // same element j, so the values are identical.
                                        toolApp.appId = fixlist.getJSONObject(i).getJSONArray("list").getJSONObject(j).getString("app_id");
                                        toolApp.lightAppDesc = fixlist.getJSONObject(i).getJSONArray("list").getJSONObject(j).getString("light_app_desc");
                                        toolApp.appType = fixlist.getJSONObject(i).getJSONArray("list").getJSONObject(j).getString("app_type");
                                        toolApp.appBeloneType = fixlist.getJSONObject(i).getJSONArray("list").getJSONObject(j).getString("app_belone_type");
                                        toolApp.updateTime = fixlist.getJSONObject(i).getJSONArray("list").getJSONObject(j).getString("update_time");
                                        toolApp.appTypeName = fixlist.getJSONObject(i).getJSONArray("list").getJSONObject(j).getString("app_type_name");
                                        toolApp.urlType = fixlist.getJSONObject(i).getJSONArray("list").getJSONObject(j).getString("url_type");
                                        toolApp.url = fixlist.getJSONObject(i).getJSONArray("list").getJSONObject(j).getString("url");
                                        topApp.apps.add(toolApp);
                                    }
                                } else {
                                    topApp.lightAppName = fixlist.getJSONObject(i).getString("light_app_name");
                                    topApp.appTypeName = fixlist.getJSONObject(i).getString("app_type_name");
                                    topApp.urlType = fixlist.getJSONObject(i).getString("url_type");
                                    topApp.url = fixlist.getJSONObject(i).getString("url");
                                    topApp.fixedIcon = fixlist.getJSONObject(i).getString("fixedIcon");
                                }
                                topApps.add(topApp);
                            }
                            // The status comes from inside data: messge becomes respStr, and
                            // result, parsed as an integer, becomes code. A non-numeric result
                            // throws NumberFormatException out of the map step, and onNext treats
                            // only code 1 as success.
                            result.respStr = data.getString("messge");
                            result.bean = topApps;
                            result.code = Integer.parseInt(data.getString("result"));
                            return super.onOther(result, content);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        // The bean is the list built above; a code other than 1 still passes that
                        // list, with false as the first argument.
                        @Override
                        public void onNext(Result<Object> objectResult) {
                            if (mView != null) {
                                ((IMainView_2022) mView).onTopappResult(objectResult.code == 1, (ArrayList<TopApp>) objectResult.bean, objectResult.respStr);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {
                            if (mView != null) {
                                ((IMainView_2022) mView).onTopappResult(false, new ArrayList<TopApp>(), errorMsg);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                ((IMainView_2022) mView).onTopappResult(false, new ArrayList<TopApp>(), e.errorMsg);
                            }
                        }
                    });

        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                ((IMainView_2022) mView).onTopappResult(false, new ArrayList<TopApp>(), mActivity.getString(R.string.data_parse_error_hint));
            }
        }

    }

    public synchronized void get1Today() {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();
            // The version sent here is ENTRANCE_VERSION, signed together with it under app401.
            map.put("version", ENTRANCE_VERSION);
            map.put("saltordersign", CommonUtils.saltordersign("app401", map));
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                    .getRetrofit().create(RetrofitApi.class)
                    .get1Today(CommonUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String content) throws Exception {
                            JSONObject object = new JSONObject(content);
                            JSONObject data = object.getJSONObject("data");
                            ArrayList<FirstToday> firstTodays = new ArrayList<>();

                            FirstTodayEvent firstTodayEvent=new FirstTodayEvent();

                            // Only isgrant "1" produces entries; any other value leaves the event
                            // with an empty list, and onNext reports it as not granted.
                            firstTodayEvent.is_grant=data.getString("isgrant");
                            if(firstTodayEvent.is_grant.equals("1")) {

                                // isZhFlag selects the layout: "1" yields six entries in fixed
                                // order (trouble, alarm, market activity, today's event, today's
                                // change, yesterday's change), "0" yields four, and any other
                                // value yields none while the event still counts as granted.
                                firstTodayEvent.is_ZONG_HANG = data.getString("isZhFlag");

                                if (firstTodayEvent.is_ZONG_HANG.equals("1")) {
                                    FirstToday firstToday = new FirstToday();
                                    // Each entry pairs a count or message with the light app it
                                    // opens; the last three of this layout also carry an id and a
                                    // lib.
                                    firstToday.msg = data.getString("troubleAllCount");
                                    firstToday.lightApp = data.getString("troubleLightAppId");
                                    firstTodays.add(firstToday);

                                    firstToday = new FirstToday();
                                    firstToday.msg = data.getString("alarmAllCount");
                                    firstToday.lightApp = data.getString("alarmLightAppId");
                                    firstTodays.add(firstToday);

                                    firstToday = new FirstToday();
                                    firstToday.msg = data.getString("todayMarketActivityCount");
                                    firstToday.lightApp = data.getString("marketActivityLightAppId");
                                    firstTodays.add(firstToday);

                                    firstToday = new FirstToday();
                                    firstToday.msg = data.getString("todayEvent");
                                    firstToday.lightApp = data.getString("eventLightAppId");
                                    firstToday.id = data.getString("todayEventId");
                                    firstToday.lib = data.getString("todayEventlib");
                                    firstTodays.add(firstToday);

                                    firstToday = new FirstToday();
                                    firstToday.msg = data.getString("todayChange");
                                    firstToday.lightApp = data.getString("changeLightAppId");
                                    firstToday.id = data.getString("todayChangeId");
                                    firstToday.lib = data.getString("todayChangelib");
                                    firstTodays.add(firstToday);

                                    firstToday = new FirstToday();
                                    firstToday.msg = data.getString("yesterdayChange");
                                    firstToday.lightApp = data.getString("yesterdayLightAppId");
                                    firstToday.id = data.getString("yesterdayChangeId");
                                    firstToday.lib = data.getString("yesterdayChangelib");
                                    firstTodays.add(firstToday);

                                } else if (firstTodayEvent.is_ZONG_HANG.equals("0")) {
                                    // The "0" layout reads four message and light-app pairs keyed
                                    // jxxf, tsyw, fxq and jxjs, with no id or lib.
                                    FirstToday firstToday = new FirstToday();
                                    firstToday.msg = data.getString("jxxf");
                                    firstToday.lightApp = data.getString("JXXFLightAppId");
                                    firstTodays.add(firstToday);

                                    firstToday = new FirstToday();
                                    firstToday.msg = data.getString("tsyw");
                                    firstToday.lightApp = data.getString("TSYWLightAppId");
                                    firstTodays.add(firstToday);

                                    firstToday = new FirstToday();
                                    firstToday.msg = data.getString("fxq");
                                    firstToday.lightApp = data.getString("FXQLightAppId");
                                    firstTodays.add(firstToday);

                                    firstToday = new FirstToday();
                                    firstToday.msg = data.getString("jxjs");
                                    firstToday.lightApp = data.getString("JXJSLightAppId");
                                    firstTodays.add(firstToday);
                                }
                            }
                            firstTodayEvent.todays=firstTodays;

                            // The event is also stored in the static CommonUtils.event, written on
                            // the io thread before the view receives it, so other code can read
                            // the latest value without another request.
                            CommonUtils.event=firstTodayEvent;
                            result.bean = firstTodayEvent;
                            return super.onOther(result, content);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        // Grant status is recomputed from is_grant here, so the first argument to
                        // the view matches the check made while parsing.
                        @Override
                        public void onNext(Result<Object> objectResult) {
                            if (mView != null) {
                                FirstTodayEvent event = (FirstTodayEvent)objectResult.bean;
                                boolean granted = event.is_grant.equals("1");
                                mView.on1TodayResult(granted,event,"");
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {
                            if (mView != null) {
                                mView.on1TodayResult(false,new FirstTodayEvent(),errorMsg);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.on1TodayResult(false,new FirstTodayEvent(),e.errorMsg);
                            }
                        }
                    });

        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                mView.on1TodayResult(false,new FirstTodayEvent(),mActivity.getString(R.string.data_parse_error_hint));
            }
        }

    }

    public synchronized void get2Duty() {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();

            map.put("saltordersign", CommonUtils.saltordersign("app402", map));
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                    .getRetrofit().create(RetrofitApi.class)
                    .get2Duty(CommonUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String content) throws Exception {
                            JSONObject object = new JSONObject(content);
                            JSONObject data = object.getJSONObject("data");
                            NTLog.i("duty===>",data.toString());
                            Duties duties=new Duties();
                            ArrayList<DutyNow> duty=new ArrayList<>();
                            duties.is_grant=data.getString("isgrant");
                            // Only with isgrant "1" are the light app id, org name and duty list
                            // read; otherwise the duties list stays empty but is never null.
                            if(duties.is_grant.equals("1")) {

                                duties.lightAppId=data.getString("light_app_id");
                                duties.org=data.getString("orgname");
                                org.json.JSONArray dutylist = data.getJSONArray("dutylist");
                                for (int i = 0; i < dutylist.length(); i++) {
                                    // Each duty maps photo URL, schedule name and position onto
                                    // the DutyNow fields; a missing key throws and fails the whole
                                    // request.
                                    DutyNow dutyNow = new DutyNow();
                                    JSONObject jsonObject=dutylist.getJSONObject(i);
                                    dutyNow.setIconUrl(jsonObject.getString("userPhotoUrl"));
                                    dutyNow.setName(jsonObject.getString("scheduleName"));
                                    dutyNow.setPost(jsonObject.getString("position"));
                                    // The time is start and end joined by "-", so "08:00" and
                                    // "17:00" give "08:00-17:00".
                                    dutyNow.setTime(jsonObject.getString("scheduleStartTime")+"-"+jsonObject.getString("scheduleEndTime"));
                                    // A count above 0 adds a superscript such as "+2天" for count
                                    // 2; zero or a negative count gives an empty string.
                                    int hasNext = jsonObject.getInt("count");
                                    if (hasNext> 0) {
                                        dutyNow.setTimeSuperscript("+" + hasNext + "天");
                                    } else {
                                        dutyNow.setTimeSuperscript("");
                                    }
                                    duty.add(dutyNow);

                                }
                            }
                            duties.duties=duty;
                            result.bean = duties;
                            return super.onOther(result, content);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        // The bean is the Duties object set in onOther, whose duties list is
                        // non-null in every case.
                        @Override
                        public void onNext(Result<Object> objectResult) {

                            Duties duties = (Duties)objectResult.bean;
                            if (duties.duties.size()==0&& mView != null) {
                                mView.on2DutyResult(false,duties,"sd.duties.size()");
                            }
                            if (mView != null) {
                                mView.on2DutyResult(true,duties,"");
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {
                            if (mView != null) {
                                mView.on2DutyResult(false,new Duties(),errorMsg);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.on2DutyResult(false,new Duties(),e.errorMsg);
                            }
                        }
                    });

        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                mView. on2DutyResult(false,new Duties(),mActivity.getString(R.string.data_parse_error_hint));
            }
        }

    }

    public synchronized void get3Online() {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();

            map.put("saltordersign", CommonUtils.saltordersign("app403", map));
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                    .getRetrofit().create(RetrofitApi.class)
                    .get3Online(CommonUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String content) throws Exception {
                            JSONObject object = new JSONObject(content);
                            JSONObject data = object.getJSONObject("data");
                            NTLog.i("Main5555555555","3："+data.toString());
                            ThirdOnline online=new ThirdOnline();
                            online.is_grant=data.getString("isgrant");
                            // Without a grant only is_grant is set, and the remaining fields keep
                            // their defaults.
                            if(online.is_grant.equals("1")) {
                                online.location=data.getString("orgname");
                                // orgcount and tellercount are read as integers and stored as
                                // strings by concatenation; a value that is not an integer throws
                                // and sends the request down the error path.
                                online.orginazationCount=""+data.getInt("orgcount");
                                online.personCount=""+data.getInt("tellercount");
                                online.appId=data.getString("light_app_id");

                            }
                            result.bean = online;
                            return super.onOther(result, content);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        // Grant status is checked again from is_grant, so a response that is not
                        // granted reaches the view as false with the object as parsed.
                        @Override
                        public void onNext(Result<Object> objectResult) {
                            if (mView != null) {
                                ThirdOnline online=(ThirdOnline)objectResult.bean;
                                boolean granted = online.is_grant.equals("1");
                                mView.on3OnlineResult(granted,online,"");
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {
                            if (mView != null) {
                                mView.on3OnlineResult(false,new ThirdOnline(),errorMsg);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.on3OnlineResult(false,new ThirdOnline(),e.errorMsg);
                            }
                        }
                    });

        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                mView. on3OnlineResult(false,new ThirdOnline(),mActivity.getString(R.string.data_parse_error_hint));
            }
        }

    }

    public synchronized void getSub_itil() {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            return;
        }
        // Here the map and sign are built before the try block, so an exception thrown while
        // signing leaves this method instead of reaching the catch below.
        Map<String, Object> map = new HashMap<>();
        map.put("saltordersign", CommonUtils.saltordersign("mainflow", map));
        try {
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                    .getRetrofit().create(RetrofitApi.class)
                    .subItil_mainflow(CommonUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String content) throws Exception {
                            NTLog.i("sub===>",content);
                            JSONObject object = new JSONObject(content);
                            JSONObject data = object.getJSONObject("data");
                            // errcode "1" stops parsing early: code is set to 999 and the server
                            // message goes to respStr with no bean, and onNext checks for 999 to
                            // report failure. Any other errcode, or none at all, continues, and is
                            // copied onto the result through optString, which gives "" for a
                            // missing field.
                            if(data.has("errcode")&&data.getString("errcode").equals("1")){
                                result.code=999;

                                result.respStr=data.getString("message");

                                return super.onOther(result, content);
                            }
                            SubItil subItil=new SubItil();
                            subItil.setMessage(data.getString("message"));
                            subItil.setLightAppId(data.getString("light_app_id"));
                            subItil.setName(data.getString("name"));
                            subItil.setApplyUrl(data.getString("apply_url"));
                            subItil.setModeName(data.getString("mode_name"));
                            subItil.errcode = data.optString("errcode");

                            org.json.JSONArray array = data.getJSONArray("list");
                            // Both items start as empty Itil objects, so a list without one of the
                            // expected Name values still gives the view non-null items with
                            // default fields. If a Name appears twice, the later element wins.
                            SubItil.Itil myTodo = new SubItil.Itil();
                            SubItil.Itil myAsk = new SubItil.Itil();
                            for(int i=0;i<array.length();i++){
                                // Entries are matched by their Name field. myGtaskFlowQuery fills
                                // the to-do item and myApplyAllFlowQueryPageList fills the
                                // application item, each taking url, Total and Title.
                                if("myGtaskFlowQuery".equals(array.getJSONObject(i).getString("Name"))){
                                    myTodo.name = "myGtaskFlowQuery";
                                    myTodo.setUrl(array.getJSONObject(i).getString("url"));
                                    myTodo.total = array.getJSONObject(i).getInt("Total");
                                    myTodo.title = array.getJSONObject(i).getString("Title");
                                }
                                if("myApplyAllFlowQueryPageList".equals(array.getJSONObject(i).getString("Name"))){
                                    myAsk.name = "myGtaskFlowQuery";
                                    myAsk.setUrl(array.getJSONObject(i).getString("url"));
                                    myAsk.total = array.getJSONObject(i).getInt("Total");
                                    myAsk.title = array.getJSONObject(i).getString("Title");
                                }
                            }
                            subItil.setMyTodo(myTodo);
                            subItil.setMyAsk(myAsk);

                            result.bean = subItil;
                            return super.onOther(result, content);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        // Code 999 is the sentinel set in onOther for errcode "1"; in that case
                        // the view gets an empty SubItil and the server message.
                        @Override
                        public void onNext(Result<Object> objectResult) {
                            if (mView != null) {
                                if (objectResult.code==999){
                                    mView.onSubResult_itil(false, new SubItil(), objectResult.respStr);
                                }else{
                                    SubItil subItil=(SubItil)objectResult.bean;
                                    mView.onSubResult_itil(true, subItil, "");
                                }

                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {
                            if (mView != null) {
                                mView.onSubResult_itil(false,new SubItil(),errorMsg);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.onSubResult_itil(false,new SubItil(),e.errorMsg);
                            }
                        }
                    });

        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                mView. onSubResult_itil(false,new SubItil(),mActivity.getString(R.string.data_parse_error_hint));
            }
        }

    }

    public synchronized void getSub_Suggest() {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The recommend request carries only its sign, built before the try block like in
        // getSub_itil.
        map.put("saltordersign", CommonUtils.saltordersign("recommend", map));
        try {
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                    .getRetrofit().create(RetrofitApi.class)
                    .getSuggestapp(CommonUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String content) throws Exception {
                            JSONObject object = new JSONObject(content);
                            JSONObject data = object.getJSONObject("data");

                            org.json.JSONArray list = data.getJSONArray("list");
                            ArrayList<SuggestApp> suggestApps = new ArrayList<>();

                            for (int i = 0; i < list.length(); i++) {
                                // Each list element must carry all six fields; a missing one
                                // throws JSONException, and the whole list is lost rather than
                                // just that entry.
                                JSONObject temp = list.getJSONObject(i);
                                SuggestApp app = new SuggestApp();
                                app.setAppId(temp.getString("app_id"));
                                app.setLightAppName(temp.getString("light_app_name"));
                                app.setUrlType(temp.getString("url_type"));
                                app.setLightAppId(temp.getString("light_app_id"));
                                app.setUrl(temp.getString("url"));
                                app.setLightAppDesc(temp.getString("light_app_desc"));
                                suggestApps.add(app);
                            }

                            // The message comes from the key messge; if that key is missing the
                            // request fails even when the list itself parsed.
                            result.respStr = data.getString("messge");
                            result.bean = suggestApps;
                            NTLog.i("sugg==>",""+suggestApps.size());
                            return super.onOther(result, content);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        // On success the bean is the SuggestApp list built above, passed with the
                        // message from messge.
                        @Override
                        public void onNext(Result<Object> objectResult) {
                            if (mView != null) {

                                ((IMainView_2022) mView).onSuggestappResult(true, (ArrayList<SuggestApp>) objectResult.bean, objectResult.respStr);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {
                            if (mView != null) {
                                ((IMainView_2022) mView).onSuggestappResult(false, new ArrayList<SuggestApp>(), errorMsg);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                ((IMainView_2022) mView).onSuggestappResult(false, new ArrayList<SuggestApp>(), e.errorMsg);
                            }
                        }
                    });

        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                ((IMainView_2022) mView).onSuggestappResult(false, new ArrayList<SuggestApp>(), mActivity.getString(R.string.data_parse_error_hint));
            }
        }
    }


    /**
     * Copies an asset path, a single file or a whole directory, to outPath recursively, returning
     * false when listing, creating the directory or copying a file fails.
     */
    private boolean copyFiles(String inPath, String outPath) {
        String[] fileNames = null;
        try {
            fileNames = mActivity.getAssets().list(inPath);
        } catch (IOException e) {
            NTLog.e(TAG, e.getLocalizedMessage());
            return false;
        }

        // AssetManager.list returns a directory's entries and an empty array for a plain file, so
        // a non-empty result is treated as a directory; an asset directory with no entries
        // therefore takes the file branch.
        if (fileNames.length > 0) {
            // this is a directory.
            File file = new File(outPath);
            // A plain file already at outPath is deleted so the directory can be created in its
            // place; if mkdirs fails, the copy stops with false.
            if (file.isFile()) { // outPath 是 文件
                if (!file.delete()) {
                    Log.e(TAG, "delete() FAIL:" + file.getAbsolutePath());
                }
            }

            if (!file.exists()) { // outPath 不存在
                if (!file.mkdirs()) { // 不存在创建 文件夹
                    Log.e(TAG, "mkdirs() FAIL:" + file.getAbsolutePath());
                    return false;
                }
            }

            for (String fileName : fileNames) {
                // The asset root is the empty string, so no separator is added in front of it:
                // from "" the child "a" becomes "a", and from "a" the child "b" becomes "a/b". The
                // output path always gets a separator. Child results are ignored, so this branch
                // returns true even if a child copy failed.
                String tempOutPath = outPath + File.separator;
                String tempInPath = inPath;
                if (!inPath.equals("")) { // assets根目录下的文件递归调用
                    tempInPath = inPath + File.separator;
                }
                copyFiles(tempInPath + fileName, tempOutPath + fileName);
            }
            NTLog.i(TAG, "copyFiles() inPath:" + inPath + ", outPath:" + outPath);
            return true;
        } else { // 文件要单独拷贝.
            InputStream is = null;
            OutputStream os = null;

            try {
                File file = new File(outPath);
                // An existing output file is deleted and created again so the copy starts empty; a
                // failed createNewFile is only logged, and FileOutputStream still tries to open
                // the path.
                if (file.exists()) { // outPath 文件存在
                    if (!file.delete()) {
                        Log.e(TAG, "delete() FAIL:" + file.getAbsolutePath());
                    }
                }
                if (!file.createNewFile()) { // outPath 创建 文件
                    Log.e(TAG, "createNewFile() FAIL:" + file.getAbsolutePath());
                }

                os = new FileOutputStream(file);
                is = mActivity.getAssets().open(inPath);
                // Copies in 1024-byte chunks until read returns 0 or -1; a 2500-byte asset takes
                // reads of 1024, 1024 and 452 bytes, then gets -1.
                byte[] buffer = new byte[1024];
                int length = is.read(buffer);
                while (length > 0) {
                    os.write(buffer, 0, length);
                    length = is.read(buffer);
                }
                os.flush();
                is.close();
                os.close();
                NTLog.i(TAG, "copyFiles() inPath:" + inPath + ", outPath:" + outPath);
            } catch (Exception e) {
                // Any failure during the single-file copy is logged and turned into false for this
                // path.
                NTLog.e(TAG, e.getLocalizedMessage());
                return false;
            }
            return true;
        }
    }
}
