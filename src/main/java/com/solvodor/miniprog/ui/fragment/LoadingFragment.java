/*
 * Drives the loading screen of a mini app. It reads an AppBean from the fragment arguments and
 * shows its name and logo. It then runs a chain of asynchronous server calls: msv008 refreshes the
 * app metadata, msv004 checks the shared bridge version, msv002 downloads and unzips the bridge
 * when that version changed, and msv003 downloads and unzips the app's web package. Network
 * callbacks never touch views directly; they post integer codes to a main-looper Handler, which
 * updates the UI, falls back to an older package, shows an error dialog, or hands the prepared
 * AppBean to the LoadingState listener. Each step relies on the shared bean, path and version
 * fields set by the step before it.
 */
package com.solvodor.miniprog.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.BridgeBean;
import com.solvodor.miniprog.bean.MiniBean;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.helper.ContainerCloser;
import com.solvodor.miniprog.helper.DialogHelper;
import com.solvodor.miniprog.helper.RecentAppManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.solvodor.miniprog.framework.bridge.update.utils.SyncHttp;
import com.solvodor.miniprog.framework.bridge.update.utils.ZipFileUtils;
import com.solvodor.miniprog.network.HttpHelper;
import com.solvodor.miniprog.util.FileUtils2;
import com.solvodor.miniprog.util.JsonUtils;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.PrefsStore;
import com.solvodor.miniprog.widget.GifViewBig;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must call setStateListener before loading completes; otherwise message 203 finds no
 * listener and the result goes nowhere.
 */
public class LoadingFragment extends Fragment {

    private View mContentView;
    private GifViewBig mGifViewBig;
    private TextView min_loading_appnm;
    private ImageView min_loading_logo;
    /**
     * Parsed from the arguments in init and then changed by every network step; this same object
     * is finally passed to onLoadingFinish.
     */
    private AppBean mAppBean;
    private LoadingState mStateListener;
    /**
     * Kept so onDestroy can cancel whichever request is still in flight; each field holds only the
     * latest call of its kind.
     */
    private Call call002,call003,call004,call008;
    /**
     * bridge_app_version is the bridge version stored locally, bridge_xin_app_version the one
     * reported by the server, or the stored one again on fallback; the latter is persisted only in
     * message 202.
     */
    private String bridge_app_version,bridge_xin_app_version;
    /**
     * Set by updateMNS002 and updateMNS003: cordovaurl is the cordova.js file expected after
     * unzipping the bridge, zipcordova the bridge unzip target, zippath the downloaded app
     * archive.
     */
    private String cordovaurl,zipcordova,zippath;
    /**
     * Directory of the unpacked web package, ending in "/www/"; set in updateMNS003 and checked by
     * messages 202 and 204.
     */
    public String mubiaourl;
    /**
     * Name passed to getDir, so bridge and app files all live under one private app directory.
     */
    private String minname="minsdk";
    /**
     * Bound to the main looper so work posted from OkHttp worker threads can update views and show
     * dialogs. Codes: 101 error dialog then close, 102 refresh name and logo, 202 finish a fresh
     * download, 203 notify the listener, 204 reuse an older package.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==101){
                // The container is closed only after the user acknowledges the dialog, through its
                // success callback.
                DialogHelper.getInstance().showNetworkError(getActivity(), new DialogHelper.ResultCallback() {
                    @Override
                    public void success(String object) {
                        ContainerCloser.closeActivity(getActivity(), mAppBean,true);
                    }
                });
            }else if (msg.what==102){
                // Fills the labels with the values msv008 has just written into mAppBean.
                Logger.info("08接口返回数据显示到界面："+mAppBean.getAppName());
                min_loading_appnm.setText(mAppBean.getAppName());
                min_loading_logo.setImageBitmap(BitmapCodec.decodeBase64Bitmap(mAppBean.getAppLogo(),getActivity()));
            }else if (msg.what==202){
                Logger.info("开始加载网页:===================");
                // Reached after a successful unzip; the www folder must exist, or the load is
                // treated as a failure.
                File file = new File(mubiaourl);
                if (file.exists()) {
                    Logger.info("目标网页路径存在:"+mubiaourl);
                    // Start page precedence is startPage, then firstUrl, then the default. For
                    // example, an empty startPage and a firstUrl of "home.html" yield "home.html";
                    // if both are empty the result is "index.html".
                    String path = "index.html";
                    if (!TextUtils.isEmpty(mAppBean.getStartPage())){
                        path = mAppBean.getStartPage();
                    }else if (!TextUtils.isEmpty(mAppBean.getFirstUrl())){
                        path = mAppBean.getFirstUrl();
                    }
                    Logger.debug((Object) ("path: " + path));
                    // Versions are saved only after the new package is confirmed on disk, so a
                    // failed download never records a version with no files behind it.
                    if(!TextUtils.isEmpty(mAppBean.getSystemNewVersion())) {
                        Logger.info("保存新版本号================>>" + mAppBean.getSystemNewVersion());
                        String appSysVerKey = mAppBean.getAppId() + BridgeKeys.sysVersionKey;
                        // The fragment may already be detached when this message runs; returning
                        // here also skips message 203, so the listener is not notified.
                        if (getActivity() == null) return;
                        PrefsStore.getInstance(getActivity()).putString(appSysVerKey, mAppBean.getSystemNewVersion());
                        // The bridge version is saved together with the app version, using the
                        // value resolved by msv004 or its fallbacks.
                        PrefsStore.getInstance(getActivity()).putString(BridgeKeys.bridgeSysVersionKey, bridge_xin_app_version);
                        mAppBean.setSystemVersion(mAppBean.getSystemNewVersion());
                    }
                    // The listener receives the package directory and start file through these two
                    // fields.
                    mAppBean.setTargetDirectory(mubiaourl);
                    mAppBean.setTargetFile(path);
                    // A zero delay still posts a new message, so the notification runs after this
                    // handler call returns.
                    mHandler.sendEmptyMessageDelayed(203,0);

                }else {
                    Logger.info("目标网页路径不存在:"+mubiaourl);
                    mHandler.sendEmptyMessage(101);
                }
            }else if (msg.what==203){
                Logger.info("应用网页等已完成准备");
                if (mStateListener != null) {
                    mStateListener.onLoadingFinish(mAppBean);
                }
            }else if (msg.what==204){
                // Fallback after msv003 failed while an older version was recorded; the existing
                // package is reused if its www folder is still present.
                File file = new File(mubiaourl);
                if (file.exists()) {
                    Logger.info("目标网页路径存在:"+mubiaourl);
                    String path = "index.html";
                    if (!TextUtils.isEmpty(mAppBean.getStartPage())){
                        path = mAppBean.getStartPage();
                    }else if (!TextUtils.isEmpty(mAppBean.getFirstUrl())){
                        path = mAppBean.getFirstUrl();
                    }
                    Logger.info("path: " + path);

                    mAppBean.setTargetDirectory(mubiaourl);
                    mAppBean.setTargetFile(path);
                    mHandler.sendEmptyMessageDelayed(203, 0);
                }else {
                    // Nothing usable is on disk. Clearing the version makes the next msv003
                    // request send an empty sys_version. The chain restarts at msv004, and if
                    // msv003 fails again its onFailure sees the empty version and sends 101, so
                    // this cannot loop.
                    mAppBean.setSystemVersion("");
                    updateMNS004();
                }
            }
        }
    };


    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setStateListener(LoadingState listener) {
        mStateListener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.trace();
        // The view lookups assume the layout contains these ids; init runs later, in
        // onViewCreated, when the views already exist.
        mContentView = inflater.inflate(R.layout.minsdk_page_loading, container, false);
        min_loading_appnm = (TextView) mContentView.findViewById(R.id.min_loading_appnm);
        min_loading_logo = (ImageView) mContentView.findViewById(R.id.min_loading_logo);
        mGifViewBig = (GifViewBig) mContentView.findViewById(R.id.min_loading_gif);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.trace();
        super.onViewCreated(view, savedInstanceState);
        // Starts the whole loading chain each time the view is created.
        init();
    }

    @Override
    public void onDestroyView() {
        Logger.trace();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.trace();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        Logger.trace();
        super.onDestroy();
        // Cancelling makes OkHttp report onFailure with isCanceled true, which the msv008 and
        // msv004 callbacks check so no error dialog appears after the fragment is gone.
        if (call002!=null){
            call002.cancel();
        }
        if (call003!=null){
            call003.cancel();
        }
        if (call004!=null){
            call004.cancel();
        }
        if (call008!=null){
            call008.cancel();
        }
    }

    private void init() {
        // Without arguments there is no app to load, so the activity is closed at once while
        // mAppBean is still null.
        if (getArguments() == null) {
            ContainerCloser.closeActivity(getActivity(),mAppBean,true);
            return;
        }
        // The argument is cast to AppBean; a Serializable of any other type would throw
        // ClassCastException here.
        Serializable p = getArguments().getSerializable(BridgeKeys.miniAppParamKey);
        if (p != null) {
            mAppBean = (AppBean) p;
            // An empty bank flag defaults to "0", so later code always sees a value.
            if (TextUtils.isEmpty(mAppBean.getIsBank())) {
                mAppBean.setIsBank("0");
            }
        }
        if (mAppBean != null) {
            Logger.debug(new Gson().toJson(mAppBean));
        }
        // An app id is required because every request and every on-disk path is built from it.
        if (mAppBean == null || TextUtils.isEmpty(mAppBean.getAppId())) {
            ContainerCloser.closeActivity(getActivity(),mAppBean,true);
            return;
        }
        mGifViewBig.setMovieResource(R.drawable.minisdk_loading_donghua);
        if (!TextUtils.isEmpty(mAppBean.getAppName())) {
            min_loading_appnm.setText(""+mAppBean.getAppName());
        }
        // The logo is a Base64 string decoded into a bitmap; without one, Glide shows the launcher
        // icon, center-cropped.
        if (!TextUtils.isEmpty(mAppBean.getAppLogo())) {
            min_loading_logo.setImageBitmap(BitmapCodec.decodeBase64Bitmap(mAppBean.getAppLogo(),getActivity()));
        }else {
            Glide.with(this).load(Integer.valueOf(R.mipmap.minsdk_launcher))
                    .bitmapTransform(new CenterCrop(getActivity()))
                    .into(min_loading_logo);
        }
        // The permission request is not awaited; the network chain starts immediately, whatever
        // the user answers.
        requestPermissions();
        updateMNS008(mAppBean.getAppId(),mAppBean.getAppType());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.info(hidden);
    }


    /**
     * A single callback, invoked on the main thread from message 203 once the page directory and
     * start file are set.
     */
    public interface LoadingState {
        void onLoadingFinish(AppBean app);
    }

    /**
     * First step. It fetches app metadata and, on success, copies it into mAppBean and moves on to
     * msv004; any failure ends in message 101.
     */
    private void  updateMNS008(String appId, String appType){
        String url = SdkConfig.baseUrl + "txCtrl?txcode=msv008";
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("appid",appId);
            jsonObj.put("channel",SdkConfig.channel);
            jsonObj.put("app_type",appType);
            // Fixed request flags sent with every metadata query.
            jsonObj.put("allowplatform",1);
            jsonObj.put("ifshow","default");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info("updateMNS008url:"+url);
        Logger.info("updateMNS008参数:"+jsonObj.toString());
        call008 = HttpHelper.postJson(url, jsonObj.toString());
        call008.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                // A call cancelled in onDestroy is only logged, so a closing screen shows no
                // dialog.
                if (call.isCanceled()){
                    Logger.info("取消请求");
                }else {
                    Logger.info("updateMNS008失败===========");
                    Logger.info(ex);
                    mHandler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String message = response.body().string();
                // Status codes above 300 count as failure; 300 itself and 2xx codes go on to
                // parsing.
                if (response.code()>300){
                    Logger.info("updateMNS008失败===========");
                    mHandler.sendEmptyMessage(101);
                    return;
                }
                Logger.info("updateMNS008返回状态码============="+response.code());
                Logger.info("updateMNS008成功============="+message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data!=null){
                        // The data object is parsed into a MiniBean, and the entry whose id
                        // matches the requested appId is selected; no match falls through to
                        // message 101.
                        MiniBean.DataBean bean1 = MiniBean.getDataBeanByAppId(
                                JsonUtils.fromJson(data.toString(), MiniBean.class).getData(), appId);
                        if (bean1 !=null){
                            TextUtils.isEmpty(bean1.getWhitekey());
                            mAppBean.setAppLogo(bean1.getLogo());
                            mAppBean.setAppName(bean1.getAppnm());
                            mHandler.sendEmptyMessage(102);
                            // Reads the version previously stored for this app, keyed by the
                            // requested id before setAppId may replace it.
                            String appSysVerKey = appId + BridgeKeys.sysVersionKey;
                            String oldAppSysVer = PrefsStore.getInstance(getActivity()).getString(appSysVerKey);
                            mAppBean.setAppId(bean1.getAppid());
                            mAppBean.setIsPublic(bean1.getIs_public() + "");
                            // systemVersion holds what is on disk and systemNewVersion what the
                            // server offers; msv003 sends the former, and message 202 stores the
                            // latter.
                            mAppBean.setSystemVersion(oldAppSysVer);
                            mAppBean.setAppType(bean1.getIs_public() + "");
                            mAppBean.setSystemNewVersion(bean1.getSys_version());
                            mAppBean.setAppLogo(bean1.getLogo());
                            mAppBean.setAppName(bean1.getAppnm());
                            mAppBean.setIsBank(bean1.getIsbank() + "");
                            mAppBean.setAppDescription(bean1.getAppdesc());
                            mAppBean.setFirstUrl(bean1.getFirsturl());
                            // The return skips the trailing error message; only this path avoids
                            // it.
                            updateMNS004();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when data is missing, no entry matches, or parsing throws.
                mHandler.sendEmptyMessage(101);

            }
        });
    }
    /**
     * Second step. It asks the server for the current bridge version and compares it with the
     * stored one, choosing between downloading the bridge (msv002) and going straight to the app
     * package (msv003). It is also re-entered from message 204.
     */
    private void updateMNS004() {
        String url = SdkConfig.baseUrl + "txCtrl?txcode=msv004";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info("updateMNS004url:"+url);
        Logger.info("updateMNS004参数:"+jsonObj.toString());
        call004 = HttpHelper.postJson(url, jsonObj.toString());
        call004.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()){
                    Logger.info("取消请求");
                    return;
                }
                Logger.info("updateMNS004失败===========");
                Logger.info(e);
                // Offline fallback: if a bridge version was stored, the existing bridge is assumed
                // usable and the server version is set equal to it, so message 202 saves the same
                // value back.
                bridge_app_version = PrefsStore.getInstance(getActivity()).getString(BridgeKeys.bridgeSysVersionKey);
                if (!TextUtils.isEmpty(bridge_app_version)) {
                    Logger.info("查询bridge_app_version失败，进入检查网页");
                    bridge_xin_app_version = bridge_app_version;
                    updateMNS003();
                }else {
                    mHandler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String message = response.body().string();
                    Logger.info("updateMNS004成功=============" + message);
                    BridgeBean bean = JsonUtils.fromJson(message, BridgeBean.class);
                    bridge_app_version = PrefsStore.getInstance(getActivity()).getString(BridgeKeys.bridgeSysVersionKey);
                    bridge_xin_app_version = bean.getData().getBridge_sys_version();
                    // Example: stored "1.2" and server "1.2" go to msv003, server "1.3" goes to
                    // msv002, and an empty server value ends in 101. A missing data object throws
                    // and also ends in 101.
                    if (TextUtils.isEmpty(bridge_xin_app_version)){
                        Logger.info("bridge_xin_app_version版本为空");
                        mHandler.sendEmptyMessage(101);
                    }else if (bridge_xin_app_version.equals(bridge_app_version)) {
                        Logger.info("bridge版本一致，检查网页");
                        updateMNS003();
                    }else {
                        Logger.info("bridge版本不一致，准备下载");
                        updateMNS002();
                    }
                } catch (Exception e) {
                    Logger.info(e);
                    mHandler.sendEmptyMessage(101);
                }
            }
        });
    }

    /**
     * Third step, run only when the bridge versions differ. It downloads the bridge archive,
     * replaces the unpacked bridge folder, and continues with msv003 once cordova.js is present.
     */
    private void updateMNS002() {
        String url = SdkConfig.baseUrl + "download?txcode=msv002";
        File file = new File(getActivity().getDir(minname,0), "bridge.zip");
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(getActivity().getDir(minname,0)+"");
        // zipcordova is the private directory itself; the archive is expected to hold a top-level
        // bridge folder, which is where cordova.js is looked for.
        zipcordova = file2.getAbsolutePath();
        cordovaurl = file2.getAbsolutePath()+"/bridge/cordova.js";
        Logger.info("cordova.js准备下载。。。。");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("platform", "android");
            // Sends the old local version, which may be null or empty on a first install.
            jsonObj.put("bridge_sys_version", bridge_app_version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info("updateMNS002url:"+url);
        Logger.info("updateMNS002参数:"+jsonObj.toString());
        String bridgeZip = file.getAbsolutePath();
        try {
            call002 = SyncHttp.download(getActivity(), url, jsonObj.toString(),
                    bridgeZip, new SyncHttp.DownloadCallback() {
                        @Override
                        public void onProgress(long total, long size) {
                        }

                        @Override
                        public void onComplete(String sdcardFilePath, String version, String clildUrl) {
                            Logger.info("updateMNS002下载完成" + sdcardFilePath);
                            // The old bridge folder is removed before unzipping, so no stale files
                            // remain beside the new ones.
                            File dest = new File(file2.getAbsolutePath() + File.separator + "bridge");
                            if (dest.exists())
                                FileUtils2.deleteDirectory(dest.getPath());
                            boolean isSuccess = ZipFileUtils.unzip(new File(bridgeZip), zipcordova);
                            File jsfiles = new File(cordovaurl);
                            // Success needs both a true unzip result and cordova.js on disk; the
                            // archive is deleted only then.
                            if (jsfiles.exists()) {
                                Logger.info("cordova解压结束" + cordovaurl);
                                if (isSuccess) {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    updateMNS003();
                                } else {
                                    mHandler.sendEmptyMessage(101);
                                }
                            } else {
                                Logger.info("cordova解压结束不存在");
                                mHandler.sendEmptyMessage(101);
                            }
                        }

                        @Override
                        public void onFailure(String op) {
                            Logger.info("updateMNS002下载失败" + op);
                            // A failed download falls back to the old bridge when a version was
                            // recorded, the same rule as in msv004's onFailure.
                            if (!TextUtils.isEmpty(bridge_app_version)) {
                                Logger.info("下载bridge失败，进入下载网页");
                                bridge_xin_app_version = bridge_app_version;
                                updateMNS003();
                            }else {
                                mHandler.sendEmptyMessage(101);
                            }
                        }
                    });
        }catch (Exception ex){
            Logger.info(ex);
            mHandler.sendEmptyMessage(101);
        }
    }

    /**
     * Final step. It downloads the app's web package, sending the version currently on disk, and
     * unzips it into a folder named after the app id and public flag.
     */
    private void updateMNS003() {
        String url = SdkConfig.baseUrl + "download?txcode=msv003";
        File file2 =new File(getActivity().getDir(minname,0),  mAppBean.getAppId()+ ".zip");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        // The folder name is the app id followed by isPublic; for example, id "A1" with "0" gives
        // a folder ending in "A10".
        File file =new File(getActivity().getDir(minname,0) + "/" + mAppBean.getAppId() + mAppBean.getIsPublic());
        // If the package folder is gone, the version is cleared so the request does not claim
        // files that no longer exist, and a later onFailure then goes to 101 instead of 204.
        if (!file.exists()){
            mAppBean.setSystemVersion("");
        }
        JSONObject jsonObj = new JSONObject();
        try {
            // A null version is sent as an empty string.
            String sysVersion =  mAppBean.getSystemVersion();
            if (sysVersion == null){
                sysVersion = "";
            }
            jsonObj.put("appid", mAppBean.getAppId());
            jsonObj.put("app_type", mAppBean.getIsPublic());
            jsonObj.put("sys_version", sysVersion);
            if (!TextUtils.isEmpty(mAppBean.getCliAlias())) {
                jsonObj.put("cli_alias", mAppBean.getCliAlias());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info("updateMNS003url:"+url);
        Logger.info("updateMNS003参数:"+jsonObj.toString());
        // mubiaourl is set before the download, so messages 202 and 204 can check it whichever
        // callback fires.
        mubiaourl = file.getAbsolutePath()+"/www/";
        zippath = file2.getAbsolutePath();
        try {
            call003 = SyncHttp.download(getActivity(), url, jsonObj.toString(),
                    zippath, new SyncHttp.DownloadCallback() {
                        @Override
                        public void onProgress(long total, long size) {
                        }

                        @Override
                        public void onComplete(String sdcardFilePath, String version, String clildUrl) {
                            Logger.info("updateMNS003网页下载完成" + sdcardFilePath);
                            Logger.info("updateMNS003回调头1" + version);
                            Logger.info("updateMNS003回调头2" + clildUrl);
                            // The app folder is deleted and recreated before unzipping, so
                            // afterwards it holds only the new archive's files.
                            if (file.exists())
                                FileUtils2.deleteDirectory(file.getPath());
                            file.mkdir();
                            String zipout = file.getAbsolutePath();
                            // On unzip failure the partly filled folder is removed and 101 is
                            // sent; on success the archive is deleted.
                            boolean isSuccess = ZipFileUtils.unzip(new File(zippath), zipout);
                            if (isSuccess) {
                                if (file2.exists()) {
                                    file2.delete();
                                }
                            } else {
                                FileUtils2.deleteDirectory(file.getPath());
                                mHandler.sendEmptyMessage(101);
                                return;
                            }
                            // When present, the version and start url from the download callback
                            // override the values msv008 supplied.
                            if (!TextUtils.isEmpty(version)) {
                                mAppBean.setSystemNewVersion(version);
                            }
                            if (!TextUtils.isEmpty(clildUrl)) {
                                mAppBean.setFirstUrl(clildUrl);
                            }
                            // Hands over to the main thread, where the versions are saved and the
                            // listener is notified.
                            mHandler.sendEmptyMessage(202);
                        }

                        @Override
                        public void onFailure(String op) {
                            Logger.info("updateMNS003网页下载失败" + op);
                            // A failure code of "490" removes the app from the recent list and
                            // closes the container without the error dialog. Any other failure
                            // falls back to the older package if a version is recorded.
                            if (op.equals("490")){
                                RecentAppManager.removeRecentApp(mAppBean);
                                ContainerCloser.closeActivity(getActivity(), mAppBean, true);
                            }else {
                                if (!TextUtils.isEmpty(mAppBean.getSystemVersion())) {
                                    Logger.info("下载网页失败，加载旧网页");
                                    mHandler.sendEmptyMessage(204);
                                } else {
                                    Logger.info("不存在旧网页");
                                    mHandler.sendEmptyMessage(101);
                                }
                            }
                        }
                    });
        }catch (Exception ex){
            Logger.info(ex);
            mHandler.sendEmptyMessage(101);
        }
    }

    /**
     * On API 23 and above, if any listed permission is missing, the whole list is requested at
     * once with request code 1111; the loop stops at the first missing one, so only one request is
     * made.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.BLUETOOTH};
            for (String p : permissions) {
                int result = ContextCompat.checkSelfPermission(getActivity(), p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), permissions, 1111);
                    break;
                }
            }
        }
    }
}
