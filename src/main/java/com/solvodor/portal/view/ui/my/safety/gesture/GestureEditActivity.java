/*
 * Lets a logged-in user draw a new gesture pattern twice and stores it once both draws match. On
 * create it looks up the stored gesture for the user's alias, and if one with a non-empty pwd
 * exists it opens GestureVerifyActivity on top with canBack set, so the old pattern is checked
 * first while this screen is built underneath. Each drawn code arrives in onGestureCodeInput,
 * where mIsFirstInput and mFirstPassword carry the first draw over to the confirming draw, and the
 * toolbar's reset action starts over. If the user backs out of the verify screen, it posts a
 * "finish" CommonEvent that onFinish receives, so both screens close together.
 */
package com.solvodor.portal.view.ui.my.safety.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.customview.gestureview.GestureContentView;
import com.solvodor.common.customview.gestureview.GestureDrawline;
import com.solvodor.common.customview.gestureview.LockIndicator;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.gesture.Gesture;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.eventbus.CommonEvent;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.SimpleActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手势密码设置：
 * 1. 如已设置过手势密码，先跳转验证原密码；
 * 2. 两次输入新密码并确认是否一致；
 * 3. 一致则保存新密码；
 */
public class GestureEditActivity extends SimpleActivity {

    /**
     * 是否第一次输入
     */
    private boolean mIsFirstInput = true;
    /**
     * 第一次输入的密码
     */
    private String mFirstPassword = null;

    private TextView mTextInfo;
    private LockIndicator mLockIndicator;
    private RelativeLayout mGestureContainer;
    private TextView mTextReset;

    private GestureContentView mGestureContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_edit);
        NTLog.i("Gesture===>", "Gesture");
        // Without a logged-in user the method returns before any view is set up, so the view
        // fields stay null.
        if (CommonUtils.mUserInfo == null) {
            jumpLogin();
            return;
        }
        initToolbar();
        //先判断是否设置过手势密码,
        Gesture gesture = DBManager.getInstance().findGesture(CommonUtils.mUserInfo.getAlias());
        //如果存在，跳转到手势密码验证界面
        if (gesture != null && !TextUtils.isEmpty(gesture.getPwd())) {
            // Started without asking for a result, so this screen goes on building its views
            // whatever the verification outcome.
            Intent intent = new Intent(GestureEditActivity.this, GestureVerifyActivity.class);
            intent.putExtra("canBack", true);
            startActivity(intent);
        }
        setUpViews();
        setUpListeners();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        TextView toolbarTitle = findViewById(R.id.tv_title);
        toolbarTitle.setText(R.string.setup_gesture_code);
        //显示右侧“重置”
        mTextReset = findViewById(R.id.tv_operation);
        //返回按钮
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void setUpViews() {
        mTextInfo = findViewById(R.id.text_info);
        mTextInfo.setClickable(false);
        mLockIndicator = findViewById(R.id.lock_indicator);
        mGestureContainer = findViewById(R.id.gesture_container);
        // Only onGestureCodeInput does work here; the check callbacks stay empty because
        // comparison against the first draw is done in this class.
        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                if (CommonUtils.mUserInfo == null) {
                    jumpLogin();
                    return;
                }
                // A code of "123" fails, the red hint shows and the lines clear at once; the early
                // return skips the mIsFirstInput update, so the next draw still counts as the
                // first.
                if (!isInputPassValidate(inputCode)) {
                    mTextInfo.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                    mGestureContentView.clearDrawlineState(0L);
                    return;
                }
                if (mIsFirstInput) {
                    // Kept as the reference that the second draw must match, and shown on
                    // mLockIndicator.
                    mFirstPassword = inputCode;
                    updateCodeList(inputCode);
                    mGestureContentView.clearDrawlineState(0L);
                    mTextInfo.setClickable(true);
                    mTextInfo.setText(R.string.setup_gesture_pattern_again);
                } else {
                    if (inputCode.equals(mFirstPassword)) {
                        showToast("设置成功", Toast.LENGTH_SHORT);
                        // 保存手势密码
                        Gesture gesture = new Gesture(CommonUtils.mUserInfo.getAlias(), inputCode, 5, true);
                        DBManager.getInstance().saveGesture(gesture);
                        mGestureContentView.clearDrawlineState(0L);
                        // SetGestureActivity re-reads the database in onActivityResult, so saving
                        // before finishing is what makes the switch stay on.
                        GestureEditActivity.this.setResult(RESULT_OK);
                        GestureEditActivity.this.finish();
                    } else {
                        // mFirstPassword is kept, so every later draw is compared with the same
                        // first draw until reset is tapped.
                        mTextInfo.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
                        // 左右移动动画
                        Animation shakeAnimation = AnimationUtils.loadAnimation(
                                GestureEditActivity.this, R.anim.shake);
                        mTextInfo.startAnimation(shakeAnimation);
                        // 保持绘制的线，1.5秒后清除
                        mGestureContentView.clearDrawlineState(1500L);
                    }
                }
                // Runs after both branches, so after any valid draw, matched or not, the next draw
                // is treated as the confirmation.
                mIsFirstInput = false;
            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail() {

            }
        });
        // 设置手势解锁视图
        mGestureContentView.setParentView(mGestureContainer);
        // An empty path leaves the indicator blank before the first draw.
        updateCodeList("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(CommonEvent event) {
        // Reacts only to the event GestureVerifyActivity posts when the user leaves it by back or
        // toolbar, tagged with that class and what "finish".
        if (event.getTag().equals(GestureVerifyActivity.class) && event.what.equals("finish")) {
            finish();
        }
    }

    private void setUpListeners() {
        //“重置”监听
        mTextReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置密码
                mIsFirstInput = true;
                // mFirstPassword is not cleared, but the next valid draw overwrites it because
                // mIsFirstInput is true again.
                updateCodeList("");
                mTextInfo.setText(R.string.setup_gesture_pattern);
            }
        });
    }

    // 更新状态
    private void updateCodeList(String inputCode) {
        // 更新选择的图案
        mLockIndicator.setPath(inputCode);
    }

    /**
     * 检查输入的密码是否合法
     *
     * @param password 输入的手势密码
     * @return 至少连接4个点时返回true
     */
    private boolean isInputPassValidate(String password) {
        // Null or empty fails; otherwise the code string must be at least 4 characters long.
        return !TextUtils.isEmpty(password) && (password.length() >= 4);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so onFinish receives no events once the activity is
        // going away.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
