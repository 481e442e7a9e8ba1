/*
 * Tests the my tab after sign-in, in Robolectric; setUp signs in and switches to the tab, and each
 * test follows one entry from there. The entries are user info, clearing the light-app cache in
 * settings, logout, the about screen's version check, and changing the password. Results are
 * checked on the top activity's views and in toasts from host.screen(). Server-side effects are
 * read from the JSON the host's server keeps under "portal", such as sessions, version and users.
 * The cache test also checks the local database and files.
 */
package com.solvodor.portal.view.ui.my;

import android.content.Context;
import android.widget.TextView;

import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.main.MainScreens;
import com.solvodor.portal.view.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;

import launcher.PortalHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The my tab after login: the user, the user's info, settings (cache, password), about, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyTabTest {
    private PortalHost host;

    /**
     * Every test starts on the my tab of a signed-in session.
     */
    @Before
    public void setUp() throws Exception {
        host = PortalHost.start();
        MainScreens.signedIn(host);
        host.click("i_menu_my");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads a TextView on whichever activity is on top at the time of the call.
     */
    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void theTabShowsTheUserAndTheirInfo() {
        assertEquals("张三", text(R.id.user_name_TV));

        host.click("userinfo_relative");

        assertTrue(host.top() instanceof UserInfoActivity4);
        assertEquals("张三", text(R.id.tv_name));
        assertEquals("zhangsan", text(R.id.tv_account));
        assertEquals("信息科技部", text(R.id.tv_department));
        assertEquals("13800000001", text(R.id.tv_phone));
        assertEquals("zhangsan@portal.example", text(R.id.tv_email));
    }

    @Test
    public void settingsClearTheLightAppsCache() throws Exception {
        // A light app row and an unzipped page under the private html5 directory are planted
        // first, so the clean has something to remove.
        LightApp app = new LightApp();
        app.setLight_app_id("la-forum");
        app.setZip_version("1.0");
        DBManager.getInstance().insertOrUpdateLightApp(app);
        File page = new File(host.app().getDir("html5", Context.MODE_PRIVATE), "unzip/la-forum/www/index.html");
        // mkdirs and createNewFile must both succeed, or the test stops before the clean.
        assertTrue(page.getParentFile().mkdirs() && page.createNewFile());

        host.click("settings_relative");
        host.click("rl_clean_cache");
        host.click("确定");
        // A fixed one-second wait for the clean to finish before the checks.
        host.wait(java.time.Duration.ofSeconds(1));

        assertTrue(host.screen().contains("(toast) 清理缓存完成！"));
        assertTrue(PortalApplication.justCleanCache);
        // The clean empties the light app table, deletes the planted page and sets the
        // application's justCleanCache flag.
        assertTrue(DBManager.getInstance().searchLightApp().isEmpty());
        assertFalse(page.exists());
    }

    @Test
    public void logoutEndsTheSessionAndGoesBackToLogin() {
        // Exactly one server session exists after sign-in; logout must remove it.
        assertEquals(1, host.server.data("portal").getAsJsonObject("sessions").size());

        host.click("exit_relative");
        host.click("确定");

        assertTrue(host.top() instanceof LoginActivity);
        assertEquals(0, host.server.data("portal").getAsJsonObject("sessions").size());
        // The stored token is left as an empty string, not removed; a missing key would return the
        // null default and fail this check.
        assertEquals("", host.app().getSharedPreferences(com.solvodor.common.utils.Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE).getString("MFPToken", null));
    }

    @Test
    public void aboutShowsTheVersionAndOffersTheNewerOne() {
        host.click("more_about_relative");

        // In the default data the server's latest version differs from 1.0, so the check offers an
        // update; the next test sets them equal.
        assertEquals("当前版本：1.0", text(R.id.tv_version));
        host.click("tv_checkVersion");
        assertTrue(host.screen().contains("i掌运有新版本,是否进行更新?"));
        host.click("更新");
        host.click("继续");
        String screen = host.screen();
        // Agreeing twice starts the download service, which the host's screen dump reports.
        assertTrue(screen, screen.contains("service DownloadUpdateService2 started"));
    }

    @Test
    public void aboutSaysSoWhenTheVersionIsTheLatest() {
        // Making the server's latest version equal the current one turns the offer into a toast.
        host.server.data("portal").getAsJsonObject("version").addProperty("latest", "1.0");
        host.click("more_about_relative");

        host.click("tv_checkVersion");

        String screen = host.screen();
        assertTrue(screen, screen.contains("(toast) 已经是最新版本") && !screen.contains("新版本,是否进行更新"));
    }

    @Test
    public void amendingThePasswordTakesTheServersAnswer() throws Exception {
        host.click("settings_relative");
        host.click("rl_amend_pwd");
        // The wrong old password is rejected by the server with a toast, and the screen stays
        // open.
        host.type("et_old_pwd", "Wrong#2024");
        host.type("et_new_pwd", "NewPass#2024");
        host.type("et_verify_new_pwd", "NewPass#2024");
        host.click("btn_commit");
        assertTrue(host.screen().contains("(toast) 原密码错误"));
        assertTrue(host.top() instanceof AmendPwdActivity);

        // Only the old password is retyped; the new fields keep their text from the first attempt.
        host.type("et_old_pwd", "Passw0rd!");
        host.click("btn_commit");

        assertTrue(host.screen().contains("(toast) 修改成功"));
        assertTrue(host.top() instanceof SettingActivity);
        // The server's first user record now holds the new password.
        assertEquals("NewPass#2024", host.server.data("portal").getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString());
    }

    @Test
    public void theNewPasswordIsCheckedBeforeItIsSent() {
        host.click("settings_relative");
        host.click("rl_amend_pwd");
        // Committing with all fields empty does not leave the screen.
        host.click("btn_commit");
        assertTrue(host.top() instanceof AmendPwdActivity);

        host.type("et_old_pwd", "Passw0rd!");
        // Seven characters trips the minimum of 8; the next attempt has 26 characters and trips
        // the maximum of 20.
        host.type("et_new_pwd", "Short#1");
        host.type("et_verify_new_pwd", "Short#1");
        host.click("btn_commit");
        assertTrue(host.screen().contains("(toast) 密码最少需要8位"));

        host.type("et_new_pwd", "ThisPasswordIsTooLong#2024");
        host.type("et_verify_new_pwd", "ThisPasswordIsTooLong#2024");
        host.click("btn_commit");
        assertTrue(host.screen().contains("(toast) 密码不能超过20位"));

        host.type("et_new_pwd", "NewPass#2024");
        // Lengths pass but the confirmation differs, giving the mismatch toast; after all three
        // refusals the server's password is unchanged.
        host.type("et_verify_new_pwd", "NewPass#2025");
        host.click("btn_commit");
        assertTrue(host.screen().contains("(toast) 确认密码与新密码不一致"));
        assertEquals("Passw0rd!", host.server.data("portal").getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString());
    }
}
