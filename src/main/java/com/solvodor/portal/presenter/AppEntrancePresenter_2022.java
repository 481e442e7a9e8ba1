/*
 * Fetches the light-app list and a type-filtered common-app list, and uploads a reordered entrance
 * list, reporting each outcome to the attached view on the main thread. getAppListFromServer
 * clears the caller's list and hands it to getLightAppList. Its IO-thread map step merges locally
 * kept zip version, index page and desktop weight into the parsed apps, stores them, prunes stale
 * express entrances, sorts them by app type and appends them to that list. It also carries the
 * response's selectBtn value through to the view. getOtherLightAppList appends the common apps for
 * one type to a separate list, and each of the three requests is signed over its parameter map.
 * isInInstalled and installedDispose match app records against installed apps and keep the
 * installed-app table in step.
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
import com.solvodor.portal.view.iview.IAppEntranceView_2022;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppEntrancePresenter_2022 extends BasePresenter<IAppEntranceView_2022>{
    private static final String TAG = AppEntrancePresenter_2022.class.getSimpleName();
    /**
     * Raised only in getAppListFromServer; lowered on every exit of getLightAppList and also of
     * getOtherLightAppList, so finishing a type-filtered fetch lowers it as well.
     */
    private boolean appLoading = false;
    /**
     * Put into the request map before saltordersign is computed, so it is part of the signed
     * fields.
     */
    private static final String ENTRANCE_VERSION = "1";

    /**
     * 获取轻应用列表
     */
    public synchronized void getAppListFromServer(List<BaseApp> mData) {
        // A fetch in flight makes later calls return at once, leaving the caller's list untouched
        // and sending the view no callback.
        if(appLoading){
            return;
        }
        if(mActivity!=null&&mView!=null){
            if(CommonUtils.mUserInfo!=null&& CommonUtils.mDeviceInfo!=null){
                if(mData==null){
                    // Every failure path of the main fetch passes true as the second argument.
                    mView.onAppResult(false,true);
                    mView.showToast("数据集合为空",Toast.LENGTH_SHORT);
                    return;
                }
                // Raised before the list is cleared; getLightAppList then owns lowering it on each
                // path.
                appLoading = true;
                // The list stays empty until the IO-thread map step appends to it, so it is only
                // meaningful after onAppResult(true, ...).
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
        // A null or empty input returns an empty list and skips the installed-package query.
        if(dList!=null&&dList.size()>0){
            // The installed list is read once for all entries; type 1 makes each matched entry end
            // with the installed version string.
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

        // With no installed list the app is marked not installed and not updatable, and the
        // database is left alone.
        if(ls!=null){
            // Stored records are used only to copy the desktop flag and weight onto the matched
            // entry.
            List<AppInfo> list = DBManager.getInstance().searchInstalledAppInfoList();
            for (int j = 0; j < ls.size(); j++) {
                if(ls.get(j).getBundleid().equals(appInfo.getBundleid())){
                    if(ls.get(j).getAppversion().equals(appInfo.getApp_version())){
                        appInfo.setHasUpdate(0);
                        appInfo.setIsInstalled(1);
                    }else {
                        appInfo.setHasUpdate(1);
                        appInfo.setIsInstalled(1);
                        // Example: installed "2.0" and offered "2.1" give "2.0 -> 2.1", which is
                        // what gets stored below.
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

                    // Saved after the version rewrite and the desktop settings copy, so with an
                    // update the stored row holds the "installed -> offered" text.
                    DBManager.getInstance().insertOrUpdateInstalledAppInfo(appInfo);

                    if(type == 1) {

                        // With type 1 the object reverts to the installed version after saving, so
                        // with an update the caller and the stored row disagree.
                        appInfo.setApp_version(ls.get(j).getAppversion());

                    }
                    return  true;
                }
            }

            // Without a bundle-id match the stored installed-app record is removed, and appInfo's
            // flags are not changed.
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
            Map<String, Object> param = new HashMap<>();
            // The type goes out as a string, and each entrance contributes only its id and name,
            // so the new order is given by position in "list".
            param.put("type", updateType+"");
            List<Map<String, String>> lightAppList = new ArrayList<>();

            for (int i = 0; i < mAppEntranceList.size(); i++) {
                Map<String, String> entrance = new HashMap<>();
                entrance.put("light_app_id", mAppEntranceList.get(i).light_app_id);
                entrance.put("light_app_name", mAppEntranceList.get(i).light_app_name);
                lightAppList.add(entrance);
            }
            param.put("list", lightAppList);
            // Signed last, over both type and list, so any field added after this line would not
            // be covered by the signature.
            param.put("saltordersign", CommonUtils.saltordersign("commitbtn", param));
            // The request and the PretreatmentFunction map run on IO threads,
            // AutoLoginAndRetryFunction controls resubscription, and callbacks run on the main
            // thread; onOther only delegates.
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
                            // mView is checked again because the callback arrives after this
                            // method has returned.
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
        // Lowers appLoading on the guard returns because the caller already raised it.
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
            // An empty light_appnm is sent and included in the signed map.
            param.put("light_appnm", "");
            param.put("app_id",mActivity.getPackageName());
            param.put("version", ENTRANCE_VERSION);
            param.put("saltordersign", CommonUtils.saltordersign("app010", param));
            RetrofitUtils.getInstance(mActivity.getApplicationContext(),false).getRetrofit().create(RetrofitApi.class)
                    .getLightAppList(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()) //指定工作线程
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String respStr) throws Exception {
                            JSONObject jsonObject = new JSONObject(respStr);
                            JSONObject object = jsonObject.getJSONObject("data");
                            // The apps come from data.retList and are bound to LightApp with
                            // fastjson; a missing key makes org.json throw inside the map step.
                            String data = object.getJSONArray("retList").toString();
                            List<LightApp> lightAppList = JSON.parseArray(data, LightApp.class);
                            if(lightAppList!=null&&lightAppList.size()>0){
                                // Each server app takes zip version, index page and desktop weight
                                // from the first stored app with the same light_app_id, so the
                                // upsert keeps these local values.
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
                            // Stored express entrances that the fresh list does not contain are
                            // deleted.
                            List<? extends BaseApp> dbList = DBManager.getInstance().searchExpressEntrance();
                            for (BaseApp b: dbList) {
                                if(!lightAppList.contains(b)){
                                    DBManager.getInstance().deleteExpressEntrance(b);
                                }
                            }

                            // Ascending by app_type through a stable sort, so equal types keep
                            // server order; types 3, 1, 3 become 1, 3, 3.
                            Collections.sort(lightAppList,(o1, o2) -> o1.getApp_type()-o2.getApp_type());
                            mData.addAll(lightAppList);
                            result.respStr = "1";
                            // selectBtn is read from the top level of the response, not from data,
                            // and only after mData has been filled, so if the key is missing the
                            // apps are already appended when getString throws.
                            result.respStr = jsonObject.getString("selectBtn");
                            return super.onOther(result, respStr);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> result) {
                            if(mView!=null) {
                                // Example: selectBtn "0" gives onAppResult(true, true) and "1"
                                // gives onAppResult(true, false); the failure paths always send
                                // (false, true).
                                mView.onAppResult(true,result.respStr.equals("0"));
                            }
                            appLoading = false;
                        }
                        @Override
                        public void onLogin(String errorMsg) {
                            if(mView!=null) {
                                mView.onAppResult(false,true);
                                mView.jumpLogin();
                            }
                            appLoading = false;
                        }
                        @Override
                        public void onError(ApiException e) {
                            if(mView!=null) {
                                mView.onAppResult(false,true);
                                mView.showToast(e.errorMsg,Toast.LENGTH_LONG);
                            }
                            appLoading = false;
                        }
                    });
        }catch (Exception e){
            NTLog.e(TAG,e.getMessage(),e);
            if (mView != null) {
                mView.onAppResult(false,true);
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint),Toast.LENGTH_LONG);
            }
            appLoading = false;
        }
    }


    /**
     * 按类型获取其他轻应用列表
     */
    public synchronized void getOtherLightAppList(List<BaseApp> mOData,int type) {

        // These guards lower appLoading even though this method never raises it, so a fetch
        // started by getAppListFromServer is unlocked here too.
        if(mActivity==null||mView==null){
            NTLog.e(TAG,"mActivity or mView is null object");
            appLoading = false;
            return;
        }
        if (CommonUtils.mUserInfo==null|| CommonUtils.mDeviceInfo==null) {

            appLoading = false;
            mView.jumpLogin();
            return;
        }
        try {
            Map<String,Object> param = new HashMap<>();
            // The type is sent as a string and signed with the "selectbtn" key, after it is in the
            // map.
            param.put("type", type+"");
            param.put("saltordersign", CommonUtils.saltordersign("selectbtn", param));
            RetrofitUtils.getInstance(mActivity.getApplicationContext(),false).getRetrofit().create(RetrofitApi.class)
                    .selectbtn(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()) //指定工作线程
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String respStr) throws Exception {
                            NTLog.i("selectbtn==>other",respStr);
                            JSONObject jsonObject = new JSONObject(respStr);
                            JSONObject object = jsonObject.getJSONObject("data");
                            // The apps are read from data.commonApp; unlike the main list they are
                            // neither merged with local data, stored nor sorted.
                            String data = object.getJSONArray("commonApp").toString();
                            List<LightApp> lightAppList = JSON.parseArray(data, LightApp.class);
                            // mOData is never cleared here, so repeated calls keep appending
                            // unless the caller clears it first.
                            mOData.addAll(lightAppList);
                            return super.onOther(result, respStr);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> result) {
                            if(mView!=null) {
                                // Success always reports (true, true); the failure paths all
                                // report (false, true).
                                mView.onOtherAppResult(true,true);
                            }
                            appLoading = false;
                        }
                        @Override
                        public void onLogin(String errorMsg) {
                            if(mView!=null) {
                                mView.onOtherAppResult(false,true);
                                mView.jumpLogin();
                            }
                            appLoading = false;
                        }
                        @Override
                        public void onError(ApiException e) {
                            if(mView!=null) {
                                mView.onOtherAppResult(false,true);
                                mView.showToast(e.errorMsg,Toast.LENGTH_LONG);
                            }
                            appLoading = false;
                        }
                    });
        }catch (Exception e){
            // Only exceptions thrown while building the request or subscribing reach this catch,
            // which also lowers appLoading.
            NTLog.e(TAG,e.getMessage(),e);
            if (mView != null) {
                mView.onOtherAppResult(false,true);
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint),Toast.LENGTH_LONG);
            }
            appLoading = false;
        }
    }

}
