package com.solvodor.miniprog.framework.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solvodor.miniprog.PluginBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachePluginTest {
    private PluginBridge page;

    @Before
    public void setUp() throws Exception {
        page = PluginBridge.open("mp_notice");
    }

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void aPageKeepsItsValuesUnderItsOwnMiniProgram() throws Exception {
        assertTrue(page.next(page.exec("NTCachePlugin", "setStorage", new JSONObject("{\"key\":\"draft\",\"data\":\"报销单\"}"))).ok);
        PluginBridge.Result got = page.next(page.exec("NTCachePlugin", "getStorage", new JSONObject("{\"key\":\"draft\"}")));
        assertEquals("报销单", got.json().getString("data"));
        assertEquals("报销单", page.running.getActivity()
                .getSharedPreferences("miniprog-cachemp_notice", 0).getString("draft", null));

        assertTrue(page.next(page.exec("NTCachePlugin", "clearStorage")).ok);
        page.assertError("103", page.exec("NTCachePlugin", "getStorage", new JSONObject("{\"key\":\"draft\"}")));
        assertFalse(page.running.getActivity().getSharedPreferences("miniprog-cachemp_notice", 0).contains("draft"));
    }
}
