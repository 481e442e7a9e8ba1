/*
 * Checks a drawn pattern against the stored gesture of the current user and limits wrong tries.
 * onCreate reads canBack from the intent, then ObtainExtraData loads pwd and the remaining count
 * from DBManager, and setUpViews hands pwd to a GestureContentView whose checkedSuccess and
 * checkedFail callbacks write the count back. When the count reaches zero, or the user taps
 * forget, gotoLoginPage restores the count to 5 and sends the user to log in. Opened with canBack,
 * leaving by toolbar or key posts a "finish" CommonEvent so the editing screen that launched it
 * closes too; otherwise the back key is held back.
 */
package com.solvodor.portal.view.ui.my.safety.gesture;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.customview.gestureview.GestureContentView;
import com.solvodor.common.customview.gestureview.GestureDrawline;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.gesture.Gesture;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.eventbus.CommonEvent;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.SimpleActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 手势密码验证
 */
public class GestureVerifyActivity extends SimpleActivity {

    public static final String TAG = "GestureVerifyActivity";
    private TextView mTextUsername;
    private TextView mTextTip;
    private RelativeLayout mGestureContainer;
    private TextView mTextForget;

    private GestureContentView mGestureContentView;/*手势密码*/
    private String pwd;
    /**
     * Loaded from the database, lowered by one per wrong draw and written back each time.
     */
    private int count;/*手势密码解锁机会*/
    private boolean canBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NTLog.i("Gesture=======>", "GestureVerifyActivity");
        setContentView(R.layout.activity_gesture_verify);
        // Defaults to false, so a caller that omits the extra gets no back icon and a blocked back
        // key.
        canBack = getIntent().getBooleanExtra("canBack", false);
        initToolbar();
        // Must run before setUpViews, because pwd is passed into the GestureContentView
        // constructor there.
        ObtainExtraData();
        setUpViews();
        setUpListeners();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        TextView toolbarTitle = findViewById(R.id.tv_title);
        toolbarTitle.setText("请输入原手势密码");
        if (canBack) {
            toolbar.setNavigationIcon(R.drawable.icon_back);
            toolbar.setNavigationOnClickListener(v -> {
                CommonEvent commonEvent = new CommonEvent(GestureVerifyActivity.class);
                commonEvent.what = "finish";
                EventBus.getDefault().post(commonEvent);
                finish();
            });
        }
    }

    /**
     * 获取额外数据
     */
    private void ObtainExtraData() {
        if (CommonUtils.mUserInfo == null) {
            jumpLogin();
            return;
        }
        Gesture gesture = DBManager.getInstance().findGesture(CommonUtils.mUserInfo.getAlias());
        // Expects a stored gesture for the alias; GestureEditActivity opens this screen only after
        // finding one with a non-empty pwd.
        pwd = gesture.getPwd();
        count = gesture.getCount();
        // A gesture with state false closes the screen without any check.
        if (!gesture.isState()) {
            finish();
            return;
        }
        // With no tries left the user goes straight to login; finish only schedules closing, so
        // onCreate still goes on to build the views.
        if (count <= 0) {
            gotoLoginPage();
        }

    }

    /**
     * 跳转登录页面
     */
    private void gotoLoginPage() {
        if (CommonUtils.mUserInfo != null)
            DBManager.getInstance().updateGestureCount(CommonUtils.mUserInfo.getAlias(), 5);
        jumpLogin();
        finish();
    }

    private void setUpViews() {
        if (CommonUtils.mUserInfo == null) {
            jumpLogin();
            return;
        }
        mTextUsername = findViewById(R.id.text_username);
        String name = CommonUtils.mUserInfo.getName();
        mTextUsername.setText(name);
        mTextTip = findViewById(R.id.text_tip);
        mGestureContainer = findViewById(R.id.gesture_container);
        mTextForget = findViewById(R.id.text_forget_gesture);
        mGestureContentView = new GestureContentView(this, true, pwd, new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
            }

            @Override
            public void checkedSuccess() {
                //解锁成功
                if (CommonUtils.mUserInfo == null) {
                    jumpLogin();
                    return;
                }
                mGestureContentView.clearDrawlineState(0L);
                //重置为5次解锁机会
                DBManager.getInstance().updateGestureCount(CommonUtils.mUserInfo.getAlias(), 5);
                finish();
            }

            @Override
            public void checkedFail() {
                //解锁失败
                if (CommonUtils.mUserInfo == null) {
                    jumpLogin();
                    return;
                }
                // Example: count 5 and a wrong draw stores 4 and shows 4 chances left; at count 1
                // a wrong draw stores 0, shows the toast and calls gotoLoginPage, and the lines
                // below still run and show 0.
                --count;
                //减少一次机会
                DBManager.getInstance().updateGestureCount(CommonUtils.mUserInfo.getAlias(), count);
                if (count <= 0) {
                    showToast("解锁失败，请重新登录", Toast.LENGTH_LONG);
                    gotoLoginPage();
                }
                mGestureContentView.clearDrawlineState(1500L);
                mTextTip.setVisibility(View.VISIBLE);
                mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误,您还有" + count + "次机会</font>"));
                Animation shakeAnimation = AnimationUtils.loadAnimation(
                        GestureVerifyActivity.this, R.anim.shake);
                mTextTip.startAnimation(shakeAnimation);
            }
        });
        mGestureContentView.setParentView(mGestureContainer);
    }

    private void setUpListeners() {
        // Stays null when setUpViews returned early for a missing user.
        if (mTextForget == null) {
            return;
        }
        mTextForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 忘记手势密码,回到登录页面重新登录
                 */
                gotoLoginPage();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 允许返回时通知编辑界面一起关闭；否则屏蔽返回键
        if (canBack) {
            // Posted before finish so GestureEditActivity's onFinish closes the edit screen as
            // well.
            CommonEvent commonEvent = new CommonEvent(GestureVerifyActivity.class);
            commonEvent.what = "finish";
            EventBus.getDefault().post(commonEvent);
            finish();
            return super.onKeyDown(keyCode, event);
        }

        // Back is not passed to super, so the default back handling does not close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
