package com.solvodor.element.keyboard.plugin;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solvodor.element.keyboard.KeyBoardViewMain;
import com.solvodor.element.keyboard.keys.Key;
import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.StubServer;

import static com.solvodor.hybrid.HybridTestSupport.answer;
import static com.solvodor.hybrid.HybridTestSupport.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTKeyBoardPluginTest {
    private static final String KEYBOARD = "NTKeyBoardPlugin";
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

    /** The shown key with the code (and the text, when given). */
    private static Key key(View view, int code, String text) {
        if (view instanceof Key && view.isShown() && ((Key) view).getCode() == code
                && (text == null || text.contentEquals(((Key) view).getText()))) {
            return (Key) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Key found = key(((ViewGroup) view).getChildAt(i), code, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets a frame pass: windows shown or removed are laid out. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theSecureKeyboardTypesIntoThePagesField() throws Exception {
        CordovaWebView webView = HybridTestSupport.webView(page);
        // the page's field was tapped: the web view has the focus
        shadowOf(page).setCurrentFocus(webView.getView());
        String field = HybridTestSupport.fromBridge(() -> exec(webView, KEYBOARD, "showKeyboard", 1));

        frame();
        KeyBoardViewMain keyboard = (KeyBoardViewMain) Key.dispatcher;
        assertTrue(keyboard.isAttachedToWindow());
        assertEquals(View.VISIBLE, keyboard.boardViews.get(78).getVisibility());
        for (String digit : new String[]{"2", "0"}) {
            key(keyboard, 0, digit).performClick();
            HybridTestSupport.Answer typed = answer(webView, field);
            assertEquals(digit, typed.message);
            assertTrue(typed.keepCallback);
        }
        key(keyboard, 67, null).performClick();
        assertEquals("delete", answer(webView, field).message);

        key(keyboard, 66, null).performClick();
        assertEquals("finish", answer(webView, field).message);
        frame();
        assertFalse(keyboard.isAttachedToWindow());

        // shown again, then hidden by the page
        exec(webView, KEYBOARD, "showKeyboard");
        frame();
        assertTrue(keyboard.isAttachedToWindow());
        exec(webView, KEYBOARD, "hideKeyboard");
        frame();
        assertFalse(keyboard.isAttachedToWindow());
    }
}
