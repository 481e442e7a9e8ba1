/*
 * Hosts one mini program inside a Cordova web view fragment. It reads an AppBean from the fragment
 * arguments, records the app in a recent-use list and a per-app JSON snapshot in preferences, and
 * then loads the app's local entry file. A native title bar takes the host skin colour and is
 * stretched under the status bar. It offers back, close and a more menu with share, QR code,
 * desktop shortcut and collection actions. Pages restyle the bar through the overridden setters,
 * and a registered LoadingState hears that loading ended from a delayed timer after each page
 * finish, from load errors, or from the pageListener script bridge. Order matters: onCreateView
 * builds the views, web client and bridge, onViewCreated reads the bean and loads the page, and
 * onDestroy drops pending timer work and the open menu dialog.
 */
package com.solvodor.miniprog.ui.fragment;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvodor.hybrid.AndroidBug5497WorkaroundPlus;
import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.event.EventBus2;
import com.solvodor.miniprog.event.model.AppCacheRecord;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.config.QrCodeEncoder;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.helper.CollectionStore;
import com.solvodor.miniprog.helper.ContainerCloser;
import com.solvodor.miniprog.helper.DefaultIconHelper;
import com.solvodor.miniprog.helper.MinisdkView;
import com.solvodor.miniprog.hostFramework.bean.NtJsInterface;
import com.solvodor.miniprog.hostFramework.listener.NTShareListener;
import com.solvodor.miniprog.jsInterface.AppPageInterface;
import com.google.gson.Gson;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.permission.GlobalConfig;
import com.solvodor.miniprog.web.WebClientListener;
import com.solvodor.miniprog.ui.activity.ContainerActivity;
import com.solvodor.miniprog.util.BitmapUtil;
import com.solvodor.miniprog.util.DesktopShortcutHelper;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.PrefsStore;
import com.solvodor.miniprog.util.StatusBarUtil;
import com.solvodor.miniprog.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaFragment;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AppBean type argument is the runtime value that getRuntimeVar hands back, which is the same
 * bean initAppBean reads from the arguments.
 */
public class RunningFragment extends CordovaFragment<AppBean> implements View.OnClickListener {

    private ViewGroup mWebViewFrame;
    /**
     * One-shot URL set by pages through setBackUrl; back() loads it in place of normal history
     * navigation and then clears it.
     */
    private String mBackUrl;
    private TextView programTitle;
    private View mTitleBar;
    private View mFlMenu;
    private ImageView backView;
    private View closeView;
    private View moreView;
    private ImageView mImgClose;
    private ImageView mImgMore;
    private View mContentView;
    /**
     * True when the current title bar colour has relative luminance above 0.6; initStatusBar and
     * setTitleBarColor recompute it.
     */
    private boolean statusBarLightMode = true;
    /**
     * Created lazily on the first page finish and cancelled and nulled in onDestroy; the delayed
     * loading callbacks run on its thread.
     */
    private Timer mLoadingTimer;
    /**
     * May be notified several times per load: after every page finish, on every load error and on
     * every pageListener call. It is null-checked each time, so leaving it unset is allowed.
     */
    private LoadingState mStateListener;

    public void setStateListener(LoadingState stateListener) {
        mStateListener = stateListener;
    }

    /**
     * The single callback is always delivered on the UI thread, because each of the three
     * notification paths goes through runOnUiThread.
     */
    public interface LoadingState {
        void onLoadingFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.trace();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.trace();
        // init() runs before inflation; initView then adds the view returned by getWebView() to
        // the inflated layout and configures it.
        super.init();

        mContentView = inflater.inflate(R.layout.minsdk_page_running, container, false);
        // initView looks up every child through mContentView, so the inflation must come first.
        initView();

        FragmentActivity activity = getActivity();

        // constructed only for its effect on the activity; the instance is not kept
        AndroidBug5497WorkaroundPlus.assistActivity(activity);

        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.trace();
        super.onViewCreated(view, savedInstanceState);

        // The bean is read and the page is loaded only here, after onCreateView has wired the web
        // client and the script bridge.
        initData();
    }

    private void initView() {

        // Both the status bar and the title bar take the same skin colour, so the two read as one
        // strip.
        initStatusBar();

        initTitleBar();

        mWebViewFrame = mContentView.findViewById(R.id.minsdk_fl_web_view);

        // The web view fills the minsdk_fl_web_view frame beneath the title bar.
        mWebViewFrame.addView(getWebView());

        ((WebView) getWebView()).getSettings().setBlockNetworkImage(false);

        // Each settings call is guarded by the API level where it exists: 21 for mixed content
        // mode and 19 for contents debugging. Debugging is further limited to runs where
        // GlobalConfig.debug is set.
        if (Build.VERSION.SDK_INT >= 21) {
            ((WebView) getWebView()).getSettings().setMixedContentMode(0);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            if (GlobalConfig.debug) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }


        // The web client and the pageListener bridge are both in place before initData calls
        // loadApp, so the first page already reports to them.
        initWebClient();


        // Only one bridge object is registered. Page scripts reach it under the name pageListener.
        List<NtJsInterface> list = new ArrayList<>();

        list.add(getPageListenerInterface());

        addJsInterfaces(list);

    }

    private void initTitleBar() {
        Logger.trace();

        mTitleBar = mContentView.findViewById(R.id.min_man_bj);
        programTitle = mContentView.findViewById(R.id.program_title);
        mFlMenu = mContentView.findViewById(R.id.fl_menu);
        backView = mContentView.findViewById(R.id.back);
        moreView = mContentView.findViewById(R.id.more);
        mImgMore = mContentView.findViewById(R.id.mini_img_more);
        closeView = mContentView.findViewById(R.id.close);
        mImgClose = mContentView.findViewById(R.id.mini_img_close);
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // The colour comes from the same invoker call that initStatusBar uses.
        int skinColor = AppContext.getColorInvoker().skinColor(getContext());
        mTitleBar.setBackgroundColor(skinColor);


        // extend the title bar and menu under the status bar once the layout is attached
        mTitleBar.post(new Runnable() {
            @Override
            public void run() {
                // The status bar height is read inside the posted runnable, so it uses the
                // attached view's context.
                int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());

                int globalToolbarHeight = BitmapCodec.dpToPx(AppContext.application.getApplicationContext(), AppContext.getAppInvoker().getGlobalToolbarHeight());


                ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();

                // Fallback params are built only when the view has none yet. Their height is
                // overwritten just below, so only the width and gravity survive.
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, globalToolbarHeight);
                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;

                }
                // If globalToolbarHeight comes out as 144 px and the status bar is 72 px, the bar
                // becomes 216 px tall, and its 72 px top padding keeps the title and buttons below
                // the status bar.
                int titleBarHeight = globalToolbarHeight + statusBarHeight;
                layoutParams.height = titleBarHeight;
                mTitleBar.setPadding(0, statusBarHeight, 0, 0);
                mTitleBar.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams lps = mFlMenu.getLayoutParams();

                if (lps == null) {
                    // Fallback width is 100 passed through dpToPx. As with the title bar, the
                    // height is replaced by titleBarHeight next.
                    lps = new FrameLayout.LayoutParams(BitmapCodec.dpToPx(AppContext.application.getApplicationContext(), 100.0F), globalToolbarHeight);

                }

                // The menu gets the same height and top padding as the title bar, so its buttons
                // line up with the title.
                lps.height = titleBarHeight;
                mFlMenu.setPadding(0, statusBarHeight, 0, 0);
                mFlMenu.setLayoutParams(lps);

            }
        });


        // The same drawable resource is decoded again and recoloured in setTitleTextColor.
        backView.setImageDrawable(getResources().getDrawable(AppContext.getAppInvoker().getGlobalToolbarBackViewDrawable()));

        programTitle.setGravity(AppContext.getAppInvoker().getGlobalToolbarTitleViewGravity());

        // A value of -1 means no text appearance is configured, and the layout's own style is
        // kept.
        if (AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance() != -1) {
            programTitle.setTextAppearance(getActivity(), AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance());
        }


    }

    private void initStatusBar() {

        int skinColor = AppContext.getColorInvoker().skinColor(getContext());

        StatusBarUtil.setStatusBarColor(getActivity(), skinColor);

        // White has luminance 1.0, so light mode is on. Mid grey #808080 gives about 0.22, so it
        // stays off. Black gives 0.
        statusBarLightMode = (ColorUtils.calculateLuminance(skinColor) > 0.6);

        StatusBarUtil.setLightMode(getActivity(), statusBarLightMode);

    }

    private void initData() {
        Logger.trace();

        // When the arguments lack the bean, initAppBean closes the container but returns normally,
        // so the null check below is what halts setup.
        initAppBean();

        // A null bean closes the container and stops here, since the code below needs the bean.
        if (getAppBean() != null) {
            Logger.debug((new Gson()).toJson(getAppBean()));
        } else {
            ContainerCloser.closeActivity(getActivity(), getAppBean(), true);
            return;
        }

        // Defaults isBank to "0" because saveRecently stores it through Integer.parseInt, which
        // throws on an empty string. setAppBean also pushes the updated bean to the
        // ContainerActivity.
        if (TextUtils.isEmpty(getAppBean().getIsBank())) {
            getAppBean().setIsBank("0");
            setAppBean(getAppBean());
        }

        // A null label makes setTaskInfo fall back to the app name.
        setTaskInfo(null);

        loadApp();
    }

    private void setTaskInfo(String label) {
        // ActivityManager.TaskDescription needs API 21. GlobalConfig.enableTaskDescription can
        // switch the feature off entirely.
        if (Build.VERSION.SDK_INT < 21) return;

        if (!GlobalConfig.enableTaskDescription) {
            return;
        }
        if (TextUtils.isEmpty(label)) {
            label = getAppBean().getAppName();
        }
        // The logo is decoded from the bean's base64 string. Any Throwable while decoding, or an
        // empty string, falls back to the default icon. If that is null too, no task description
        // is set.
        Bitmap logo;
        if (!TextUtils.isEmpty(getAppBean().getAppLogo())) {
            try {
                logo = BitmapCodec.decodeBase64Bitmap(getAppBean().getAppLogo(), getActivity());
            } catch (Throwable e) {
                Logger.debug(e);
                logo = DefaultIconHelper.getDefaultIcon(getActivity());
            }
        } else {
            logo = DefaultIconHelper.getDefaultIcon(getActivity());
        }


        if (logo != null) {
            // The rounded copy becomes the app's icon in the recent tasks screen, labelled with
            // the app name unless a label is passed.
            Bitmap roundCornerBitmap = BitmapUtil.toRoundCorner(logo);
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(label, roundCornerBitmap);
            getActivity().setTaskDescription(taskDescription);

        }

    }

    private void loadApp() {

        // The recent list and the snapshot are written before the page loads, so they are recorded
        // even if the page never finishes.
        saveRecently();

        String url = "file://" + getAppBean().getTargetDirectory() + getAppBean().getTargetFile();
        Logger.info("load path-> " + url);
        appView.loadUrl(url);
    }

    private void saveRecently() {

        AppBean currentApp = getAppBean();

        // The recent list is touched only when there is a bean with a non-empty app id.
        if (currentApp != null) {
            String currentAppId = currentApp.getAppId();
            if (!TextUtils.isEmpty(currentAppId)) {
                // "allid" holds app ids, most recent first, each followed by "&".
                String allId = PrefsStore.getInstance(AppContext.application).getString("allid");
                Logger.info("获取最近使用缓存里所有appId：" + allId);

                // move the current app id to the front of the "&"-separated list
                String filteredAllIds = "";
                if (!TextUtils.isEmpty(allId)) {
                    // String.split drops trailing empty strings, so "b&a&c&" yields [b, a, c], and
                    // "&&" yields an empty array, which leaves filteredAllIds empty.
                    String[] split = allId.split("&");
                    if (split != null && split.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (String eachId : split) {
                            if (!eachId.equals(currentAppId)) {
                                sb.append(eachId).append("&");
                            }
                        }
                        filteredAllIds = sb.toString();
                    }
                }

                // With "b&a&c&" stored and current id "a", the result is "a&b&c&". Every earlier
                // copy of the id is removed, so it appears once. With nothing stored, the result
                // is "a&".
                String newId = currentAppId + "&" + filteredAllIds;

                Logger.info("即将保存最近使用的新缓存：" + newId);
                // Subscribers of EventBus2 get the event just before the new list is written to
                // preferences.
                EventBus2.post(new AppCacheRecord());

                PrefsStore.getInstance(AppContext.application).putString("allid", newId);
            }


        }

        // The snapshot is keyed by app id plus "data", so id "a" is stored under "adata". Only
        // JSONException is caught here, which is why initData defaults isBank to a number string.
        try {
            JSONObject jso = new JSONObject();
            jso.put("appname", getAppBean().getAppName());
            jso.put("appid", getAppBean().getAppId());
            jso.put("ispub", getAppBean().getIsPublic());
            jso.put("applogo", getAppBean().getAppLogo());
            jso.put("isbank", Integer.parseInt(getAppBean().getIsBank()));
            jso.put("appdesc", getAppBean().getAppDescription());
            jso.put("firsturl", getAppBean().getFirstUrl());
            jso.put("sys_version", getAppBean().getSystemVersion());
            PrefsStore.getInstance(getActivity()).putString(getAppBean().getAppId() + "data", jso.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initWebClient() {
        if (appView != null) {
            // Only onPageFinished, onReceivedTitle and onReceivedError act. The remaining
            // callbacks are empty.
            setWebClient(new WebClientListener() {
                                     @Override
                public void onPageStarted(String url) {
                }

                                     @Override
                                     public void onPageFinished(String url) {
                                         Logger.info(url);
                                         // The loading-finished callback fires 1.5 s after each
                                         // page finish. All callbacks share one Timer, so
                                         // cancelling it in onDestroy drops every pending one.
                                         if (mLoadingTimer == null) {
                                             mLoadingTimer = new Timer();
                                         }
                                         TimerTask task = new TimerTask() {
                                             @Override
                                             public void run() {
                                                 // The TimerTask runs on the Timer's own thread, so
                                                 // the listener call is posted back to the UI thread.
                                                 getActivity().runOnUiThread(new Runnable() {
                                                     @Override
                                                     public void run() {

                                                         Logger.info("onPageFinished run");
                                                         if (mStateListener != null) {
                                                             mStateListener.onLoadingFinish();
                                                         }
                                                     }
                                                 });
                                             }
                                         };
                                         // Each page finish schedules a separate task 1500 ms out.
                                         // Several quick finishes therefore produce several
                                         // notifications.
                                         mLoadingTimer.schedule(task, 1500);
                                     }

                @Override
                public void onReceivedIcon(Bitmap icon) {

                }

                                     @Override
                                     public void onReceivedTouchIconUrl(String url, boolean precomposed) {

                                     }

                @Override
                public void onReceivedTitle(String title) {
                    String showingUrl = ((WebView)getWebView()).getUrl();
                    Logger.info("onReceivedTitle: " + showingUrl);
                    if (showingUrl.startsWith("http")) {
                        setTitle(title);
                    }
                }

                                     @Override
                                     public void onProgressChanged(int newProgress) {

                                     }

                @Override
                public void onReceivedError(int errorCode, String description, String failingUrl) {
                    // Errors notify the listener at once, with no delay, so a failed load still
                    // ends any loading state.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Logger.info("onReceivedError run");
                            if (mStateListener != null) {
                                mStateListener.onLoadingFinish();
                            }
                        }
                    });
                }

                @Override
                public void onLoadResource(String url) {
                }

                @Override
                public void onNavigationAttempt(String url) {
                }
            });
        }
    }


    private NtJsInterface getPageListenerInterface() {
        Logger.trace();
        NtJsInterface nji = new NtJsInterface();
        AppPageInterface apageInterface = new AppPageInterface();
        apageInterface.setCallback(new AppPageInterface.PageCallback() {
            @Override
            public void onPageFinish() {
                Logger.info("AppPageInterface onPageFinish");
                // Hops to the UI thread so the listener always runs there, matching the other two
                // notification paths.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("AppPageInterface onPageFinish run");
                        if (mStateListener != null) {
                            mStateListener.onLoadingFinish();
                        }
                    }
                });
            }
        });
        nji.setObject(apageInterface);
        nji.setName("pageListener");
        return nji;
    }
    private void addJsInterfaces(List<NtJsInterface> objects) {
        for(NtJsInterface obj : objects) {
            this.addJsInterface(obj);
        }

    }
    private void addJsInterface(NtJsInterface nji) {
        // Entries with a null object or an empty name are skipped silently.
        if(nji.getObject() != null && !TextUtils.isEmpty(nji.getName() )) {
            ((WebView)getWebView()).addJavascriptInterface(nji.getObject(), nji.getName());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("详情页面onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("详情页面onDestroy");
        if (mLoadingTimer != null) {
            mLoadingTimer.cancel();
            mLoadingTimer = null;
        }
        // The more-menu dialog is dismissed and released along with the fragment.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

    }



    /**
     * Not an override, so it runs only when a caller forwards key events. The back key is always
     * consumed and routed to back(); any other key returns false so the caller can handle it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return false;
    }

    /**
     * Kept in a field so the collection label can be set to match the state each time the menu is
     * built.
     */
    private TextView minisdk_dialog_add;
    /**
     * Holds the most recently created more-menu dialog; each showMoreDialog call replaces it.
     */
    private Dialog mDialog;

    private void showMoreDialog() {

        // The menu is inflated anew on every open. Each entry's visibility is a View visibility
        // value from the app invoker.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.minsdk_dialog_more, null);
        View minisdk_dialog_fenxiang = view.findViewById(R.id.minisdk_dialog_fenxiang);
        minisdk_dialog_fenxiang.setVisibility(AppContext.getAppInvoker().getMiniProgShareMenuVisibility());
        minisdk_dialog_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Share runs before the dismiss; the other entries dismiss first and then act.
                share();
                mDialog.dismiss();

            }
        });
        View minisdk_dialog_erweima = view.findViewById(R.id.minisdk_dialog_erweima);
        minisdk_dialog_erweima.setVisibility(AppContext.getAppInvoker().getMiniProgQrMenuVisibility());
        minisdk_dialog_erweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                showQR();
            }
        });
        View minisdk_dialog_kuaijie = view.findViewById(R.id.minisdk_dialog_kuaijie);
        minisdk_dialog_kuaijie.setVisibility(AppContext.getAppInvoker().getMiniProgDesktopShortcutMenuVisibility());
        minisdk_dialog_kuaijie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                DesktopShortcutHelper.addShortcut(getActivity(), getAppBean());
            }
        });

        minisdk_dialog_add = view.findViewById(R.id.minisdk_dialog_add);

        // The label reflects the collection state at the moment the menu opens.
        if (CollectionStore.isCollected(getAppBean())) {
            minisdk_dialog_add.setText("从我的小程序移除");
        } else {
            minisdk_dialog_add.setText("添加到我的小程序");
        }

        minisdk_dialog_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked again at click time: a collected app goes through
                // toggleCollection, otherwise it is added.
                if (CollectionStore.isCollected(getAppBean())) {
                    CollectionStore.toggleCollection(getAppBean());
                } else {
                    CollectionStore.addToCollection(getAppBean());
                }

                mDialog.dismiss();
            }
        });

        // Cancelable, so the back key closes the menu without choosing an entry.
        mDialog = new AlertDialog.Builder(getActivity()).setView(view).setCancelable(true).create();
        mDialog.show();

    }

    private void showQR() {

        try {
            String mApId = getAppBean().getAppId();
            String mIsPulic = getAppBean().getIsPublic();

            // Parameters are appended directly to SdkConfig.qrUrl, so that value must end where a
            // query string can start. Id "a" with public flag "1" adds "appid=a&app_type=1".
            String url = SdkConfig.qrUrl + "appid=" + mApId + "&app_type=" + mIsPulic;
            Logger.info("小程序码地址："+url);


            final Bitmap qrCodeBitmap = QrCodeEncoder.encodeQrCode(url,"UTF-8","H","2");

            // This dialog is local and not tracked in a field; it stays until the user cancels it.
            final Dialog lDialog = new Dialog(getActivity(), R.style.DialogStyle);

            View dialogView = View.inflate(getActivity(), R.layout.minsdk_dialog_qrshow, null);

            ImageView iv = dialogView.findViewById(R.id.misnisdk_dialog_qr_image);
            iv.setImageBitmap(qrCodeBitmap);

            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on the code opens a bottom chooser: option NUM1 saves the
                    // bitmap, and NUM2 does nothing.
                    MinisdkView.getIntance().startDialogFrombottom(getActivity(), new MinisdkView.ClickCallback() {
                        @Override
                        public void back(String string, int I) {
                            if(I==MinisdkView.NUM1){
                                Logger.info("触发保存图片到系统图库");
                                if (null!=qrCodeBitmap) {
                                    try {
                                        // insertImage returns the new image's URI string, using
                                        // the app name as the title. An empty or null result is
                                        // reported as a failure.
                                        String uriStr=MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), qrCodeBitmap, getAppBean().getAppName(), null);
                                        Logger.debug((Object) ("保存后的路径uriStr: "+uriStr));
                                        if (!TextUtils.isEmpty(uriStr)) {
                                            ToastUtil.show("图片已保存至系统图库");
                                        } else {
                                            ToastUtil.show("保存失败");
                                        }
                                    } catch (Throwable throwable) {
                                        ToastUtil.show("保存失败");
                                        Logger.info(throwable);
                                    }
                                }
                            }else if(I==MinisdkView.NUM2){

                            }
                        }
                    });
                    return true;
                }
            });

            lDialog.setContentView(dialogView);
            lDialog.setCancelable(true);
            lDialog.show();

        } catch (Exception e) {
            // Any exception while building or showing the QR dialog is printed, and no dialog
            // appears.
            e.printStackTrace();
        }
    }


    private void share() {
        try {
            // Falls back to a fixed text when the app has no description.
            String contentText = TextUtils.isEmpty(getAppBean().getAppDescription())?"分享给您一个小程序":getAppBean().getAppDescription();
            JSONObject shareData = new JSONObject();
            shareData.put("title", getAppBean().getAppName());
            shareData.put("content", contentText);

            // An empty imageBase64 is sent when the bean carries no logo.
            if(TextUtils.isEmpty(getAppBean().getAppLogo())) {
                Logger.info("applogo值为空，获取本地logo");
                shareData.put("imageBase64", "");
            } else {
                shareData.put("imageBase64", getAppBean().getAppLogo());
            }
            String mApId = getAppBean().getAppId();
            String mIsPulic = getAppBean().getIsPublic();
            // The link joins shareUrl, the deep link, the app id and type, and a fixed isccb=1
            // flag in that order.
            String url = SdkConfig.shareUrl + SdkConfig.getDeepLink() + "appid=" + mApId + "&app_type=" + mIsPulic + "&isccb=1";
            Logger.info("分享地址："+url);
            shareData.put("url", url);

            // The three result callbacks are empty, so the outcome of sharing is not acted on.
            AppContext.getShareInvoker().share(cordovaInterface.getActivity(), shareData, new NTShareListener() {
                @Override
                public void onSuccess(JSONObject json) {

                }

                @Override
                public void onError(JSONObject e) {

                }

                @Override
                public void onCancel() {

                }



            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void back() {
        Logger.info("mBackUrl: "+mBackUrl);
        Logger.info("canGoBack(): "+ appView.canGoBack());
        Logger.info("copyBackForwardList().getSize(): "+ ((WebView)getWebView()).copyBackForwardList().getSize());

        // The back URL is used once. The field and the web view history are both cleared, so later
        // presses fall through to the history or close branches.
        if(!TextUtils.isEmpty(mBackUrl)) {
            appView.loadUrl(mBackUrl);
            mBackUrl = null;

            appView.clearHistory();
        } else {
            if (appView.canGoBack()) {
                // Page history is walked by running history.back() in the page.
                appView.loadUrl("javascript:history.back()");
            } else {
                // With no history left, the container closes with false, while the close button
                // passes true.
                ContainerCloser.closeActivity(getActivity(), getAppBean(),false);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar back button shares back() with the hardware back key.
        if (v.getId() == R.id.back) {

            back();

        } else if (v.getId() == R.id.more) {

            showMoreDialog();

        } else if (v.getId() == R.id.close) {

            ContainerCloser.closeActivity(getActivity(), getAppBean(),true);
        }
    }

    @Override
    public void setTitle(String title) {
        // A null title is ignored; an empty string still clears the text.
        if (title != null) {
            Logger.info("获取到网页标题:" + title);
            programTitle.setText(title);
        }
    }

    @Override
    public void setTitleBarColor(String param) {
        // Accepts any string Color.parseColor takes: "#FFFFFF" turns light mode on, "#000000"
        // turns it off. An invalid string throws at the first parse, is caught and logged, and
        // nothing changes.
        try {
            if (!TextUtils.isEmpty(param)) {
                mTitleBar.setBackgroundColor(Color.parseColor(param));
                StatusBarUtil.setStatusBarColor(getActivity(), Color.parseColor(param));

                statusBarLightMode = (ColorUtils.calculateLuminance(Color.parseColor(param)) > 0.6);

                StatusBarUtil.setLightMode(getActivity(), statusBarLightMode);
            }
        } catch (Throwable e) {
            Logger.info((Object) e);
        }

    }

    @Override
    public void setTitleTextColor(String param) {

        try {

            if (!TextUtils.isEmpty(param)) {
                programTitle.setTextColor(Color.parseColor(param));

                // The icons are decoded from resources on every call, so repeated calls recolour
                // the original images rather than an already tinted bitmap.
                Bitmap virtual_bm = BitmapUtil.tint(BitmapFactory.decodeResource(getResources(), AppContext.getAppInvoker().getGlobalToolbarBackViewDrawable()), Color.parseColor(param));

                backView.setImageBitmap(virtual_bm);


                // The more and close icons take the same colour as the back icon and the title
                // text.
                mImgMore.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(), R.mipmap.minsdk_ellipsis), Color.parseColor(param)));
                mImgClose.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(), R.mipmap.minsdk_close), Color.parseColor(param)));
            }
        } catch (Throwable e) {
            Logger.info((Object) e);
        }

    }

    @Override
    public void setTitleBar(boolean param) {
        // GONE gives up the bar's layout space rather than only hiding it.
        if (param) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBackButton(boolean param) {
        // INVISIBLE keeps the button's space, so the title does not shift when the back button is
        // hidden.
        if (param) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setBackUrl(String param) {
        // Only stored here; the next back() consumes it.
        mBackUrl = param;
    }

    /** The SDK's own plug-ins, apart from the host app's config.xml. */
    @Override
    protected int getConfigXml() {
        return R.xml.nt_miniprog_config;
    }

    @Override
    public AppBean getRuntimeVar() {
        return getAppBean();
    }

    /**
     * Null until initAppBean finds the bean in the arguments, and stays null when they lack it.
     */
    private AppBean mAppBean;

    public void initAppBean() {
        if (getArguments()==null) {
            ContainerCloser.closeActivity(getActivity(), getAppBean(),true);
            return;
        }
        // A Serializable of any other type under this key throws ClassCastException at the cast
        // below.
        Serializable result = getArguments().getSerializable(BridgeKeys.miniAppParamKey);

        if (result == null) {
            ContainerCloser.closeActivity(getActivity(), getAppBean(),true);
            return;
        }

        mAppBean = (AppBean) result;

    }

    public AppBean getAppBean() {
        return mAppBean;
    }

    /**
     * The bean is also pushed into the host activity, which must therefore be a ContainerActivity.
     */
    public void setAppBean(AppBean mAppBean) {
        this.mAppBean = mAppBean;
        ((ContainerActivity) getActivity()).setAppBean(mAppBean);
    }


}
