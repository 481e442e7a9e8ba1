/*
 * Drives the contact detail screen as a user would: log in as zhangsan, open the directory, tap
 * the department and then lisi. Both tests share that path. The first checks the shown fields,
 * that the phone and mail rows start dial and mail intents, and that the photo opens full screen
 * and closes on a tap. The second checks that copying takes the unmasked number. Started intents
 * are read from host.started, newest last.
 */
package com.solvodor.portal.view.ui.contacts;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import launcher.PortalHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A person's details, from the directory: calling, mailing, the photo in full. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactDetailTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = PortalHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Each step needs the one before it: the directory opens only after login, and the person's
     * row exists only after the department is tapped.
     */
    private void lisi() throws Exception {
        host.loggedIn("zhangsan", "Passw0rd!");
        host.open(new Intent(host.app(), ContactsActivity.class));
        host.click("运行管理部");
        host.click("李四");
    }

    @Test
    public void aPersonIsShownCalledMailedAndTheirPhotoOpened() throws Exception {
        lisi();
        String screen = host.screen();
        // Each value is matched in quotes, the way the host's screen dump quotes view text. The
        // phone shows masked here, while the dial intent below must carry the full number.
        for (String shown : new String[]{"李四", "账号：lisi", "分行", "运行管理部", "138****0002", "lisi@portal.example"}) {
            assertTrue(screen, screen.contains("\"" + shown + "\""));
        }

        host.click("rl_detail_phone");
        host.click("拨打");
        Intent dial = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        host.click("rl_detail_email");
        host.click("发送邮件");
        Intent mail = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:lisi@portal.example", mail.getDataString());

        // The url extra must be the server's own path to this photo, built from host.server.url(),
        // and tapping the full image must return to the detail screen.
        host.click("img_icon");
        assertTrue(host.top() instanceof FullImageActivity);
        assertEquals(host.server.url() + "lightapp1/img/photo/lisi.png", host.top().getIntent().getStringExtra("url"));
        // the photo the server sent, decoded by Glide (the error image would be the app's own)
        assertTrue(((ImageView) host.top().findViewById(R.id.iv_full)).getDrawable() instanceof GlideBitmapDrawable);
        host.click("iv_full");
        assertTrue(host.top() instanceof ContactDetailActivity);
    }

    @Test
    public void copyingThePhoneTakesTheWholeNumberThatTheScreenMasks() throws Exception {
        lisi();
        host.click("rl_detail_phone");
        host.click("复制");

        ClipboardManager clipboard = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13800000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(host.screen().contains("(toast) 已复制到剪切板"));
    }
}
