/*
 * Sends a real SMS-code request through CommonRequest to the stub server. It checks both the reply
 * the callback receives and the state the server kept. Each callback stores a distinct string in
 * one AtomicReference, so await stops on whichever outcome arrives first.
 */
package com.solvodor.common.core;

import android.app.Application;

import com.solvodor.common.CommonTestSupport;
import com.solvodor.common.utils.NTHttpCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonRequestTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = CommonTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void smsCodeRequestSendsThePhoneTheServerCanRead() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        CommonRequest.getSmsCode(RuntimeEnvironment.getApplication(), "13800000001", new NTHttpCallback() {
            @Override
            public void onSuccess(String data) {
                answer.set(data);
            }

            @Override
            public void onFailure(String errorMsg) {
                answer.set("failure: " + errorMsg);
            }

            @Override
            public void onLogin(String errorMsg) {
                answer.set("login: " + errorMsg);
            }
        });
        CommonTestSupport.await(() -> answer.get() != null);

        // The raw reply is the assertion message, so a failure or login answer shows in full; only
        // a JSON reply whose data.result is 1 passes.
        assertEquals(answer.get(), 1, new JSONObject(answer.get()).getJSONObject("data").getInt("result"));
        // the server decrypted the phone and keeps the code it sent there
        assertTrue(server.data("portal").getAsJsonObject("smsCodes").has("13800000001"));
    }
}
