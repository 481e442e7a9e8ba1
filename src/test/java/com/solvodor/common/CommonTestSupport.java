/*
 * Gives the Robolectric tests one setup path. start launches a stub server, points the shared
 * Config host at it, and rebuilds the common layer's static state in the order the app does. api
 * builds a Retrofit service on that client, and await pumps the main looper while polling a
 * condition. start must run before api or anything that reads the CommonUtils statics.
 */
package com.solvodor.common;

import android.content.Context;
import android.os.Looper;

import com.solvodor.common.config.Config;
import com.solvodor.common.core.api.DeviceInfo;
import com.solvodor.common.database.DBLogManager;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.network.download.DownloadManager;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sets the common layer up as PortalApplication does, against a stub server of its own, and
 * waits for answers that arrive on the main looper.
 */
public final class CommonTestSupport {

    private CommonTestSupport() {
    }

    /** Starts a stub server and points the app at it; statics that outlive a test are dropped. */
    public static StubServer start() throws Exception {
        StubServer server = StubServer.start(0);
        // The host is set first, before any of the setup below reads Config.
        Config.setHost(server.url());
        Context context = RuntimeEnvironment.getApplication();
        // Both fields are static and would still hold the previous test's objects when the init
        // calls below run.
        ReflectionHelpers.setStaticField(RetrofitUtils.class, "networkInterceptor", null);
        ReflectionHelpers.setStaticField(DBManager.class, "manager", null);
        NTLog.init(context, Config.LOG_PRINT, NTLog.INFO, Config.LOG_WRITE);
        CommonUtils.mContext = context;
        CommonUtils.mDeviceInfo = new DeviceInfo(context);
        // The signed-in user is cleared so every test begins signed out.
        CommonUtils.mUserInfo = null;
        // The preferences file name is static as well and is put back to the common one.
        Constants.SP.SP_FILE_NAME = Constants.SP.COMMON_SP_FILE_NAME;
        DownloadManager.init(context);
        DBManager.initDBManager(context);
        DBLogManager.initDBManager(context);
        RetrofitUtils.getInstance(context, true);
        return server;
    }

    public static RetrofitApi api() {
        // Each call creates a new service proxy from the shared Retrofit instance that start
        // prepared.
        return RetrofitUtils.getInstance(CommonUtils.mContext, false).getRetrofit().create(RetrofitApi.class);
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Answers come from other threads in real time, so the loop idles, sleeps 10 ms and gives
        // up after ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so a success that arrives at the deadline still
        // passes; otherwise the test fails with the timed-out message.
        assertTrue("timed out", done.getAsBoolean());
    }
}
