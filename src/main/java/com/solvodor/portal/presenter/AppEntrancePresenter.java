/*
 * Loads the light-app list for the entrance screen and uploads a reordered entrance list,
 * reporting each outcome to the attached view on the main thread. getAppListFromServer clears the
 * caller's list and hands it to getLightAppList, which sends a signed request and does its work in
 * an IO-thread map step. That step merges locally stored zip version, index page and desktop
 * weight into the parsed apps, stores them, prunes stale express entrances, sorts by app type and
 * appends the result to that same list. The appLoading flag, shared by both fetch methods, blocks
 * a second fetch until a callback or the catch clears it. isInInstalled and installedDispose match
 * app records against the apps the device reports as installed and keep the installed-app table in
 * step.
 */
package com.solvodor.portal.presenter;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.AppC2SInfo;
import com.solvodor.common.models.AppInfo;
import com.solvodor.common.models.BaseApp;
import com.solvodor.common.models.EntranceApp;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.iview.IAppEntranceView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppEntrancePresenter extends BasePresenter<IAppEntranceView>{
    private static final String TAG = AppEntrancePresenter.class.getSimpleName();
    /**
     * Raised in getAppListFromServer before the request starts, and lowered on each guard return
     * of getLightAppList, in its onNext, onLogin and onError, and in its catch, so a failed
     * request does not leave fetching locked.
     */
    private boolean appLoading = false;
    /**
     * Put into the request map before saltordersign is computed, so it is covered by the
     * signature.
     */
    private static final String ENTRANCE_VERSION = "1";

    /**
     * 获取轻应用列表
     */
    public synchronized void getAppListFromServer(List<BaseApp> mData) {
        // A fetch already in flight turns later calls into no-ops: the caller's list is not
        // cleared and the view gets no callback.
        if(appLoading){
            return;
        }
        if(mActivity!=null&&mView!=null){
            // Both session globals must be present; otherwise the view is sent to login and no
            // request is made.
            if(CommonUtils.mUserInfo!=null&& CommonUtils.mDeviceInfo!=null){
                if(mData==null){
                    mView.onAppResult(false);
                    mView.showToast("数据集合为空",Toast.LENGTH_SHORT);
                    return;
                }
                // From here on getLightAppList owns lowering the flag, on every path it takes.
                appLoading = true;
                // The list stays empty until the map step appends to it from an IO thread, so the
                // view should read it only after onAppResult(true).
                mData.clear();
                getLightAppList(mData);
            }else {
                mView.jumpLogin();
            }
        }else{
            NTLog.e(TAG,"mActivity or mView is null object");
        }
    }


    /**
     * 已安装下载处理
     */
    private synchronized List<AppInfo> installedDispose(List<AppInfo> dList) {
        //已安装下载处理
        List<AppInfo> hasInstalled = new ArrayList<>();
        // A null or empty input returns an empty list without querying installed packages.
        if(dList!=null&&dList.size()>0){
            // The installed list is fetched once and reused for every entry; type 1 makes each
            // matched entry end up holding the installed version string.
            List<AppC2SInfo> ls = CommonUtils.getInstalledApp(mActivity,0,false);
            for (AppInfo i : dList) {
                if(isInInstalled(i,ls,1)){
                    hasInstalled.add(i);
                }
            }
        }
        return hasInstalled;
    }

    /**
     * 是否已安装
     * @param appInfo   安装包对象
     * @param ls         已安装的apk列表
     * @param  type     1=处理后将版本号还原为已安装版本
     */
    private synchronized boolean isInInstalled(AppInfo appInfo, List<AppC2SInfo> ls,int type){

        // A null installed list marks the app as neither installed nor updatable and leaves the
        // database untouched.
        if(ls!=null){
            // Stored records are read once per call and used only to copy the desktop flag and
            // weight onto the matched entry.
            List<AppInfo> list = DBManager.getInstance().searchInstalledAppInfoList();
            for (int j = 0; j < ls.size(); j++) {
                // Matching is by bundle id; the first match decides and returns true.
                if(ls.get(j).getBundleid().equals(appInfo.getBundleid())){
                    if(ls.get(j).getAppversion().equals(appInfo.getApp_version())){
                        appInfo.setHasUpdate(0);
                        appInfo.setIsInstalled(1);
                    }else {
                        appInfo.setHasUpdate(1);
                        appInfo.setIsInstalled(1);
                        // Example: installed "1.0" and offered "1.2" give app_version "1.0 ->
                        // 1.2", which is the value saved below.
                        appInfo.setApp_version(ls.get(j).getAppversion() + " -> " + appInfo.getApp_version());
                    }

                    //桌面权重配置回显
                    if(list!=null){
                        for (AppInfo data : list) {
                            if(data.getBundleid().equals(appInfo.getBundleid())){
                                appInfo.setIsDesktop(data.getIsDesktop());
                                appInfo.setDesktopWeight(data.getDesktopWeight());
                                break;
                            }
                        }
                    }

                    // Saved after the version may have been rewritten and the desktop settings
                    // copied, so with an update the stored row keeps the "installed -> offered"
                    // form.
                    DBManager.getInstance().insertOrUpdateInstalledAppInfo(appInfo);

                    if(type == 1) {

                        // With type 1 the in-memory version is reset to the installed one after
                        // saving, so with an update the returned object and the stored row differ.
                        appInfo.setApp_version(ls.get(j).getAppversion());

                    }
                    return  true;
                }
            }

            // No installed match: the stored installed-app record for this bundle id is removed,
            // and the flags on appInfo are left as they were.
            DBManager.getInstance().deleteInstalledAppInfo(appInfo.getBundleid());

        }else {
            if(appInfo!=null){
                appInfo.setIsInstalled(0);
                appInfo.setHasUpdate(0);

            }
        }
        return false;
    }


    /**
     * 排序后数据上传
     */
    public synchronized void uploadNewOrder(ArrayList<EntranceApp> mAppEntranceList,int updateType) {

        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            mView.jumpLogin();
            return;
        }
        try {
            // The type is sent as an int, while "list" carries only id and name per entrance, in
            // the given order, so the order is conveyed purely by position.
            Map<String, Object> param = new HashMap<>();
            param.put("type", updateType);
            List<Map<String, String>> lightAppList = new ArrayList<>();

            for (int i = 0; i < mAppEntranceList.size(); i++) {
                Map<String, String> entrance = new HashMap<>();
                entrance.put("light_app_id", mAppEntranceList.get(i).light_app_id);
                entrance.put("light_app_name", mAppEntranceList.get(i).light_app_name);
                lightAppList.add(entrance);
            }
            param.put("list", lightAppList);
            // The pipeline runs the request and the PretreatmentFunction map on IO threads, lets
            // AutoLoginAndRetryFunction decide on resubscribing, and delivers callbacks on the
            // main thread; the onOther override only delegates.
            RetrofitUtils.getInstance(mActivity.getApplicationContext(),false).getRetrofit().create(RetrofitApi.class)
                    .commitbtn(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()) //指定工作线程
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String respStr) throws Exception {
                            return super.onOther(result, respStr);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> result) {
                            // The callback runs later, so mView is checked again rather than
                            // relying on the check at the top.
                            if(mView!=null) {
                                mView.onOrderUpLoadResult(true,"");
                            }
                        }
                        @Override
                        public void onLogin(String errorMsg) {
                            if(mView!=null) {
                                mView.jumpLogin();
                            }
                        }
                        @Override
                        public void onError(ApiException e) {
                            if(mView!=null) {
                                mView.onOrderUpLoadResult(false,e.errorMsg);
                                mView.showToast(e.errorMsg,Toast.LENGTH_LONG);
                            }
                        }
                    });
        }catch (Exception e){
            NTLog.e(TAG,e.getMessage(),e);
            if (mView != null) {
                mView.onOrderUpLoadResult(false,e.getMessage());
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint),Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 获取轻应用列表
     */
    private synchronized void getLightAppList(List<BaseApp> mData) {
        // These guards lower appLoading because the caller has already raised it.
        if(mActivity==null||mView==null){
            NTLog.e(TAG,"mActivity or mView is null object");
            appLoading = false;
            return;
        }
        if (CommonUtils.mUserInfo==null || CommonUtils.mDeviceInfo==null) {
            appLoading = false;
            mView.jumpLogin();
            return;
        }
        try {
            Map<String,Object> param = new HashMap<>();
            param.put("app_id",mActivity.getPackageName());
            param.put("version", ENTRANCE_VERSION);
            // The signature is computed over the map as it stands, so app_id and version must be
            // put first; any field added afterwards would not be covered.
            param.put("saltordersign", CommonUtils.saltordersign("app010", param));
            RetrofitUtils.getInstance(mActivity.getApplicationContext(),false).getRetrofit().create(RetrofitApi.class)
                    .getLightAppList(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()) //指定工作线程
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String respStr) throws Exception {
                            NTLog.i("app010==>",respStr);
                            // The apps are read from data.retList and bound to LightApp with
                            // fastjson; a missing key makes org.json throw inside the map step.
                            JSONObject jsonObject = new JSONObject(respStr);
                            JSONObject object = jsonObject.getJSONObject("data");
                            String data = object.getJSONArray("retList").toString();
                            List<LightApp> lightAppList = JSON.parseArray(data, LightApp.class);
                            if(lightAppList!=null&&lightAppList.size()>0){
                                // For each server app, the first stored app with the same
                                // light_app_id supplies zip version, index page and desktop
                                // weight, so these locally kept values survive the upsert below.
                                List<LightApp> localList = DBManager.getInstance().searchLightApp();
                                if(localList!=null&&localList.size()>0){
                                    for(LightApp lightApp:lightAppList){
                                        for(LightApp localLightApp:localList){
                                            if(lightApp.getLight_app_id().equals(localLightApp.getLight_app_id())){
                                                lightApp.setZip_version(localLightApp.getZip_version());
                                                lightApp.setIndex_page(localLightApp.getIndex_page());
                                                lightApp.setDesktopWeight(localLightApp.getDesktopWeight());
                                                break;
                                            }
                                        }
                                    }
                                }
                                DBManager.getInstance().insertOrUpdateLightApp(lightAppList);
                            }
                            // Stored express entrances that are not contained in the fresh list
                            // are deleted, keeping the table to what the server returned.
                            List<? extends BaseApp> dbList = DBManager.getInstance().searchExpressEntrance();
                            for (BaseApp b: dbList) {
                                if(!lightAppList.contains(b)){
                                    DBManager.getInstance().deleteExpressEntrance(b);
                                }
                            }

                            // Ascending by app_type, and Collections.sort is stable, so apps with
                            // equal types keep server order; types 2, 1, 2 become 1, 2, 2.
                            Collections.sort(lightAppList,(o1, o2) -> o1.getApp_type()-o2.getApp_type());
                            // Appended on the IO thread before the item moves to the main thread,
                            // so the list is filled by the time onNext reports success.
                            mData.addAll(lightAppList);
                            return super.onOther(result, respStr);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> result) {
                            if(mView!=null) {
                                mView.onAppResult(true);
                            }
                            // Lowered only after the view has been notified.
                            appLoading = false;
                        }
                        @Override
                        public void onLogin(String errorMsg) {
                            if(mView!=null) {
                                mView.onAppResult(false);
                                mView.jumpLogin();
                            }
                            appLoading = false;
                        }
                        @Override
                        public void onError(ApiException e) {
                            if(mView!=null) {
                                mView.onAppResult(false);
                                mView.showToast(e.errorMsg,Toast.LENGTH_LONG);
                            }
                            appLoading = false;
                        }
                    });
        }catch (Exception e){
            NTLog.e(TAG,e.getMessage(),e);
            if (mView != null) {
                mView.onAppResult(false);
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint),Toast.LENGTH_LONG);
            }
            appLoading = false;
        }
    }
}
