package com.solvodor.portal.view.ui.login;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galnolio.guard.InitStatus;
import com.google.gson.JsonObject;
import com.solvodor.common.config.Config;
import com.solvodor.common.utils.sharedpreferences.utils.AndroidKeyStoreRSAUtils;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.helper.ContainerManager;
import com.solvodor.miniprog.ui.activity.ContainerActivity;
import com.solvodor.miniprog.ui.activity.WholeListActivity;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.miniprog.AppInvoker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;


import launcher.PortalHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The start: the application, the privacy consent, the version check and the update. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = PortalHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theAppInitialisesAndTheLoginScreenAsksForConsent() throws Exception {
        Activity login = host.launch();

        assertSame(host.app(), PortalApplication.getContext());
        assertEquals(Config.miniprogHost, SdkConfig.baseUrl);
        assertTrue(AppContext.getAppInvoker() instanceof AppInvoker);
        assertTrue(AndroidKeyStoreRSAUtils.isHaveKeyStore());
        assertNotNull(host.app().getSystemService(NotificationManager.class).getNotificationChannel("portal"));
        assertTrue(login instanceof LoginActivity);
        assertTrue(host.screen().contains("\"同意\""));
    }

    @Test
    public void theRiskSdkStartsWithTheLoginScreenRefusesItsLicenceAndLoginGoesOn() throws Exception {
        host.startToLogin();

        assertEquals(1, InitStatus.records.size());
        assertTrue(InitStatus.records.get(0).startsWith("-102#"));
        host.login("zhangsan", "Passw0rd!");
        assertTrue(host.top() instanceof GuideActivity);
    }

    @Test
    public void agreeingGoesOnToTheVersionCheckWhichOffersTheNewerVersion() throws Exception {
        host.launch();
        host.allow();
        host.click("agree");

        assertTrue(host.app().getSharedPreferences("Common", Context.MODE_PRIVATE).getBoolean("allow_privacy", false));
        String screen = host.screen();
        assertTrue(screen, screen.contains("发现新版本") && screen.contains("\"忽略\""));
        host.click("忽略");
        assertTrue(host.screen().contains("et_account"));
    }

    @Test
    public void closingThePrivacyDialogEnds() throws Exception {
        host.launch();
        host.click("close");

        assertEquals(null, host.top());
        assertFalse(host.app().getSharedPreferences("Common", Context.MODE_PRIVATE).getBoolean("allow_privacy", false));
    }

    @Test
    public void thePolicyLinkOpensThePolicyAndBackClosesIt() throws Exception {
        host.launch();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_text);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        host.settle();

        assertTrue(host.top() instanceof PrivacyActivity);
        assertEquals(1, ((ViewPager) host.top().findViewById(R.id.pdf_pager)).getAdapter().getCount());
        host.back();
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void aMiniProgramsShortcutOpensItThroughTheLoginScreen() throws Exception {
        Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse("hxmdm://miniprogcallcenter/?appid=mp_notice&app_type=1"));
        ResolveInfo target = host.app().getPackageManager().resolveActivity(shortcut, PackageManager.MATCH_DEFAULT_ONLY);
        host.open(shortcut.setClassName(host.app(), target.activityInfo.name));

        assertTrue(host.top() instanceof ContainerActivity);
        assertEquals("mp_notice", ContainerManager.getAppBean(((ContainerActivity) host.top()).getClass()).getAppId());

        // a link without parameters opens the mini-program list
        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("hxmdm://miniprogcallcenter")).setClassName(host.app(), target.activityInfo.name));
        assertEquals(WholeListActivity.class, host.top().getClass());
    }

    @Test
    public void aForcedUpdateOffersOnlyToExitAndDropsTheSavedToken() throws Exception {
        host.server.data("portal").getAsJsonObject("version").addProperty("is_auto_update", 1);
        host.app().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("MFPToken", "earlier").commit();
        host.launch();
        host.allow();
        host.click("agree");

        assertTrue(host.screen().contains("\"退出\""));
        assertEquals("", host.app().getSharedPreferences("common", Context.MODE_PRIVATE).getString("MFPToken", null));
        host.click("退出");
        assertEquals(null, host.top());
    }

    @Test
    public void updatingDownloadsTheNewVersionAndOpensItForInstallation() throws Exception {
        host.launch();
        host.allow();
        host.click("agree");
        host.click("更新");
        host.click("继续");
        host.await(() -> !host.started.isEmpty());

        Intent install = host.started.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // the installer reads the package through the app's file provider
        assertEquals("content", install.getData().getScheme());
        JsonObject pkg = host.server.data("portal").getAsJsonObject("packages").getAsJsonObject("portal-1.1");
        try (java.io.InputStream apk = host.app().getContentResolver().openInputStream(install.getData())) {
            assertEquals(pkg.get("size").getAsLong(), apk.readAllBytes().length);
        }
        assertEquals(null, host.top());
    }
}
