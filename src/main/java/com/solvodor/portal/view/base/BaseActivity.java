/*
 * Base screen that wires each activity into the event bus, a transparent status bar, a cached view
 * lookup, a reusable centered toast and a presenter. onCreate registers with the bus and styles
 * the window before calling super. It then builds the toast and binds the presenter returned by
 * the subclass's initPresenter; onResume binds it again, and onDestroy unbinds it and unregisters
 * from the bus. A "needLogin" event on the bus is handled on the main thread by the first eligible
 * screen, which shows the message, clears the stored token and starts the login screen half a
 * second later.
 */
package com.solvodor.portal.view.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bangcle.everisk.core.RiskStubAPI;
import com.solvodor.common.core.activity.CommonBaseActivity;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.eventbus.CommonEvent;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.BasePresenter;
import com.solvodor.portal.view.iview.IBaseView;
import com.solvodor.portal.view.ui.login.LoginActivity;
import com.solvodor.portal.view.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能 界面基类
 */
public abstract class BaseActivity<V, P extends BasePresenter<V>> extends CommonBaseActivity implements IBaseView {

    protected Toolbar toolbar;
    protected View mStatusBar;
    protected P mPresenter;
    private SparseArray<View> mViews;
    private Toast mToast;
    private TextView mToastTextView;
    /**
     * Static, so it is shared by every live screen: set while a login jump is scheduled and
     * cleared once that jump has run.
     */
    private static boolean sLoginPending;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //注册到事件处理消息总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //透明状态栏
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The next call sets the whole flag set rather than adding to it, so on API 23 and later,
        // screens other than MainActivity end up with light status bar plus layout fullscreen
        // only. MainActivity and older APIs keep fullscreen plus stable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !(this instanceof MainActivity)) {
            //状态栏浅色模式（深色图标）
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        mViews = new SparseArray<>();
        // One toast per screen is built up front and reused by showToast; its view is swapped for
        // the TextView inflated from R.layout.toast, which is where the message text is set.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToastTextView = (TextView) LayoutInflater.from(BaseActivity.this).inflate(R.layout.toast, null);
        mToast.setView(mToastTextView);
        // initPresenter must return a non-null presenter; this screen is passed to it both as the
        // view, through an unchecked cast to V, and as the second argument.
        mPresenter = this.initPresenter();
        mPresenter.bindView((V) this, this);
        this.initBangcleEverisk();
    }


    /**
     * 初始化presenter
     *
     * @return presenter基类对象
     */
    public abstract P initPresenter();

    /**
     * 初始化BangcleEverisk
     */
    public void initBangcleEverisk() {
        RiskStubAPI.initEveriskPermission(this);
    }

    /**
     * 功能 查找View并缓存
     */
    protected <E extends View> E findView(int resId) {
        View view = mViews.get(resId);
        if (view == null) {
            view = findViewById(resId);
            mViews.put(resId, view);
        }
        return (E) view;
    }

    /**
     * 功能 在指定View中查找View并缓存
     */
    protected <E extends View> E findView(View sourceView, int resId) {
        if (sourceView == null) {
            return null;
        } else {
            View view = mViews.get(resId);
            if (view == null) {
                view = sourceView.findViewById(resId);
                mViews.put(resId, view);
            }
            return (E) view;
        }
    }

    /**
     * 功能 在P中绑定View
     */
    @Override
    protected void onResume() {
        // Binding on every resume keeps the presenter pointed at this screen whenever it returns
        // to the foreground.
        mPresenter.bindView((V) this, this);

        super.onResume();

        // Below API 23 the light status bar mode is not applied, so a layout with a view whose id
        // is status_bar gets it shown and sized to the system status_bar_height dimension. Because
        // mStatusBar stays null until found, the lookup repeats on each resume for layouts without
        // that view. If the dimension id resolves to 0, the params are set back unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && mStatusBar == null) {
            mStatusBar = findViewById(R.id.status_bar);
            if (mStatusBar != null) {
                mStatusBar.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
                if (layoutParams != null) {
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        // 设置状态栏高度
                        layoutParams.height = getResources().getDimensionPixelSize(resourceId);
                    }
                    mStatusBar.setLayoutParams(layoutParams);
                }


            }
        }
    }

    /**
     * 功能 在P中移除View
     */
    @Override
    protected void onDestroy() {
        // Unbinds first and then drops the view cache; findView must not be called after this
        // point.
        mPresenter.unBindView();
        mViews.clear();
        mViews = null;

        //在事件处理消息总线上注销
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    /**
     * Toast消息
     *
     * @param message  要toast的文字信息
     * @param duration 显示的时间长度
     */
    @Override
    public void showToast(String message, int duration) {
        // Posted to the UI thread so worker threads can call it. Null, empty or whitespace-only
        // messages are only logged, never shown.
        runOnUiThread(() -> {
            if (message == null || message.isEmpty() || message.trim().isEmpty()) {
                NTLog.i("Toast", "Empty");
            } else {
                mToastTextView.setText(message);
                mToast.setView(mToastTextView);
                mToast.setDuration(duration);
                mToast.show();
            }
        });
    }

    /**
     * Toast显示消息
     */
    public void showToast(String message) {
        // Defaults to Toast.LENGTH_LONG, although the toast was created with LENGTH_SHORT.
        this.showToast(message, Toast.LENGTH_LONG);
    }


    /**
     * 跳转到登录界面
     */
    @Override
    public void jumpLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Sets the static CommonUtils.inneruser to "1" before starting the login screen; it stays
        // set after the jump.
        CommonUtils.inneruser = "1";
        startActivity(intent);
    }

    /**
     * 接收eventBus发来的消息
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needLogin(CommonEvent event) {
        // Skips the event when a jump is already pending, when this screen's simple class name is
        // LoginActivity, or when the tag is not "needLogin". getTag() must be non-null, since
        // equals is called on it.
        if (!sLoginPending && !getClass().getSimpleName().equals("LoginActivity")
                && event.getTag().equals("needLogin")) {
            // Only the first subscriber handles the event, so one login screen is started.
            sLoginPending = true;
            showToast(event.getMsg());
            // The Handler binds to the main looper because this subscriber runs on the main
            // thread. After 500 ms, "MFPToken" is blanked with a synchronous commit, the login
            // screen is started from this screen, and the flag is cleared so a later event can
            // trigger again.
            new Handler().postDelayed(() -> {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("MFPToken", "");
                editor.commit();
                //跳转到登录界面
                jumpLogin();
                sLoginPending = false;
            }, 500);

        }
    }



}
