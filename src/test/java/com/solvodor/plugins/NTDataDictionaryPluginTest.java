/*
 * Checks the NTParameter plugin as a key-value store that pages share. getValue, addValue,
 * delValue and deleteAll are called from a hybrid page on the stub server. Values the session
 * itself provides, such as the token in the "common" preferences and the device type, are read
 * through the same getValue and are still there after deleteAll. Keys added by a page can be
 * removed one at a time or all together.
 */
package com.solvodor.plugins;

import android.app.Application;
import android.content.Context;

import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.solvodor.hybrid.HybridTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTDataDictionaryPluginTest {
    private static final String DICTIONARY = "NTParameter";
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
    public void pagesShareValuesBesideTheSessionsOwn() throws Exception {
        String token = page.getSharedPreferences("common", Context.MODE_PRIVATE).getString("MFPToken", "");
        // A non-empty token shows that setUp logged a session in, so the equality check below
        // compares a real value.
        assertFalse(token.isEmpty());
        assertEquals(token, call(page, DICTIONARY, "getValue", "MFPToken").message);
        assertEquals("Android", call(page, DICTIONARY, "getValue", "DeviceType").message);

        assertTrue(call(page, DICTIONARY, "addValue", "draftId", "42").ok());
        assertEquals("42", call(page, DICTIONARY, "getValue", "draftId").message);
        assertTrue(call(page, DICTIONARY, "delValue", "draftId").ok());
        // A deleted key is answered with a null message.
        assertNull(call(page, DICTIONARY, "getValue", "draftId").message);

        // The result is ignored; this key only exists to be cleared by the deleteAll that follows.
        call(page, DICTIONARY, "addValue", "a", "1");
        assertTrue(call(page, DICTIONARY, "deleteAll").ok());
        assertNull(call(page, DICTIONARY, "getValue", "a").message);
        // the session's own values come back with every call
        assertEquals(token, call(page, DICTIONARY, "getValue", "MFPToken").message);
    }
}
