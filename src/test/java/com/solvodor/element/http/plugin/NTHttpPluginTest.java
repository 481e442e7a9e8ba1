/*
 * Calls the NTHttReq plugin's commit action from a light app opened through the launcher. The
 * tests check the topics the forum001 transaction returns, the user-log row the container writes
 * for it, and the errors for short argument lists and a signed-out user. commit's arguments are
 * the transaction, a flag, the base URL, a JSON body, and an encryption flag ("1" encrypted, "0"
 * plain).
 */
package com.solvodor.element.http.plugin;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvodor.common.config.Config;
import com.solvodor.hybrid.BaseHybridActivity;
import com.solvodor.hybrid.HybridTestSupport;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.solvodor.hybrid.HybridTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class NTHttpPluginTest {
    private static final String HTTP = "NTHttReq";
    private static final String FORUM = "txCtrl?txcode=forum001";
    private StubServer server;
    private BaseHybridActivity app;

    @Before
    public void setUp() throws Exception {
        server = HybridTestSupport.start();
        // The light app must be registered before openLightApp can open it from the launcher.
        HybridTestSupport.addLightApp("la-forum", "");
        app = HybridTestSupport.openLightApp(HybridTestSupport.launcher(), "la-forum", "");
    }

    @After
    public void tearDown() {
        HybridTestSupport.closeAll();
        server.stop();
    }

    /**
     * Fails with the whole answer when it is not ok; otherwise returns data.topics from the JSON
     * message.
     */
    private static JSONArray topics(HybridTestSupport.Answer answer) throws Exception {
        assertTrue(answer.toString(), answer.ok());
        return new JSONObject(answer.message).getJSONObject("data").getJSONArray("topics");
    }

    @Test
    public void theLightAppsRequestGoesEncryptedToItsServiceAndIsLogged() throws Exception {
        // The keyword narrows the server's topics to one; with the empty body "{}" below, all
        // three come back.
        JSONArray found = topics(call(app, HTTP, "commit", FORUM, "1", Config.host + "/lightapp1", "{\"keyword\":\"运动会\"}", "1"));
        assertEquals(1, found.length());
        assertEquals("年度运动会报名", found.getJSONObject(0).getString("title"));
        // the container logged the request in the user log
        try (SQLiteDatabase log = SQLiteDatabase.openDatabase(app.getDatabasePath("NT_IZHANGUN_UPLOG").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = log.rawQuery("select err_code from user_log where txcode=?", new String[]{"forum001"})) {
            // A row must exist for txcode forum001, and err_code holds the status 200 as text.
            assertTrue(c.moveToFirst());
            assertEquals("200", c.getString(0));
        }

        // unencrypted, as the page may ask
        assertEquals(3, topics(call(app, HTTP, "commit", FORUM, "1", Config.host + "/lightapp1", "{}", "0")).length());
    }

    @Test
    public void refusalsAndMissingArgumentsEndInErrors() throws Exception {
        // With only the transaction, the plugin fails to read its arguments and answers with
        // JSON_EXCEPTION. With the flag added, it answers with a plain error message instead.
        assertEquals(PluginResult.Status.JSON_EXCEPTION, call(app, HTTP, "commit", FORUM).status);
        assertEquals("访问异常", call(app, HTTP, "commit", FORUM, "1").message);

        app.getSharedPreferences("common", Context.MODE_PRIVATE).edit().remove("MFPToken").commit();
        HybridTestSupport.Answer refused = call(app, HTTP, "commit", FORUM, "1", Config.host + "/lightapp1", "{}", "1");
        assertFalse(refused.ok());
        // The refusal comes back as JSON, and tips.message holds the sign-in text.
        assertEquals("登录已失效，请重新登录", new JSONObject(refused.message).getJSONObject("tips").getString("message"));
    }
}
