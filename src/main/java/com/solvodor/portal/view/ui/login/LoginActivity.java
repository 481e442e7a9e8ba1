/*
 * Runs the login screen. On start it sets up a risk-monitoring SDK, blocks screen capture and
 * hands any deep link to a mini program; otherwise it waits for stored privacy consent and runtime
 * permissions before asking the presenter to check for an app update. A passed check runs root and
 * emulator warnings and then either starts auto-login or installs a fingerprint, gesture or
 * account login fragment. Presenter results arrive through onResult, which opens the guide or main
 * screen after login, or starts a ten-second retry countdown on connection failures. EventBus
 * events carry download progress and fragment-switch requests, and isStop, needJump and
 * needJumpEvent hold back a switch made while stopped until the next resume.
 */
package com.solvodor.portal.view.ui.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bangcle.everisk.core.RiskStubAPI;
import com.bangcle.everisk.core.Type;
import com.cjt2325.cameralibrary.util.ScreenUtils;
import com.solvodor.common.core.service.DownloadUpdateService;
import com.solvodor.common.customview.CircleProgressView;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.gesture.Gesture;
import com.solvodor.common.network.NetworkUtils;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.eventbus.CommonEvent;
import com.solvodor.common.utils.eventbus.DownloadProgressEvent;
import com.solvodor.common.utils.sharedpreferences.SharedPreferenceSecure;
import com.solvodor.miniprog.MiniProgram;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.LoginPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.base.BaseFragment;
import com.solvodor.portal.view.iview.ILoginView;
import com.solvodor.portal.view.ui.main.MainActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity<ILoginView, LoginPresenter> implements ILoginView, View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Stops init from running again while a version check is pending. It is cleared when the
     * no-network dialog appears and when the user presses retry after a failed check, not when the
     * check succeeds.
     */
    private volatile boolean initing = false;
    /**
     * Set once the version check has passed, or at once when flag is 1001. doResume reads it to
     * choose between starting init and replaying a deferred fragment switch.
     */
    private volatile boolean checkSuccess = false;
    /**
     * Set when a fragment switch is asked for while the activity is stopped. doResume replays it
     * through checkRuntimeEnvironment.
     */
    private boolean needJump = false;
    private AlertDialog alertDialog;
    private Dialog mDialog;
    /**
     * The pending switch event. When it is null, the replay takes the default selection path in
     * the no-argument jumpFragment.
     */
    private CommonEvent needJumpEvent;
    /**
     * True from onStop until the next onResume. Fragment transactions are held back while it is
     * set.
     */
    private boolean isStop = false;
    /**
     * True only when both stored MFPToken values are non-empty. It is cleared whenever the screen
     * falls back to account login.
     */
    private boolean isAutoLogin;
    /**
     * Read from the "flag" intent extra, defaulting to 0. The value 1001 skips resetInit and the
     * update check, disables back, and is passed to every login fragment.
     */
    private int flag = 0;
    /**
     * Kept so that the retry in downloadError can request the same version again.
     */
    private String app_apk_id;
    private CircleProgressView circleProgressView;
    /**
     * The fragment most recently installed by jumpFragment. onKeyDown forwards keys to it when it
     * is an AccountLoginFragment.
     */
    private Fragment fg;
    private AlertDialog permissionsDialog;

    /**
     * Points at the "Common" preferences file. SharedPreferences names are case-sensitive, so this
     * file is separate from the "common" file read in onCreate.
     */
    SharedPreferences pSharedPreferences;
    private AlertDialog dialogPrivacy;
    private View vReAutoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Starts the risk SDK with the application context and a fixed configuration string. The
        // registration on the next line passes ignoreRiskCallback for the UDID type.
        RiskStubAPI.initBangcleEverisk(getApplicationContext(),"zFQQNLRW9JWKfd6rfCISuaiNP4LX77avFDKkFlr9/WOc0d3INORqJhAkpG//dhXFALP5VrYs5zBeRthAYdfa3JqKgXoNstVzxmqfmwMUcbcZgZjp6ysd4MJPTsU6KMu5Pf8ewuVKdoqX85su7jU/2PgFQikCKZxxx4Ov3SQg4ZxuhTRNvWODKc3ZguKdYWBgFILGcAIRlJn99BqNE2K7ER2LGD+2VWwBOCcqCWyAizXaToMOhd7st74SzOpMYxxc8HddkSVxnh1XE+fv9wz34cLE6tAKBGx1w5NBtxCvz/l0ITRjjiYtEvKSwmtaQKwK3kBg+9OxnwFKoqMejMNBrg==");
        RiskStubAPI.registerService(LoginActivity::ignoreRiskCallback, com.bangcle.everisk.core.Type.UDID);

        // FLAG_SECURE: block screenshots and screen recording
        getWindow().addFlags(0x00002000);
        setContentView(R.layout.activity_login);

        // A launcher start (MAIN action with the LAUNCHER category) on an activity that is not the
        // task root means another activity already sits below it in the task. This copy finishes
        // so that a second login screen is not stacked on top.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String mainAction = mainIntent.getAction();
            if (mainAction != null) {
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && mainAction.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }
        // An intent carrying a data URI goes entirely to the mini program. The login screen then
        // closes without any of the setup below.
        if ( openMiniprog(getIntent())) {
            finish();
            return;
        }
        // Created once and reused by refreshDialog and the auto-login retry. onDestroy dismisses
        // it.
        mDialog = CommonUtils.getProgressDialog(this, "加载中...");

        if (getIntent().getExtras() != null && getIntent().getExtras().getString("message") != null) {
            showToast(getIntent().getExtras().getString("message"), Toast.LENGTH_LONG);
        }
        flag = getIntent().getIntExtra("flag", 0);
        // Auto-login needs a token in both the base class preferences and the "common" file. A
        // missing key reads as "" and disables auto-login.
        String mfpToken = mSharedPreferences.getString("MFPToken", "");
        String mfpSt = getSharedPreferences("common", MODE_PRIVATE).getString("MFPToken", "");
        isAutoLogin = !TextUtils.isEmpty(mfpToken) && !TextUtils.isEmpty(mfpSt);

        // A normal launch clears the cached session and records the screen size. Flag 1001 keeps
        // the current session, treats the version check as passed and goes straight to the
        // environment checks and fragment selection.
        if (flag != 1001) {
            resetInit();
        } else {
            checkSuccess = true;
            checkRuntimeEnvironment(null);
        }

        setNotNeedVerifyActivity(LoginActivity.class.getName());
        circleProgressView = findViewById(R.id.cpv_progress);
        // Stays hidden until onDownloadProgress reports a download.
        circleProgressView.setVisibility(View.GONE);

        // The privacy dialog is built once here but shown from onResume. Agree stores consent and
        // then calls doResume itself, because onResume has already returned by the time the user
        // taps.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_privacy, null, false);
        dialogPrivacy = new AlertDialog.Builder(this).setView(view).create();
        View close = view.findViewById(R.id.close);
        View agree = view.findViewById(R.id.agree);
        TextView textView = view.findViewById(R.id.tv_text);
        textView.setTextColor(0xFF808080);
        // LinkMovementMethod is what lets the ClickableSpan in getPrivacy receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(AlignedTextUtils.formatText(getPrivacy()));

        close.setOnClickListener((v) -> {
            dialogPrivacy.dismiss();
            finish();
        });
        agree.setOnClickListener((v) -> {
            dialogPrivacy.dismiss();
            pSharedPreferences = getSharedPreferences("Common", MODE_PRIVATE);
            SharedPreferences.Editor editor = pSharedPreferences.edit();
            editor.putBoolean("allow_privacy", true);
            editor.apply();
            doResume();
        });

        // With both flags off, neither back nor an outside touch closes the dialog, so the user
        // must pick close or agree.
        dialogPrivacy.setCanceledOnTouchOutside(false);
        dialogPrivacy.setCancelable(false);

        // This view appears after a transient login failure. Tapping it cancels the countdown and
        // retries at once.
        vReAutoLogin = findViewById(R.id.v_refresh);
        vReAutoLogin.setOnClickListener(this);
    }

    /**
     * Builds the consent text from three literals. Both spans run from the length of the first
     * literal to the length of the first two joined, so exactly the middle literal becomes a
     * coloured link to PrivacyActivity. If any literal changes, the matching strings in both
     * setSpan calls must change with it, or the link will cover the wrong characters.
     */
    private Spanned getPrivacy() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("尊敬的用户，我们非常重视保护您的\n隐私，在使用示例金融i掌运APP服务\n前，请认真阅读");
        ssb.append("《示例金融i掌运隐私\n政策》");
        ssb.append("全部内容，我们需要取得您的\n同意，方可继续为您提供服务，若您\n不同意我们的隐私政策，我们将无法\n为您提供相关i掌运服务。");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, PrivacyActivity.class));
            }
        },"尊敬的用户，我们非常重视保护您的\n隐私，在使用示例金融i掌运APP服务\n前，请认真阅读".length(),"尊敬的用户，我们非常重视保护您的\n隐私，在使用示例金融i掌运APP服务\n前，请认真阅读《示例金融i掌运隐私\n政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFF1b9afc),"尊敬的用户，我们非常重视保护您的\n隐私，在使用示例金融i掌运APP服务\n前，请认真阅读".length(),"尊敬的用户，我们非常重视保护您的\n隐私，在使用示例金融i掌运APP服务\n前，请认真阅读《示例金融i掌运隐私\n政策》".length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Returns true whenever the intent has a data URI, even one without parameters.
     */
    private boolean openMiniprog(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String urlStr = uri.toString();
                System.out.println("urlStr: " + urlStr);
                String scheme = uri.getScheme();
                System.out.println("scheme: " + scheme);
                String host = uri.getHost();
                System.out.println("host: " + host);
                String prefix = scheme+"://"+host+"/?";

                // A link without the "/?" part carries no parameters.
                String business_param = urlStr.startsWith(prefix) ? urlStr.substring(prefix.length()) : "";
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("business_param", business_param);

                MiniProgram.start(LoginActivity.this, map);

                return true;
            }
        }
        return false;
    }

    /**
     * Passes a deep link that reaches the running instance to the mini program. The return value
     * is ignored here, so the login screen stays open, unlike in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openMiniprog(intent);
    }

    /**
     * Drops the cached user, asks the application to close its other tracked activities, and
     * stores the screen size as width*height, for example "1080*2340".
     */
    private void resetInit() {
        CommonUtils.mUserInfo = null;
        ((PortalApplication) getApplication()).removeAllActivity(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        CommonUtils.mobileScreen = metrics.widthPixels + "*" + metrics.heightPixels;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isStop is cleared first so that a fragment switch made during doResume is committed
        // instead of deferred.
        isStop = false;
        pSharedPreferences = getSharedPreferences("Common", MODE_PRIVATE);
        boolean allowPrivacy = pSharedPreferences.getBoolean("allow_privacy", false);
        if (allowPrivacy) {
            doResume();
        } else {
            int screenWidth = ScreenUtils.getScreenWidth(this);
            dialogPrivacy.show();
            // The integer division runs before the multiplication. A 1080-pixel screen gives 1080
            // / 6 = 180, then 180 * 5 = 900, and a 1085-pixel screen also gives 900.
            dialogPrivacy.getWindow().setLayout(screenWidth / 6 * 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    private void doResume(){
        // Below API 23, permissions are granted at install, so an empty IMEI is taken to mean
        // phone-state access is missing and the settings dialog appears. From API 23 on, an open
        // permissions dialog halts the flow, and requestPermissions returns false after prompting.
        // The flow then resumes on the onResume that follows the system prompt.
        if (Build.VERSION.SDK_INT < 23) {
            if (TextUtils.isEmpty(CommonUtils.mDeviceInfo.getIMEINumber())) {
                showPermissionsDialog();
                return;
            }
        } else if (permissionsDialog != null && permissionsDialog.isShowing()) {
            return;
        } else {
            if (requestPermissions() == false) {
                return;
            }
        }

        if (permissionsDialog != null) {
            permissionsDialog.dismiss();
            permissionsDialog = null;
        }

        // The first pass starts the update check. After the check has passed, only a switch that
        // was deferred while stopped is replayed, so returning to this screen does not repeat the
        // check.
        if (!checkSuccess) {
            init();
        } else {
            if (needJump) {
                checkRuntimeEnvironment(needJumpEvent);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStop = true;
    }

    /**
     * Re-entry is blocked both by synchronized and by initing. When the network state is -1, a
     * dialog offers retry (init again) or exit, and initing is cleared so the retry can pass the
     * guard. Otherwise the presenter reports back through onResult with
     * REQUEST_CODE_CHECK_VERSION.
     */
    private synchronized void init() {
        if (initing) {
            return;
        }
        initing = true;
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (NetworkUtils.getNetWorkState(this) == -1) {
            alertDialog = new android.app.AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setCancelable(false).setTitle("提示").setMessage("没有可用的网络，请开启！").setPositiveButton("确定", (dialog, which) -> {
                dialog.dismiss();
                init();
            }).setNegativeButton("退出", (dialog, which) -> {
                finish();
                dialog.dismiss();
            }).show();
            initing = false;
            return;
        }
        mPresenter.checkVersion();
        checkSuccess = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadChange(DownloadProgressEvent mDownloadProgressEvent) {
        // Only events tagged with DownloadUpdateService are handled. When progress equals max (for
        // example 100 of 100) the download counts as done and setProgress closes the activity. A
        // reported error opens the retry dialog instead.
        if (mDownloadProgressEvent.tag.equals(DownloadUpdateService.class)) {
            if (!mDownloadProgressEvent.downloadError)
                setProgress(mDownloadProgressEvent.max, mDownloadProgressEvent.progress, mDownloadProgressEvent.max == mDownloadProgressEvent.progress);
            else {
                downloadError();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentChange(CommonEvent event) {
        // The event must be tagged for this activity and carry a Class in its what field, because
        // jumpFragment picks the fragment from that class.
        if (event.getTag().equals(LoginActivity.class) && event.what instanceof Class) {
            jumpFragment(event);
        }
    }

    /**
     * A null event delegates to the default selection, which may start auto-login. While the
     * activity is stopped the event is stored for doResume, since committing a transaction after
     * the state is saved throws IllegalStateException.
     */
    private void jumpFragment(CommonEvent event) {
        if (event == null) {
            jumpFragment();
            return;
        }
        if (isStop) {
            needJump = true;
            needJumpEvent = event;
            return;
        }
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        Class fragmentClass = (Class) event.what;
        BaseFragment fragment = null;

        // The fingerprint and gesture classes get their own fragments, and any other class falls
        // through to account login. Every branch passes flag on and records the fragment in fg.
        if (fragmentClass == FingerprintLoginFragment.class) {
            fragment = new FingerprintLoginFragment();
            ((FingerprintLoginFragment) fragment).setFlag(flag);
            fragmentTransaction.replace(R.id.fragment_content_login, fragment);
            fg = fragment;
        } else if (fragmentClass == GestureLoginFragment.class) {
            fragment = new GestureLoginFragment();
            ((GestureLoginFragment) fragment).setFlag(flag);
            fragmentTransaction.replace(R.id.fragment_content_login, fragment);
            fg = fragment;
        } else {
            fragment = new AccountLoginFragment();
            ((AccountLoginFragment) fragment).setFlag(flag);
            fragmentTransaction.replace(R.id.fragment_content_login, fragment);
            fg = fragment;
        }

        fragmentTransaction.commit();
        // The pending state is cleared after the commit so doResume does not replay the same
        // switch.
        needJumpEvent = null;
        needJump = false;
    }

    private boolean backEnable = false;
    @Override
    public void onBackPressed() {
        // Flag 1001 swallows the back key entirely. When backEnable is set, back cancels the retry
        // countdown, turns off auto-login and shows account login instead of leaving.
        if (flag == 1001) {
            return;
        }
        if (backEnable) {
            if (timer != null) {
                timer.cancel();
            }

            isAutoLogin = false;
            CommonEvent event = new CommonEvent(LoginActivity.class);
            event.what = AccountLoginFragment.class;
            jumpFragment(event);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog, stops the presenter's resource check and unregisters this
        // activity from EventBus before the base teardown runs.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mPresenter!=null){
            mPresenter.cancelCheckResource();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void refreshDialog(boolean isShow) {
        if (mDialog == null) {
            return;
        }
        // isShow true with the dialog hidden just shows it. isShow true with it already showing
        // dismisses it and shows it again. isShow false always dismisses.
        if (isShow && !mDialog.isShowing()) {
            mDialog.show();
        } else {
            mDialog.dismiss();
            if (isShow) {
                mDialog.show();
            }
        }
    }
    @Override
    public void onResult(int action, boolean isSuccess, int code, String jsonResult) {
        // The presenter may call back off the main thread, so the work is posted to the UI thread.
        // Any exception inside is logged and the activity finishes.
        runOnUiThread(()->{
            try{
                refreshDialog(false);
                switch (action){
                    case REQUEST_CODE_CHECK_VERSION://检测更新
                        circleProgressView.setVisibility(View.GONE);
                        // A passed check leads to the environment warnings and then fragment
                        // selection. A failed check offers retry, which clears initing so the
                        // guard in init lets the call through.
                        if (isSuccess) {
                            checkSuccess = true;
                            checkRuntimeEnvironment(null);
                        } else {
                            checkSuccess = false;
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            alertDialog = new android.app.AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                    .setCancelable(false).setTitle("提示").setMessage("系统繁忙，请稍后再试").setPositiveButton("重试", (dialog1, which) -> {
                                        initing = false;
                                        init();
                                    }).setNegativeButton("退出", (dialog2, which) -> {
                                        finish();
                                        dialog2.dismiss();
                                    }).show();
                        }
                        break;
                    case REQUEST_CODE_LOGIN://登陆
                        // The first successful login, when guide_str is still empty, opens
                        // GuideActivity, and later ones open MainActivity. Both paths store "new".
                        // The user alias is then reported to the risk SDK, and the activity
                        // finishes 500 ms later on the main looper.
                        if (isSuccess) {
                            SharedPreferences preferences = getSharedPreferences("Common", MODE_PRIVATE);
                            String guide_str = preferences.getString("guide_str", "");
                            if (guide_str.equals("")) {
                                SharedPreferences.Editor edit = preferences.edit();
                                edit.putString("guide_str", "new");
                                edit.apply();
                                Intent intent = new Intent(this, GuideActivity.class);
                                startActivity(intent);
                            } else {
                                SharedPreferences.Editor edit = preferences.edit();
                                edit.putString("guide_str", "new");
                                edit.apply();
                                Intent intent = new Intent(this, MainActivity.class);
                                startActivity(intent);
                            }
                            // If mUserInfo is null at this point, the exception lands in the catch
                            // below, which logs it and finishes the activity.
                            RiskStubAPI.setLoginInfo(CommonUtils.mUserInfo.getAlias());
                            JSONObject extraUserData=new JSONObject();
                            extraUserData.put("userdata", CommonUtils.mUserInfo.getAlias());
                            RiskStubAPI.addExtraUserData(extraUserData);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> finish(),500);
                        } else if("服务器连接超时".equals(jsonResult)||"连接服务器失败".equals(jsonResult)||"未知异常".equals(jsonResult)){
                            NTLog.i("doReAutologin===>",jsonResult);
                            timer.cancel();

                            vReAutoLogin.setVisibility(View.VISIBLE);
                            if(mDialog != null && mDialog.isShowing()){
                                mDialog.dismiss();
                            }

                            doReAutologinTimer();
                        } else {
                            isAutoLogin = false;
                            CommonEvent event = new CommonEvent(LoginActivity.class);
                            event.what = AccountLoginFragment.class;
                            jumpFragment(event);
                        }
                        break;
                    default:
                        break;
                }
            }catch (Exception e){
                NTLog.e(TAG,e.getMessage(),e);
                finish();
            }
        });
    }

    //倒计时计时器
    int reAutoLoginDaily = 10;//倒计时总时长：单位秒s
    /**
     * The duration is read from reAutoLoginDaily when the field is initialised: 10 * 1000 = 10000
     * ms, ticking every 1000 ms. Changing reAutoLoginDaily later does not change this timer. Each
     * tick logs the whole seconds left, so 9400 ms logs "9".
     */
    CountDownTimer timer = new CountDownTimer(reAutoLoginDaily * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            NTLog.i("autologin-retry",(millisUntilFinished / 1000)+"");
        }

        @Override
        public void onFinish() {
            doReAutologin();
        }
    };

    /**
     * Cancelling before starting makes the countdown restart from the full ten seconds each time.
     */
    public void doReAutologinTimer(){
        timer.cancel();
        timer.start();
    }

    /**
     * Shows the progress dialog and asks the presenter to auto-login again. The outcome returns
     * through onResult's login case, and any exception thrown here is discarded.
     */
    public void doReAutologin(){
        try{
            if(mDialog != null){
                mDialog.show();
            }
            mPresenter.autoLogin();
        }catch (Exception e){

        }
    }

    @Override
    public void onUplogResult(boolean isSuccess, String jsonResult) {}
    /**
     * Returns the installed versionName, or "" when the package lookup fails.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            NTLog.e(TAG,e.getLocalizedMessage());
        }
        return verName;
    }

    private void jumpFragment() {
        // With both tokens present and "not_password_login" unset (it defaults to true), the
        // presenter auto-logs in and no fragment is installed yet. The fingerprint and gesture
        // branch below is therefore reached only when that key is stored as false.
        if (isAutoLogin && mSharedPreferences.getBoolean("not_password_login", true)) {
            mPresenter.autoLogin();
            return;
        }
        // The deferred switch has no event, so doResume replays it through
        // checkRuntimeEnvironment(null), which comes back here.
        if (isStop) {
            needJump = true;
            return;
        }
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        BaseFragment fragment;
        boolean fingerprintSwitch = mSharedPreferences.getBoolean("fingerprint_switch", false);
        boolean gestureSwitch = mSharedPreferences.getBoolean("gesture_switch", false);

        if (isAutoLogin && (fingerprintSwitch || gestureSwitch)) {
            fragment = null;
            // Fingerprint takes priority over gesture. If the device does not support
            // fingerprints, the switch is turned off and the account fragment is used instead.
            if (fingerprintSwitch) {
                if (CommonUtils.isSupportFingerprint(this)) {
                    fragment = new FingerprintLoginFragment();
                    ((FingerprintLoginFragment) fragment).setFlag(flag);
                } else {
                    SharedPreferences.Editor edit = mSharedPreferences.edit();
                    edit.putBoolean("fingerprint_switch", false);
                    edit.apply();
                }
            } else {
                // The stored gesture is looked up by the saved account alias, which defaults to
                // "". No gesture turns the gesture switch off.
                String alias = (String) SharedPreferenceSecure.get(this, "account_alias", "");
                Gesture gesture = DBManager.getInstance().findGesture(alias);
                if (gesture == null) {
                    new AccountLoginFragment().setFlag(flag);
                    SharedPreferences.Editor edit = mSharedPreferences.edit();
                    edit.putBoolean("gesture_switch", false);
                    edit.apply();
                } else if (gesture.isState() && gesture.getCount() > 0) {
                    fragment = new GestureLoginFragment();
                    ((GestureLoginFragment) fragment).setFlag(flag);
                }
            }
            if (fragment == null) {
                fragment = new AccountLoginFragment();
                ((AccountLoginFragment) fragment).setFlag(flag);
                fg = fragment;
            }
            fragmentTransaction.replace(R.id.fragment_content_login, fragment);
        } else {
            fragment = new AccountLoginFragment();
            ((AccountLoginFragment) fragment).setFlag(flag);
            fragmentTransaction.replace(R.id.fragment_content_login, fragment);
            fg = fragment;
        }
        fragmentTransaction.commit();
        needJump = false;
    }

    @Override
    public void showUpdateDialog(final String appVersionId, int isForce) {
        app_apk_id = appVersionId;
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        String str = isForce == 2 ? "退出" : "忽略";
        alertDialog = new android.app.AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setCancelable(false).setTitle("提示").setMessage("发现新版本,是否进行更新?").setPositiveButton("更新", (dialog, which) -> {
                    mPresenter.downloadApk(appVersionId);
                    mPresenter.checkResource();
                    Toast.makeText(LoginActivity.this, "开始下载新版本", Toast.LENGTH_LONG).show();
                }).setNegativeButton(str, (dialog, which) -> {
                    if (isForce == 2) {
                        finish();
                        dialog.dismiss();
                    } else if (isForce == 1) {
                        mPresenter.checkResource();
                    }
                }).show();
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Posted to the UI thread. The progress view becomes visible on the first report and stays
        // visible after that.
        runOnUiThread(() -> {
            if (circleProgressView != null) {
                circleProgressView.setVisibility(View.VISIBLE);
                circleProgressView.setProgress(progress);
            }
        });
    }

    /**
     * Retry re-requests the version id saved by showUpdateDialog, and no closes the activity. The
     * dialog cannot be cancelled, so one of the two must be chosen.
     */
    public void downloadError() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialog = builder.setTitle("提示").setMessage("下载失败，是否重试？").setPositiveButton("是", (dialog, which) -> {
            alertDialog.dismiss();
            mPresenter.downloadApk(app_apk_id);
        }).setNegativeButton("否", (dialog, which) -> finish()).setCancelable(false).show();
    }

    /**
     * Closes the activity once the download reports completion.
     */
    public void setProgress(int all, int progress, boolean isDone) {
        if (isDone) {
            finish();
        }
    }

    /**
     * Replaces any existing permissions dialog so only one is tracked. The settings button opens
     * this app's details page and finishes the activity.
     */
    private synchronized void showPermissionsDialog() {
        if (permissionsDialog != null) {
            permissionsDialog.dismiss();
            permissionsDialog = null;
        }
        permissionsDialog = new android.app.AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示")
                .setMessage("当前应用缺少必要权限，请于 设置->权限 中打开所需权限")
                .setPositiveButton("设置", (dialog, which) -> {
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton("退出", (dialog, which) -> {
                    getApplication().onTerminate();
                }).setCancelable(false)
                .create();

        permissionsDialog.show();
    }

    private boolean requestPermissions() {
        // Checks the four permissions in order. At the first missing one, all four are requested
        // together under code 1111 and false is returned. True comes back only when every
        // permission is already granted.
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WAKE_LOCK};
        for (String str : permission) {
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permission, 1111);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // While the settings dialog is showing, results go straight to the base class.
        if (permissionsDialog != null && permissionsDialog.isShowing()) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            case 1111:
                // For each denied permission, a false rationale flag means the user chose not to
                // be asked again, so the settings dialog is shown and the loop stops. Otherwise
                // the request is made again. Granted results do nothing here, and the flow
                // continues on the next onResume.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (!shouldShowRequestPermissionRationale(permissions[i])) {
                            if (permissionsDialog == null || !permissionsDialog.isShowing()) {
                                showPermissionsDialog();
                                return;
                            }
                        } else {
                            requestPermissions();
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Each check shows a dialog unless its "not_remind_" key is set. Yes, or don't remind again,
     * continues to jumpFragment, and no exits the process. When both checks fire, two dialogs are
     * shown and each positive answer calls jumpFragment. Only when no dialog appears does the last
     * step jump directly.
     */
    private void checkRuntimeEnvironment(CommonEvent event) {
        boolean noWarningShown = true;
        if (!mSharedPreferences.getBoolean("not_remind_root", false) && CommonUtils.mDeviceInfo.isRooted()) {
            new android.app.AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示").setMessage("您的手机可能已经获取了ROOT权限，应用运行环境存在风险，" +
                    "是否继续使用本产品？")
                    .setCancelable(false)
                    .setPositiveButton("是", (dialog, which) -> jumpFragment(event))
                    .setNeutralButton("不再提示", (dialog, which) -> {
                        SharedPreferences.Editor edit = mSharedPreferences.edit();
                        edit.putBoolean("not_remind_root", true);
                        edit.apply();
                        jumpFragment(event);
                    })
                    .setNegativeButton("否", (dialog, which) -> System.exit(0))
                    .show();
            noWarningShown = false;
        }
        if (!mSharedPreferences.getBoolean("not_remind_emulator", false) && CommonUtils.mDeviceInfo.isEmulator()) {
            new android.app.AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示").setMessage("您的手机可能运行在模拟器上，应用运行环境存在风险，" +
                    "是否继续使用本产品？")
                    .setCancelable(false)
                    .setPositiveButton("是", (dialog, which) -> jumpFragment(event))
                    .setNeutralButton("不再提示", (dialog, which) -> {
                        SharedPreferences.Editor edit = mSharedPreferences.edit();
                        edit.putBoolean("not_remind_emulator", true);
                        edit.apply();
                        jumpFragment(event);
                    })
                    .setNegativeButton("否", (dialog, which) -> System.exit(0))
                    .show();
            noWarningShown = false;
        }
        if (noWarningShown) {
            jumpFragment(event);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is evaluated first and its result is passed into the account fragment's
        // handler, which decides the return value. If that handler throws, super.onKeyDown runs a
        // second time below.
        if (fg instanceof AccountLoginFragment) {
            try {
                return ((AccountLoginFragment) fg).onKeyDown(keyCode, event, super.onKeyDown(keyCode, event));
            } catch (Exception e) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Given to the risk SDK for UDID reports. The body is empty, so the reported values are
     * dropped.
     */
    private static void ignoreRiskCallback(Type type, Object value) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v_refresh:
                // Cancelling the countdown first stops it from firing a second retry when it would
                // have finished.
                timer.cancel();
                doReAutologin();
                break;
            default:
                break;
        }
    }
}
