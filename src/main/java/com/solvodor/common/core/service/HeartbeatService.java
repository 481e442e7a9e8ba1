/*
 * Schedules a repeating beat on a main-thread Handler: each start cancels any pending beat and
 * schedules the first one PERIOD later, and each beat schedules the next. A beat sends a signed
 * autoLogin request on an io thread, lets CommonUtils.loginBack store the login result, and
 * handles the outcome on the main thread through ApiObserver. The beat Runnable is the only state
 * the pieces share: onLogin and onDestroy remove it, so no beat runs after the session ends or the
 * service goes.
 */
package com.solvodor.common.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.LoginUserInfo;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.eventbus.CommonEvent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the user's session with the portal server alive while the main screen runs: every
 * PERIOD it renews the session (autoLogin, as AutoLoginAndRetryFunction does after a 471), which
 * gives the app a new token. When the server ends the session instead (472 or 475), the screens
 * are told to sign in again (the "needLogin" event) and the beat stops.
 */
public class HeartbeatService extends Service {
    private static final String TAG = "HeartbeatService";
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    static final long PERIOD = 5 * 60 * 1000;

    /**
     * The main looper runs the beats on the same thread as the observer callbacks that cancel
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            beat();
            // The next beat is scheduled as soon as the request is sent, not when it answers, so
            // beats stay PERIOD apart even when a request is slow or fails.
            handler.postDelayed(this, PERIOD);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated starts from stacking several beat chains; a new start also
        // pushes the next beat a full PERIOD away.
        handler.removeCallbacks(beat);
        handler.postDelayed(beat, PERIOD);
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again and starts the schedule anew.
        return START_STICKY;
    }

    private void beat() {
        Map<String, Object> map = new HashMap<>();
        map.put("autologin", "1");
        // The signature is computed from the method name and the map while it holds only
        // "autologin", before the signature itself is put in.
        map.put("saltordersign", CommonUtils.saltordersign("autoLogin", map));
        RetrofitUtils.getInstance(getApplicationContext(), false).getRetrofit()
                .create(RetrofitApi.class).autoLogin(CommonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .map(new PretreatmentFunction<LoginUserInfo>() {
                    @Override
                    public Result<LoginUserInfo> onOther(Result<LoginUserInfo> result, String param) throws Exception {
                        // Results that the pretreatment passes to onOther get their bean replaced
                        // by what loginBack returns for the "auto_login" case, and the superclass
                        // then handles them as usual.
                        result.bean = CommonUtils.loginBack(result, "auto_login");
                        return super.onOther(result, param);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<LoginUserInfo>() {
                    @Override
                    public void onNext(Result<LoginUserInfo> result) {
                        NTLog.i(TAG, "session renewed");
                    }

                    @Override
                    public void onLogin(String msg) {
                        NTLog.i(TAG, "session ended: " + msg);
                        // The beat is removed before "needLogin" is posted, so no further request
                        // goes out for the ended session; stopSelf then leads to onDestroy, which
                        // removes it again without effect.
                        handler.removeCallbacks(beat);
                        EventBus.getDefault().post(new CommonEvent("needLogin"));
                        stopSelf();
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Other errors are only logged; the schedule goes on, and the next beat
                        // tries again after PERIOD.
                        NTLog.e(TAG, e.errorMsg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(beat);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
