/*
 * Calls NTCallBrowserPlugin from a hybrid page served by the stub server and checks where each
 * action sends its URL. showWebview goes to the app's WebViewActivity with a title and back label,
 * showWebOutView goes to another HybridWebActivity with session parameters added, and callBrowser
 * becomes an ACTION_VIEW intent. HybridTestSupport starts the server, opens the page, calls the
 * plugin with positional arguments and returns the intent the page last started. tearDown closes
 * every opened screen before stopping the server.
 */
package com.solvodor.plugins;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvodor.element.browser.WebViewActivity;
import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;
import com.solvodor.hybrid.R;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.solvodor.hybrid.HybridTestSupport.call;
import static com.solvodor.hybrid.HybridTestSupport.open;
import static com.solvodor.hybrid.HybridTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTCallBrowserPluginTest {
    private static final String BROWSER = "NTCallBrowserPlugin";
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
    public void showWebviewOpensTheUrlInTheAppsBrowser() throws Exception {
        // Arguments are positional: the URL, a number, the title, then the back-button label.
        assertTrue(call(page, BROWSER, "showWebview", "http://127.0.0.1:9/notice.html", 1, "公告", "论坛").ok());

        // started returns the intent the page launched, and open builds and runs that activity so
        // its views can be read.
        WebViewActivity browser = open(started(page));
        // Loopback port 9 only gives the shadow WebView a URL to record; getLastLoadedUrl returns
        // what was requested, not a loaded page.
        assertEquals("http://127.0.0.1:9/notice.html", shadowOf((WebView) browser.findViewById(R.id.wv_browser)).getLastLoadedUrl());
        assertEquals("公告", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("论坛", ((TextView) browser.findViewById(R.id.tv_back_title)).getText().toString());
        browser.findViewById(R.id.tv_close).performClick();
        // The close button finishes the browser activity.
        assertTrue(browser.isFinishing());
    }

    @Test
    public void outerPagesOpenInTheContainerWithTheSessionOrInTheSystemBrowser() throws Exception {
        assertTrue(call(page, BROWSER, "showWebOutView", "http://127.0.0.1:9/out.html", 1, "外部", "返回", "1").ok());
        Intent container = started(page);
        assertEquals(HybridWebActivity.class.getName(), container.getComponent().getClassName());
        // The token is read from the page's "common" preferences so that the expected URL matches
        // whatever session setUp created.
        String token = page.getSharedPreferences("common", Context.MODE_PRIVATE).getString("MFPToken", "");
        // The plugin appends the stub session's account as userAccount and the session token as
        // MFPToken, for example out.html?userAccount=…&MFPToken=<token>.
        assertEquals("http://127.0.0.1:9/out.html?userAccount=zhangsan&MFPToken=" + token, container.getStringExtra("url"));
        assertEquals("外部", container.getStringExtra("name"));
        // The last argument, "1", is passed through as the goHome extra.
        assertEquals("1", container.getStringExtra("goHome"));

        assertTrue(call(page, BROWSER, "callBrowser", "http://127.0.0.1:9/doc.html").ok());
        Intent view = started(page);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:9/doc.html", view.getDataString());
    }

    @Test
    public void missingArgumentsEndInAJsonErrorAndAnEmptyUrlShowsNothing() throws Exception {
        // showWebview with only a URL, and showWebOutView with no arguments, both end in
        // JSON_EXCEPTION. Neither starts an activity, which the null from started confirms.
        assertEquals(PluginResult.Status.JSON_EXCEPTION, call(page, BROWSER, "showWebview", "http://127.0.0.1:9/a.html").status);
        assertEquals(PluginResult.Status.JSON_EXCEPTION, call(page, BROWSER, "showWebOutView").status);
        assertNull(started(page));

        assertTrue(call(page, BROWSER, "showWebview", "", 0, "", "").ok());
        // An empty URL still opens the browser, but the browser finishes itself straight away.
        assertTrue(open(started(page)).isFinishing());
    }
}
