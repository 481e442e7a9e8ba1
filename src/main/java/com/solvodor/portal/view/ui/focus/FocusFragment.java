/*
 * Hosts one light app in an embedded Cordova web view, checking for and downloading its packaged
 * HTML resources before loading the unpacked start page from local storage. initContent asks a
 * ResourceUpdateManager, shared through ResourceDownloadManager and keyed by lightAppId, to check
 * for updates. The shared callback either downloads the package or calls jump, which builds a file
 * URL and hands it to loadPage. Every screen state goes through showView on the main thread. The
 * app ids and the optional one-shot page name must be set through the setters before the view is
 * created, because onCreateView and initComplete read them.
 */
package com.solvodor.portal.view.ui.focus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.customview.loadingview.LVLineWithText;
import com.solvodor.common.customview.loadingview.LoadingIndicatorView;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.network.NetworkUtils;
import com.solvodor.hybrid.AndroidBug5497WorkaroundPlus;
import com.solvodor.plugins.NTDataDictionaryPlugin;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.main.MainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

import org.apache.cordova.CordovaFragment;
import org.apache.cordova.update.ResourceDownloadManager;
import org.apache.cordova.update.ResourceUpdateCallback;
import org.apache.cordova.update.ResourceUpdateManager;
import org.apache.cordova.update.entity.UpdateInfo;

/**
 * Registers itself with MainActivity as the back handler only while visible, so the hardware back
 * key can be routed into the page's history.
 */
public class FocusFragment extends CordovaFragment implements MainActivity.BackListener {
    private static final String TAG = FocusFragment.class.getSimpleName();

    /**
     * lightAppId keys the database row, the manager registry and the unpack folder;
     * otherLightAppId is only passed into the page through the parameter plugin.
     */
    protected String lightAppId, otherLightAppId;
    /**
     * Optional page name that replaces the last segment of the next URL loaded; loadPage clears it
     * after one use.
     */
    private String message;
    private View mStatusBar;
    private FrameLayout mFlWebViewLayout;
    private LoadingIndicatorView mLivLoading;//等待控件
    private LVLineWithText mLwtProgress;//进度条
    private TextView mTvErrorHint;//加载错误时显示的提示文字
    /**
     * Also used by jump as a guard: if it is null, jump shows the error hint instead of loading a
     * page.
     */
    private ResourceUpdateManager resourceUpdateManager;
    /**
     * One callback instance is handed to each manager this fragment uses, and its methods drive
     * the fragment through showView.
     */
    private ResourceUpdateCallback resourceUpdateCallback = new ResourceUpdateCallback() {
        @Override
        public void onFailure(String message) {
            // Unregistering the failed manager makes the next initContent, for example from a tap
            // on the error hint, create a new one and check again.
            ResourceDownloadManager.getInstance().removeResourceUpdateManager(lightAppId);
            Observable.just(message)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        NTLog.i("JOOOOO", "errorMsg==" + message);
                        showView(3);
                        Toast.makeText(getContext(), s, Toast.LENGTH_LONG).show();
                    });
        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onDownloadProgress(long totalSize, long progress, int downloadCount, int totalCount, int retryCount) {
            showView(1);
            // Integer percentage of the bytes received, for example 512 of 2048 gives 25.
            int result = (int) ((float) progress / totalSize * 100);
            NTLog.i(TAG, "Download ZIP progress:" + result);
            Observable.just(result)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> mLwtProgress.setValue(integer));
        }

        @Override
        public void onDownloadComplete(int lightAppVersion) {
            Observable.just(lightAppVersion)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        // The engine cache is cleared so the web view does not serve files from
                        // the previous package after the new one is unpacked.
                        ResourceDownloadManager.getInstance().removeResourceUpdateManager(lightAppId);
                        appView.getEngine().clearCache();
                        jump();
                    });
        }

        @Override
        public void onCheckComplete(UpdateInfo updateInfo) {
            Observable.just(updateInfo)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(updateInfo1 -> {
                        // With an update, the same manager downloads it and stays registered until
                        // a completion or failure callback removes it; without one, the local copy
                        // is loaded straight away.
                        if (updateInfo1.isHasUpdate()) {
                            showView(1);
                            resourceUpdateManager.download(updateInfo1);
                        } else {
                            ResourceDownloadManager.getInstance().removeResourceUpdateManager(lightAppId);
                            jump();
                        }
                    });
        }
    };
    /**
     * Set from outside so that the next time the fragment is shown it reloads through jump.
     */
    private boolean needRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Applied before inflating so the activity's content resizes when the soft keyboard opens.
        AndroidBug5497WorkaroundPlus.assistActivity(getActivity());

        // Seeds a database row for an app seen for the first time, with a fixed zip version and an
        // empty name.
        if (DBManager.getInstance().searchLightAppById(lightAppId) == null) {
            LightApp lightApp = new LightApp();
            lightApp.setLight_app_id(lightAppId);
            lightApp.setZip_version("0.02");
            lightApp.setLight_app_name("");
            DBManager.getInstance().insertOrUpdateLightApp(lightApp);
        }

        View view = inflater.inflate(R.layout.fragment_focus, container, false);

        // Below API 23 the layout's status bar spacer is shown and sized to the system status bar
        // height; the null check on mStatusBar keeps this from running again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && mStatusBar == null) {
            mStatusBar = view.findViewById(R.id.status_bar);
            if (mStatusBar != null) {
                mStatusBar.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = mStatusBar.getLayoutParams();
                if (params != null) {
                    // 获取status_bar_height资源的ID
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        // 根据资源ID获取响应的尺寸值
                        params.height = getResources().getDimensionPixelSize(resourceId);
                    }
                    mStatusBar.setLayoutParams(params);
                }
            }
        }

        mFlWebViewLayout = (FrameLayout) view.findViewById(R.id.fl_web_view);
        mLivLoading = (LoadingIndicatorView) view.findViewById(R.id.liv_loading);
        mLwtProgress = (LVLineWithText) view.findViewById(R.id.lwt_progress);
        mTvErrorHint = view.findViewById(R.id.tv_error_hint);
        // Tapping the error text retries the whole check-and-load sequence.
        mTvErrorHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initContent();
            }
        });

        // Starts in the loading state; the web view stays hidden until loadPage switches to flag
        // 2.
        showView(0);

        return view;
    }

    @Override
    protected void initComplete() {
        // Runs once the Cordova view exists, so this is the earliest point where it can be
        // attached and its plugins reached.
        mFlWebViewLayout.addView(appView.getView());
        try {
            // Any failure here, including a missing plugin or one of another type, shows the error
            // state and skips initContent, so no page is loaded.
            NTDataDictionaryPlugin dictionaryPlugin = (NTDataDictionaryPlugin) appView.getPluginManager().getPlugin("NTParameter");
            dictionaryPlugin.dic.put("lightappid_for_focus", otherLightAppId);
        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            Toast.makeText(getActivity(), "未知异常", Toast.LENGTH_LONG).show();
            showView(3);
            return;
        }

        initContent();
    }

    @Override
    public void onLoadUrlError() {
        showView(3);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLightAppId(String lightAppId) {
        this.lightAppId = lightAppId;
    }

    public void setOtherLightAppId(String otherLightAppId) {
        this.otherLightAppId = otherLightAppId;
    }

    private void initContent() {
        // With no app id there is nothing to check or unpack, so the configured launch URL is
        // loaded directly.
        if (TextUtils.isEmpty(lightAppId)) {
            loadPage(launchUrl);
            return;
        }

        // -1: no network connection
        if (NetworkUtils.getNetWorkState(getActivity()) == -1) {
            Toast.makeText(getActivity(), "网络未连接，请检查网络设置", Toast.LENGTH_LONG).show();
            showView(3);
            return;
        }

        // A manager already registered under this id, such as one left by a destroyed instance in
        // mid-download, is adopted by swapping in this callback rather than starting a second
        // check.
        resourceUpdateManager = ResourceDownloadManager.getInstance().getResourceUpdateManager(lightAppId);
        if (resourceUpdateManager == null) {
            resourceUpdateManager = new ResourceUpdateManager();
            ResourceDownloadManager.getInstance().addResourceUpdateManager(lightAppId, resourceUpdateManager);
            resourceUpdateManager.check(getActivity(), lightAppId, resourceUpdateCallback);
        } else {
            resourceUpdateManager.setCallback(resourceUpdateCallback);
        }

        // Called again after a retry, so the error hint is replaced by the spinner while the check
        // runs.
        showView(0);
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void onDestroy() {
        // The manager stays registered so a new fragment can take it over with its own callback.
        if (resourceUpdateManager != null) {
            // Detaching the callback stops a surviving manager from calling into this fragment
            // after it is destroyed.
            resourceUpdateManager.setCallback(null);
        }
        super.onDestroy();
    }

    /**
     * Flag 0 and 1 and any unknown value show only the spinner, 2 shows only the web view, and 3
     * shows only the error hint; the view change is always posted to the main thread.
     */
    private synchronized void showView(int flag) {
        NTLog.i("JOOOOO", "flag==" + flag);
        Observable.just(flag)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    // Each case sets the visibility of all four views, so the result does not
                    // depend on the previous state.
                    switch (integer) {
                        case 0:
                            mFlWebViewLayout.setVisibility(View.GONE);
                            mLivLoading.setVisibility(View.VISIBLE);
                            mLwtProgress.setVisibility(View.GONE);
                            mTvErrorHint.setVisibility(View.GONE);
                            mLivLoading.show();
                            break;

                        case 1:
                            mFlWebViewLayout.setVisibility(View.GONE);
                            mLivLoading.setVisibility(View.VISIBLE);
                            mLwtProgress.setVisibility(View.GONE);
                            mTvErrorHint.setVisibility(View.GONE);
                            mLivLoading.show();
                            break;

                        case 2:
                            mFlWebViewLayout.setVisibility(View.VISIBLE);
                            mLivLoading.setVisibility(View.GONE);
                            mLwtProgress.setVisibility(View.GONE);
                            mTvErrorHint.setVisibility(View.GONE);
                            mLivLoading.hide();
                            break;

                        case 3:
                            mFlWebViewLayout.setVisibility(View.GONE);
                            mLivLoading.setVisibility(View.GONE);
                            mLwtProgress.setVisibility(View.GONE);
                            mTvErrorHint.setVisibility(View.VISIBLE);
                            mLivLoading.hide();
                            break;

                        default:
                            mFlWebViewLayout.setVisibility(View.GONE);
                            mLivLoading.setVisibility(View.VISIBLE);
                            mLwtProgress.setVisibility(View.GONE);
                            mTvErrorHint.setVisibility(View.GONE);
                            mLivLoading.show();
                            break;
                    }
                });
    }

    private void jump() {
        // Reached from the update callbacks and from onHiddenChanged; on a refresh before any
        // check has run, the manager is still null and the error state is shown.
        if(resourceUpdateManager == null){
            NTLog.i("JOOOOO", "resourceUpdateManager==null");
            showView(3);
            return;
        }

        // The start page name is read from the shared "common" preferences, and without it the
        // page cannot be built.
        SharedPreferences preferences = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE);
        String appstart = preferences.getString("self_start_pager", "");
        if (TextUtils.isEmpty(appstart)) {
            NTLog.i("JOOOOO", "TextUtils.isEmpty(firstPage)");
            showView(3);
            return;
        }

        String filePath = getContext().getDir("html5", Context.MODE_PRIVATE).toString() + "/unzip/" + lightAppId;
        File file = new File(filePath);
        if (file.exists()) {
            launchUrl = "file:///" + filePath + "/" + appstart;
            loadPage(launchUrl);
        } else {
            // Unpacked files are missing: reset the stored version and check again
            resourceUpdateManager = null;
            // Blanking the stored zip version and dropping the manager makes the following
            // initContent treat the package as not yet installed and check again.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("self_zip_version", "");
            editor.apply();

            initContent();
        }
    }

    private void loadPage(String url) {
        Observable.just(url)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showView(2);
                    if (!TextUtils.isEmpty(message)) {
                        String replaceTO = url.substring(0, url.lastIndexOf("/"));
                        s = replaceTO + "/" + message;

                        // Cleared so that later reloads, such as a refresh, go to the start page
                        // again.
                        message = "";
                    }

                    // Shows the Cordova view itself as well as its container, which flag 2 has
                    // just made visible.
                    appView.getView().setVisibility(View.VISIBLE);
                    appView.loadUrl(s);
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible makes this fragment the activity's back handler and runs any pending
        // refresh once, clearing the flag first.
        if (!hidden && getActivity() != null) {
            if (getActivity() instanceof MainActivity){
                ((MainActivity) getActivity()).setBackListener(this);

                if (needRefresh){
                    needRefresh = false;
                    jump();
                }
            }
        } else {
            // When hidden, the back handler is cleared so back presses no longer reach this page.
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).setBackListener(null);
        }
    }

    @Override
    public boolean onBack() {
        // While the page is on screen, back is passed to the page's goBack() and reported as
        // handled; in loading or error states false lets the activity handle it.
        if(mFlWebViewLayout.getVisibility() == View.VISIBLE){
            appView.loadUrl("javascript:goBack()");

            return true;
        }

        return false;
    }
}
