/*
 * Sends portal API calls through the real Retrofit client to the stub server and checks how
 * PretreatmentFunction, ApiObserver and AutoLoginAndRetryFunction turn the responses into a Result
 * or an ApiException. Every request is signed with saltordersign over its parameter map, so any
 * change made after signing is refused. Login parameters are RSA-encrypted with SafeUtil's public
 * key. The session test logs in, marks every server session inactive, and expects a logout to lead
 * to a fresh login followed by a retry of the same call.
 */
package com.solvodor.common.network.retrofit;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.solvodor.common.database.DBLogManager;
import com.solvodor.common.models.LoginUserInfo;
import com.solvodor.common.models.UserAction;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.esafejni.SafeUtil;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static com.solvodor.common.CommonTestSupport.api;
import static com.solvodor.common.CommonTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortalRequestTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = com.solvodor.common.CommonTestSupport.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the check-version parameters for transaction code app003; the signature is added
     * last, so it is computed over the three entries put before it.
     */
    private static Map<String, Object> checkVersionParams(String version) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "Android");
        params.put("bundleid", "com.solvodor.portal");
        params.put("appversion", version);
        params.put("saltordersign", CommonUtils.saltordersign("app003", params));
        return params;
    }

    @Test
    public void checkVersionReachesServerAndIsParsed() throws Exception {
        Result<Object> result = api().checkVersion(CommonUtils.getRequestBody(checkVersionParams("1.0")))
                .map(new PretreatmentFunction<Object>() {
                }).blockingFirst();

        // The stub answers version 1.0 with an update to apk id portal-1.1; bean holds the parsed
        // data as a map, while respStr keeps the raw JSON, read here for hasUpdate.
        assertEquals(200, result.code);
        assertEquals("portal-1.1", ((Map<?, ?>) result.bean).get("app_apk_id"));
        assertEquals(1, new JSONObject(result.respStr).getJSONObject("data").getInt("hasUpdate"));
        // the network interceptor logged the request
        boolean logged = false;
        for (UserAction action : DBLogManager.getLogDB().findAction()) {
            // Any logged app003 action with error code 200 counts, and the |= keeps the flag true
            // once it is set.
            logged |= "app003".equals(action.getTxcode()) && "200".equals(action.getErr_code());
        }
        assertTrue(logged);
    }

    @Test
    public void refusedRequestBecomesApiException() {
        Map<String, Object> params = checkVersionParams("1.0");
        // Changing appversion after the signature was computed makes the server answer with code
        // 489.
        params.put("appversion", "0.9"); // changed after signing

        ApiException error = errorOf(api().checkVersion(CommonUtils.getRequestBody(params)));

        assertEquals(489, error.errorCode);
        assertEquals("请求签名错误", error.errorMsg);
        assertEquals("app003", error.txCode);
    }

    @Test
    public void wrongPasswordMessageIsReadBackWithThePublicKey() {
        ApiException error = errorOf(api().login(CommonUtils.getRequestBody(loginParams("zhangsan", "wrong"))));

        assertEquals(470, error.errorCode);
        SafeUtil safeUtil = new SafeUtil();
        assertTrue(safeUtil.verify(context));
        // verify must succeed before the public key can be used. The server's message arrives
        // Base64-encoded and RSA-encrypted, and decrypts with the public key to the wrong-password
        // text.
        assertEquals("用户名或密码错误", new String(safeUtil.rsaDecryptByPublicKey(Base64.decode(error.errorMsg, 0))));
    }

    @Test
    public void expiredSessionIsRenewedAndTheRequestRetried() throws Exception {
        Result<LoginUserInfo> login = api().login(CommonUtils.getRequestBody(loginParams("zhangsan", "Passw0rd!")))
                .map(new PretreatmentFunction<LoginUserInfo>() {
                }).blockingFirst();
        // loginBack stores the login, including the token that token() reads back from the common
        // preferences under MFPToken.
        CommonUtils.loginBack(login, "login");
        String firstToken = token();
        assertNotNull(firstToken);
        // Marking every stub session inactive makes the next authorised call fail as an expired
        // session.
        for (Map.Entry<String, JsonElement> session : server.data("portal").getAsJsonObject("sessions").entrySet()) {
            session.getValue().getAsJsonObject().addProperty("active", false);
        }

        Map<String, Object> args = new HashMap<>();
        args.put("saltordersign", CommonUtils.saltordersign("logout", args));
        AtomicReference<Object> outcome = new AtomicReference<>();
        api().logout(CommonUtils.getRequestBody(args))
                .subscribeOn(Schedulers.io())
                .map(new PretreatmentFunction<Object>() {
                })
                .retryWhen(new AutoLoginAndRetryFunction())
                .subscribe(observer(outcome));
        await(() -> outcome.get() != null);

        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof Result);
        assertEquals("zhangsan", CommonUtils.mUserInfo.getAlias());
        // The renewed login must have stored a token different from the first.
        assertNotEquals(firstToken, token());
        // the retried logout ended the renewed session
        assertEquals(0, server.data("portal").getAsJsonObject("sessions").size());
    }

    private String token() {
        return context.getSharedPreferences("common", Context.MODE_PRIVATE).getString("MFPToken", null);
    }

    /** The login parameters as LoginPresenter builds them, account and password encrypted. */
    private Map<String, Object> loginParams(String alias, String password) {
        SafeUtil safeUtil = new SafeUtil();
        safeUtil.verify(context);
        Map<String, Object> params = new HashMap<>();
        // The account gets an "account:" prefix before encryption. Base64 flag 0 inserts line
        // breaks, and they are stripped from the password only.
        params.put("userid", Base64.encodeToString(safeUtil.rsaEncryptByPublicKey(("account:" + alias).getBytes()), 0));
        params.put("entry_pwd", Base64.encodeToString(safeUtil.rsaEncryptByPublicKey(password.getBytes()), 0).replace("\n", ""));
        params.put("autologin", "1");
        params.put("saltordersign", CommonUtils.saltordersign("login", params));
        return params;
    }

    /**
     * Runs the request synchronously through PretreatmentFunction and fails unless the observer's
     * recorded outcome is an ApiException, which it returns.
     */
    private static ApiException errorOf(io.reactivex.Observable<retrofit2.Response<okhttp3.ResponseBody>> request) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        request.map(new PretreatmentFunction<Object>() {
        }).blockingSubscribe(observer(outcome));
        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof ApiException);
        return (ApiException) outcome.get();
    }

    /**
     * Stores whichever callback fires into outcome: the Result, the ApiException, or a "login: "
     * string when ApiObserver asks for a login. Tests then tell the three apart by type.
     */
    private static <T> ApiObserver<T> observer(AtomicReference<Object> outcome) {
        return new ApiObserver<T>() {
            @Override
            public void onNext(Result<T> value) {
                outcome.set(value);
            }

            @Override
            public void onLogin(String msg) {
                outcome.set("login: " + msg);
            }

            @Override
            public void onError(ApiException e) {
                outcome.set(e);
            }
        };
    }
}
