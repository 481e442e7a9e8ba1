/*
 * Base for the SDK's activities. On create it reads the skin color and, from its luminance,
 * chooses dark or light status bar text, trying the activity-level helper first, then the
 * window-level helper, then the platform flag on Android M and newer, or a fallback bar color on
 * older versions. It then paints the bar and applies the skin with that color. Lifecycle callbacks
 * log the concrete subclass name. Activity results go to each fragment that is present and not
 * hidden, and permission results go to the shared permission invoker.
 */
package com.solvodor.miniprog.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.StatusBarUtil;

public class BaseActivity extends FragmentActivity {

    /**
     * Enter animation resource; clearSlideInRightAnim sets it to 0.
     */
    protected int slideInRightAnim = R.anim.minisdk_right_to_left_enter;

    /**
     * Enter animation resource; clearSlideInLeftAnim sets it to 0.
     */
    protected int slideInLeftAnim = R.anim.minisdk_left_to_right_enter;

    //-------------------------------------------------------------------------
    //Activity生命周期
    //-------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);

        // A window feature must be requested before content is added, so subclasses have to call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置状态栏字体颜色和背景,以适配小程序各种颜色
        int colorSkin = AppContext.getColorInvoker().skinColor(this);

        // A bright skin needs dark text: white has luminance 1.0 and takes this branch, while
        // black at 0.0 takes the light-text branch.
        boolean dark = ColorUtils.calculateLuminance(colorSkin) > 0.6;
        if (dark) {
            // 设置黑色字体
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.setDarkModeForActivity(this, true)) {
                // Reached only on KitKat or newer, and only when the activity-level helper reports
                // failure.
                if (!StatusBarUtil.setDarkModeForWindow(getWindow(), true)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On M and newer the platform flag alone gives dark status bar icons.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        //状态栏半透明 防止看不清状态信息
                        StatusBarUtil.setStatusBarColor(this, R.color.black_transparent_20);
                    }
                }
            }
        } else {
            // 设置白色字体
            //使状态栏的图标和文字颜色变为白色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.setDarkModeForActivity(this, false)) {
                // Reached only on KitKat or newer, and only when the activity-level helper could
                // not switch to light text.
                if (!StatusBarUtil.setDarkModeForWindow(getWindow(), false)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Setting only SYSTEM_UI_FLAG_VISIBLE clears the light-status-bar flag, so
                        // the icons turn white.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    } else {
                        StatusBarUtil.setStatusBarColor(this, R.color.black);
                    }
                }
            }
        }
        // Runs after whichever branch above was taken, so the bar ends up in the skin color.
        StatusBarUtil.setStatusBarColor(this, colorSkin);
        StatusBarUtil.applySkinColor(this, colorSkin);
    }

    @Override
    public void onDestroy() {
        Logger.debug(this.getClass().getSimpleName());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger.debug(this.getClass().getSimpleName());
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.debug(this.getClass().getSimpleName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger.debug(this.getClass().getSimpleName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.debug(this.getClass().getSimpleName());
        super.onStop();
    }

    @Override
    public void finish() {
        Logger.debug(this.getClass().getSimpleName());
        super.finish();
    }

    //-------------------------------------------------------------------------
    //渐变动画定制
    //-------------------------------------------------------------------------

    /**
     * 清除slide in right动画
     */
    protected final void clearSlideInRightAnim() {
        slideInRightAnim = 0;
    }

    /**
     * 清除slide in left动画
     */
    protected final void clearSlideInLeftAnim() {
        slideInLeftAnim = 0;
    }


    //-------------------------------------------------------------------------
    //工具方法
    //-------------------------------------------------------------------------

    /**
     * 隐藏LoadingDialog
     */
    public final void hideLoading2() {
        // runOnUiThread lets this be called from any thread; on the UI thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AppContext.getDialogInvoker().hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        // Fragments that are null or hidden are skipped, so only the visible ones receive the
        // result.
        for (int i = 0; i < fm.getFragments().size(); i++) {
            Fragment f = fm.getFragments().get(i);
            if (f == null || f.isHidden())
                continue;
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission invoker gets the same arguments after the framework has handled them.
        AppContext.getPermissionInvoker().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
