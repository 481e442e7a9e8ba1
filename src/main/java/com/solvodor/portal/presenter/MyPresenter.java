/*
 * Presenter that runs four network calls against RetrofitApi for an IMyView: a signed logout, a
 * signed auto-login, and an unsigned login and logout through login_moperai and logout_moperai.
 * Each public method first checks the mActivity and mView fields it inherits from BasePresenter,
 * then shows a progress dialog and builds a JSON-style request body from a map. It subscribes on
 * the io scheduler, runs PretreatmentFunction there, and switches to the main thread before any
 * observer callback touches the view. Every outcome ends with refreshDialog(false) and
 * onResult(success, code), where the code tells the view which call finished: 10 logout, 11
 * autoLogin, 20 logout_mopear_i, 21 autoLogin_mopear_i.
 */
package com.solvodor.portal.presenter;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.LoginUserInfo;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.view.iview.IMyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state of its own. Results go to the view, except the static CommonUtils.isZH flag,
 * which two of the calls set from the server response.
 */
public class MyPresenter extends BasePresenter<IMyView> {
    private static final String TAG = MyPresenter.class.getSimpleName();

    /**
     * Posts the signed logout request. It is the only call that adds retryWhen with
     * AutoLoginAndRetryFunction and the only one inside a try/catch. Any exception thrown while
     * the body or the stream is being built still closes the dialog and reports failure with code
     * 10.
     */
    public void logout() {
        if (null != mActivity && null != mView) {
            try {
                Map<String, Object> args = new HashMap<>();
                // The dialog is shown before anything that can throw, which is why the catch block
                // below must hide it again.
                mView.refreshDialog(true);
                // The signature is computed from the method name and the map as it is at this
                // point, which is still empty. It covers no other parameters, and the sign key
                // itself is added only afterwards.
                args.put("saltordersign", CommonUtils.saltordersign("logout", args));
                // Passes the application context and false as the second argument, while the other
                // three calls pass CommonUtils.mContext and true. The map step runs on io, and the
                // final observeOn moves the callbacks to the main thread.
                RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class)
                        .logout(CommonUtils.getRequestBody(args))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new PretreatmentFunction<Object>() {})
                        .retryWhen(new AutoLoginAndRetryFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<Object>() {
                            // Any response that passes pretreatment is a successful logout,
                            // whatever its payload. Only code and respStr are logged.
                            @Override
                            public void onNext(Result<Object> result) {
                                NTLog.i("Test===>" , "autoLogout_emm2===>\n" + result.code + ":"+(result.respStr != null ? result.respStr : "result.respStr == null"));
                                // mView is checked again because the view may have been detached
                                // while the request was in flight.
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    mView.onResult(true, 10);
                                }
                            }

                            // onLogin and onError both count as a failed logout. The only
                            // difference is what gets logged.
                            @Override
                            public void onLogin(String msg) {
                                NTLog.i("Test===>" , "autoLogout_emm2===>\n" + (msg == null ? "message == null" : msg));
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    mView.onResult(false, 10);
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                NTLog.i("Test===>" , "autoLogout_emm2===>\n" + e.errorCode + ":"+(e.errorMsg != null ? e.errorMsg : "e.errorMsg == null"));
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    mView.onResult(false, 10);
                                }
                            }
                        });
            } catch (Exception e) {
                // Covers synchronous failures only, such as signing or body creation. Errors
                // raised later in the stream arrive in onError instead.
                NTLog.e(TAG, e.getMessage(), e);
                if (mView != null) {
                    mView.refreshDialog(false);
                    mView.onResult(false, 10);
                }
            }
        } else {
            // When mActivity or mView is missing, nothing is shown or sent and the view gets no
            // onResult callback.
            NTLog.e(TAG, "mActivity or mView is null object");
        }
    }

    /**
     * Sends the signed auto-login request and reports with code 11. There is no retry here, so a
     * failure goes straight to onLogin or onError.
     */
    public void autoLogin() {
        if (null != mActivity && null != mView) {
            Map<String, Object> args = new HashMap<>();
            args.put("autologin", "1");
            // Here the signature is taken over a map that already holds autologin=1. That entry,
            // plus the added sign, is what gets sent.
            args.put("saltordersign", CommonUtils.saltordersign("autoLogin", args));
            // Unlike logout, the dialog is shown only after signing, so an exception during
            // signing would leave no dialog open.
            mView.refreshDialog(true);
            RetrofitUtils.getInstance(CommonUtils.mContext, true).getRetrofit().create(RetrofitApi.class)
                    .autoLogin(CommonUtils.getRequestBody(args))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<LoginUserInfo>(){
                        @Override
                        public Result<LoginUserInfo> onOther(Result<LoginUserInfo> value, String url) throws Exception {
                            // Runs on the io thread before the switch to main. It sets the global
                            // isZH flag to true only when iszh is exactly "1"; any other value
                            // gives false. value.bean and its iszh must be non-null, or the map
                            // step throws and the stream ends through the error path instead of
                            // onNext.
                            CommonUtils.isZH = value.bean.getIszh().equals("1");
                            return super.onOther(value, url);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<LoginUserInfo>() {

                        // The server message is passed to showToast exactly as received, even when
                        // null. Only the log line swaps in a placeholder.
                        @Override
                        public void onLogin(String msg) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.onResult(false, 11);
                                NTLog.i("Test===>" , "autoLogin_emm2===>\n" + (msg != null ? msg : "message == null"));
                                mView.showToast(msg, 1);
                            }
                        }

                        @Override
                        public void onNext(Result<LoginUserInfo> result) {
                            // Success here only means the view was told. The decoded LoginUserInfo
                            // in result.bean is not used beyond the isZH flag set above.
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.onResult(true, 11);
                                NTLog.i("Test===>" , "autoLogin_emm2===>\n" + result.code + ":"+(result.respStr != null ? result.respStr : "result.respStr == null"));
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                NTLog.i("Test===>" , "autoLogin_emm2===>\n" + e.errorCode + ":"+(e.errorMsg != null ? e.errorMsg : "e.errorMsg == null"));
                                mView.onResult(false, 11);
                            }
                        }
                    });
        } else {
            NTLog.e(TAG, "mActivity or mView is null object");
        }
    }

    /**
     * Sends an empty, unsigned body to login_moperai and reports with code 21. Unlike autoLogin,
     * this path never changes isZH.
     */
    public void autoLogin_mopear_i() {
        if (null != mActivity && null != mView) {
            Map<String,Object> args = new HashMap<>();
            mView.refreshDialog(true);
            RetrofitUtils.getInstance(CommonUtils.mContext, true).getRetrofit().create(RetrofitApi.class)
                    .login_moperai(CommonUtils.getRequestBody(args))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<LoginUserInfo>() {
                        // The override only forwards to the superclass, so pretreatment behaves
                        // exactly as the base PretreatmentFunction.
                        @Override
                        public Result<LoginUserInfo> onOther(Result<LoginUserInfo> value, String url) throws Exception {
                            return super.onOther(value, url);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<LoginUserInfo>() {
                        // The toast is shown after onResult, so the view has already been told
                        // about the failure when the message appears.
                        @Override
                        public void onLogin(String msg) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.onResult(false, 21);
                                NTLog.i("Test===>", "autoLogin_mopear_i===>\n" + (msg != null ? msg : "message == null"));
                                mView.showToast(msg, 1);
                            }
                        }

                        @Override
                        public void onNext(Result<LoginUserInfo> result) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.onResult(true, 21);
                                NTLog.i("Test===>" , "autoLogin_mopear_i===>\n" + result.code + ":"+(result.respStr != null ? result.respStr : "result.respStr == null"));
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                NTLog.i("Test===>" , "autoLogin_mopear_i===>\n" + e.errorCode + ":"+(e.errorMsg != null ? e.errorMsg : "e.errorMsg == null"));
                                mView.onResult(false, 21);
                            }
                        }
                    });
        } else {
            NTLog.e(TAG, "mActivity or mView is null object");
        }
    }

    /**
     * Sends autologin=1 to logout_moperai without a signature and reports with code 20. The
     * response is still decoded as LoginUserInfo.
     */
    public void logout_mopear_i() {
        if (null != mActivity && null != mView) {
            Map<String, Object> args = new HashMap<>();
            args.put("autologin", "1");
            mView.refreshDialog(true);
            RetrofitUtils.getInstance(CommonUtils.mContext, true).getRetrofit().create(RetrofitApi.class)
                    .logout_moperai(CommonUtils.getRequestBody(args))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<LoginUserInfo>() {
                        @Override
                        public Result<LoginUserInfo> onOther(Result<LoginUserInfo> value, String url) throws Exception {
                            // Same rule as in autoLogin: isZH becomes true only for "1". A missing
                            // bean or iszh makes the map step throw before the main-thread
                            // callbacks run.
                            CommonUtils.isZH = value.bean.getIszh().equals("1");
                            return super.onOther(value, url);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<LoginUserInfo>() {
                        // Tags its logs with TestLogout rather than Test, so these lines can be
                        // filtered apart from the login calls.
                        @Override
                        public void onLogin(String msg) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.onResult(false, 20);
                                NTLog.i("TestLogout===>", "logout_moperai===>\n" + (msg != null ? msg : "message == null"));
                                mView.showToast(msg, 1);
                            }
                        }

                        @Override
                        public void onNext(Result<LoginUserInfo> result) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                // Code 20 marks a successful logout_moperai. The view must tell it
                                // apart from 10, which belongs to the signed logout.
                                mView.onResult(true, 20);
                                NTLog.i("TestLogout===>" , "logout_moperai===>\n" + result.code + ":"+(result.respStr != null ? result.respStr : "result.respStr == null"));
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                NTLog.i("TestLogout===>" , "logout_moperai===>\n" + e.errorCode + ":"+(e.errorMsg != null ? e.errorMsg : "e.errorMsg == null"));
                                // A failure reports code 20 with false but, unlike onLogin, shows
                                // no toast.
                                mView.onResult(false, 20);
                            }
                        }
                    });
        } else {
            NTLog.e(TAG, "mActivity or mView is null object");
        }
    }
}
