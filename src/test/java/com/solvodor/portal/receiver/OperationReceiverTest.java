/*
 * Checks the two broadcasts the portal receives from device management, end to end inside
 * Robolectric. A portal message carrying a Portal extra must post exactly one notification built
 * from it, and a lock must put the login screen back on top. The host comes from MainScreens and
 * is signed in before anything is sent, so both broadcasts reach an app that already has a
 * session.
 */
package com.solvodor.portal.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.solvodor.common.models.Portal;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.view.ui.login.LoginActivity;
import com.solvodor.portal.view.ui.main.MainScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import launcher.PortalHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device management's broadcasts to the portal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OperationReceiverTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = MainScreens.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aLockGoesBackToTheLoginAndAPortalMessageIsNotified() throws Exception {
        MainScreens.signedIn(host);
        // Gson fills the Portal by its JSON keys, so app_name is expected to become the
        // notification title and title its text, as the asserts below check.
        Portal portal = new Gson().fromJson("{\"app_id\":\"la-forum\",\"app_name\":\"论坛\",\"title\":\"新帖提醒\"}", Portal.class);
        host.app().sendBroadcast(new Intent("com.gznt.mdmphone.operation.message.portal").putExtra("portal", portal));
        // settle lets the receiver run and post before the notification manager's shadow is read;
        // without it the list could still be empty.
        host.settle();
        List<Notification> shown = shadowOf((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("论坛", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("新帖提醒", shadowOf(shown.get(0)).getContentText());

        host.app().sendBroadcast(new Intent("com.gznt.mdmphone.operation.lock"));
        host.await(() -> host.top() instanceof LoginActivity);
    }
}
