/*
 * Drives the one-time-password plugin NTIMSSDKPlugin from a hybrid page. createUser returns a JSON
 * user with its serial number, getAllUsers lists users as a JSON array, generate produces a code
 * from a user's serial, and deleteUser removes the user. Each code is compared with OTPGenerator
 * called directly on the same values, so the plugin has to pass them through unchanged. The second
 * test covers the failure messages for an empty name, an unknown user and too few arguments.
 */
package com.solvodor.plugins;

import android.app.Application;

import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.brivotia.otpsdk.OTPGenerator;
import stubserver.StubServer;

import static com.solvodor.hybrid.HybridTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTIMSSDKPluginTest {
    private static final String OTP = "NTIMSSDKPlugin";
    private StubServer server;
    private HybridWebActivity page;

    @Before
    public void setUp() throws Exception {
        server = HybridTestSupport.start();
        page = HybridTestSupport.openPage(server.url() + "lightapp1/forum/index.html");
    }

    @After
    public void tearDown() {
        HybridTestSupport.closeAll();
        server.stop();
    }

    @Test
    public void aUserIsActivatedListedGivesCodesAndIsDeleted() throws Exception {
        HybridTestSupport.Answer created = call(page, OTP, "createUser", "zhangsan");
        // The answer's toString is used as the assertion message, so a failure shows what the
        // plugin returned.
        assertTrue(created.toString(), created.ok());
        JSONObject user = new JSONObject(created.message);
        assertEquals("zhangsan", user.getString("userID"));
        String serial = user.getString("serialNo");

        JSONArray users = new JSONArray(call(page, OTP, "getAllUsers").message);
        assertEquals(1, users.length());
        assertEquals(serial, users.getJSONObject(0).getString("serialNo"));

        // A fixed time makes the code repeatable, so the plugin's answer and the direct
        // OTPGenerator call must agree.
        long time = 1700000000000L;
        for (String keyType : new String[]{"GUOMI", "OATH"}) {
            // The plugin takes the user first and then the serial, 6, 60, the time and the key
            // type. OTPGenerator takes the same values in the order serial, key type, 6, 60, time;
            // the 6 matches the six digits the regex requires.
            HybridTestSupport.Answer code = call(page, OTP, "generate", "zhangsan", serial, 6, 60, time, keyType);
            assertTrue(code.toString(), code.ok());
            assertTrue(code.message.matches("\\d{6}"));
            assertEquals(new OTPGenerator().generate(serial, keyType, 6, 60, time, null), code.message);
        }

        assertTrue(call(page, OTP, "deleteUser", "zhangsan").ok());
        // After deletion the list is exactly the empty JSON array.
        assertEquals("[]", call(page, OTP, "getAllUsers").message);
    }

    @Test
    public void wrongUsersAndArgumentsEndInErrors() throws Exception {
        assertEquals("用户创建失败", call(page, OTP, "createUser", "").message);
        assertEquals("用户删除失败", call(page, OTP, "deleteUser", "nobody").message);
        // An unknown user fails with the same message as the too-few-arguments call below, so the
        // message alone does not tell the two cases apart.
        assertEquals("令牌生成失败", call(page, OTP, "generate", "nobody", "000", 6, 60, 1700000000000L, "OATH").message);
        HybridTestSupport.Answer missing = call(page, OTP, "generate", "zhangsan");
        // Too few arguments give a result that is not ok and carries the code-generation failure
        // message.
        assertFalse(missing.ok());
        assertEquals("令牌生成失败", missing.message);
    }
}
