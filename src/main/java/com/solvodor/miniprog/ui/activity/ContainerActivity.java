/*
 * Hosts a mini program. On create, or on a new intent whose reload extra is missing or true, it
 * takes the app bean stored in the container manager under this activity's class, closes itself
 * when none is found, sets the recents entry's title and rounded icon, and shows a loading
 * fragment. When loading finishes, the listener stores the returned bean back into the manager and
 * swaps in a running fragment, which from then on decides every key event. The raw Y of each
 * touch-up is written to a static config field.
 */
package com.solvodor.miniprog.ui.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.permission.GlobalConfig;
import com.solvodor.miniprog.helper.ContainerCloser;
import com.solvodor.miniprog.helper.ContainerManager;
import com.solvodor.miniprog.helper.DefaultIconHelper;
import com.google.gson.Gson;
import com.solvodor.miniprog.ui.fragment.LoadingFragment;
import com.solvodor.miniprog.ui.fragment.RunningFragment;
import com.solvodor.miniprog.util.BitmapUtil;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.StatusBarUtil;

public class ContainerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept in step with ContainerManager by setAppBean, keyed by this activity's class.
     */
    private AppBean appBean;

    /**
     * Non-null only while a loading fragment is shown; it is set to null on finish or removal.
     */
    private LoadingFragment loadingFragment;

    /**
     * Once set, onKeyDown hands every key to this fragment.
     */
    private RunningFragment runningFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.trace();
        super.onCreate(savedInstanceState);

        // 设置状态栏字体颜色和背景
        int colorSkin = getResources().getColor(R.color.white);
        // Re-initialises the status bar with a white skin after the base class has applied the
        // skin color.
        StatusBarUtil.initStatusBar(this, true);
        StatusBarUtil.applySkinColor(this, colorSkin);
        setContentView(R.layout.minsdk_page_program);

        // The layout must be set first, because the fragments are placed into its frame.
        loadApp();

        Logger.trace();
        int flags = getIntent().getFlags();
        Logger.debug("Intent flags:" + flags);
        if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Logger.debug("从最近使用创建");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only the latest lift position is kept; each ACTION_UP overwrites the last one.
            SdkConfig.buildCode = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.trace();
        int flags = getIntent().getFlags();
        Logger.debug("Intent flags:" + flags);
        if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Logger.debug("从最近使用恢复");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("TEST_INTENT " + intent);
        // getIntent still returns the previous intent here, because setIntent runs only below.
        int flags = getIntent().getFlags();
        Logger.debug("Intent flags:" + flags);
        if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Logger.debug("从最近使用重启");
        }
        // A missing extra defaults to true, so a new intent reloads unless it passes false.
        boolean needReload = intent.getBooleanExtra(BridgeKeys.needReloadKey, true);
        if (needReload) {
            Logger.debug("重新加载");
            // The held intent is replaced before reloading, so later getIntent calls see the new
            // one.
            setIntent(intent);
            loadApp();
        }
    }

    private void loadApp() {
        Logger.trace();
        getWindow().clearFlags(128); //清除屏幕常亮标志
        loadAppBean();
        if (null == appBean) {
            // The bean is null here, so null is what the closer receives.
            ContainerCloser.closeActivity(this, appBean, true);
            return;
        }

        Logger.info(new Gson().toJson(appBean));

        // An empty or null bank flag defaults to "0".
        if (TextUtils.isEmpty(appBean.getIsBank())) {
            appBean.setIsBank("0");
        }

        if (TextUtils.isEmpty(appBean.getAppId())) {
            // This branch does not return, so the task description and the loading fragment below
            // still run after closeActivity.
            ContainerCloser.closeActivity(this, appBean, true);
        }
        // A null url makes the recents title fall back to the app name.
        updateTaskDescription(null);
        showLoadingFragment();

    }


    /**
     * 设置最近使用的
     */
    private void updateTaskDescription(String url) {

        // ActivityManager.TaskDescription exists only from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (!GlobalConfig.enableTaskDescription) {
            return;
        }

        String title;
        if (TextUtils.isEmpty(url)) {
            title = appBean.getAppName();
        } else {
            title = url;
        }

        Bitmap iconBitmap;
        // The logo is Base64 text; if decoding throws anything, the default icon is used instead.
        if (!TextUtils.isEmpty(appBean.getAppLogo())) {
            try {
                iconBitmap = BitmapCodec.decodeBase64Bitmap(appBean.getAppLogo()
                        , this);
            } catch (Throwable e) {
                Logger.error(e);
                iconBitmap = DefaultIconHelper.getDefaultIcon(this);
            }
        } else {
            iconBitmap = DefaultIconHelper.getDefaultIcon(this);
        }
        // The recents entry is left unchanged when no bitmap is available.
        if (null != iconBitmap) {
            iconBitmap = BitmapUtil.toRoundCorner(iconBitmap);
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(title, iconBitmap);
            setTaskDescription(taskDescription);
        }
    }

    private void showLoadingFragment() {
        Logger.trace();
        Bundle args = new Bundle();
        args.putSerializable(BridgeKeys.miniAppParamKey, appBean);
        // Removing any earlier loading fragment first stops repeated loads, such as one from
        // onNewIntent, from stacking fragments.
        removeLoadingFragment();
        loadingFragment = new LoadingFragment();
        loadingFragment.setArguments(args);
        loadingFragment.setStateListener(new LoadingFragment.LoadingState() {
            @Override
            public void onLoadingFinish(AppBean AppBean) {
                Logger.debug("完成数据准备");
                // Stores the loader's bean, so the arguments built below carry the updated bean
                // and not the one that was passed in.
                setAppBean(AppBean);
                Logger.trace();
                loadingFragment = null;

                Bundle args = new Bundle();
                args.putSerializable(BridgeKeys.miniAppParamKey, appBean);
                // An earlier running fragment is removed in its own transaction before the new one
                // replaces the loading fragment.
                if (runningFragment != null) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(runningFragment);
                    ft.commitAllowingStateLoss();
                    runningFragment = null;
                }
                runningFragment = new RunningFragment();
                runningFragment.setArguments(args);
                runningFragment.setStateListener(new RunningFragment.LoadingState() {
                    @Override
                    public void onLoadingFinish() {
                        Logger.debug("完成网页装载");
                    }
                });
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // replace swaps the running fragment in for whatever occupies the frame, normally
                // the loading fragment.
                ft.replace(R.id.page_program_llyt_frame, runningFragment);
                // commitAllowingStateLoss lets the commit go through even after the state has been
                // saved, at the cost of the change not surviving a state restore.
                ft.commitAllowingStateLoss();
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.page_program_llyt_frame, loadingFragment);
        // Committing is allowed after state saving as well, so a reload started late in the
        // lifecycle does not throw.
        ft.commitAllowingStateLoss();
    }

    private void removeLoadingFragment() {
        if (loadingFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(loadingFragment);
            ft.commitAllowingStateLoss();
            loadingFragment = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a running fragment exists, its return value decides every key, the back key
        // included.
        if (runningFragment != null) {
            return runningFragment.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no running fragment, back closes the container and consumes the event.
            ContainerCloser.closeActivity(this, appBean, true);
            return true;
        }
        // Other keys are reported as unhandled without calling super.
        return false;
    }

    //-----------------------------------AppBean相关方法------------------------------------------------------------------
    private void loadAppBean() {
        Logger.trace();
        // One bean is stored per container activity class, so the lookup uses the runtime class.
        appBean = ContainerManager.getAppBean(this.getClass());
    }

    public final void setAppBean(AppBean AppBean) {
        this.appBean = AppBean;
        // Writes the bean back under the same class key so later lookups get the updated bean.
        ContainerManager.updateAppBean(this.getClass(), this.appBean);
    }

    @Override
    public void onClick(View v) {

    }



}
