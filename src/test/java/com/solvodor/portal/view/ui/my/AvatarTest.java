/*
 * Tests changing the user's photo, in Robolectric. The main flow signs in and goes through the my
 * tab and user info to the avatar screen. It answers the gallery pick with a generated PNG that a
 * shadow content resolver serves, and confirms the crop. It then checks the file stored on the
 * host's server, the size of the image at the user's photo URL, and that no temporary avatar file
 * is left. A second test turns the change off through the server's switch map and expects a toast
 * instead of the avatar screen.
 */
package com.solvodor.portal.view.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.view.ui.main.MainScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import launcher.PortalHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's photo: picked, cropped, uploaded, and then the one the server shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AvatarTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = PortalHost.start();
        // a switch of an earlier run in this class loader (the process's, on a device)
        CommonUtils.switch_HU_WANG.HU_WANG_changeAvatar = false;
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void toTheAvatarScreen() throws Exception {
        // Order of taps: the my tab, then user info, then the avatar row.
        MainScreens.signedIn(host);
        host.click("i_menu_my");
        host.click("userinfo_relative");
        host.click("rl_avatar");
    }

    /** A picture that the gallery gives: red on the left, blue on the right, as its provider serves it. */
    private Uri picture() throws Exception {
        // 300 by 200, left half red and right half blue, so the crop starts from a non-square
        // picture.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, x < 150 ? 0xFF0000 : 0x0000FF);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // System.nanoTime makes each call's uri distinct.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + System.nanoTime());
        shadowOf(host.app().getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    @Test
    public void aPickedPictureCroppedBecomesTheUsersPhoto() throws Exception {
        toTheAvatarScreen();
        host.allow();

        Activity avatar = host.top();
        host.click("v_photo_gallery");
        // The pick is never really launched; its result is fed back through the shadow with the
        // picture's uri.
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        host.settle();
        assertTrue(host.top() instanceof UserACutActivity);
        host.click("v_ok");
        // Confirming the crop uploads the photo and returns to user info; the wait covers the
        // upload.
        host.await(() -> host.top() instanceof UserInfoActivity4);

        JsonObject photo = host.server.data("portal").getAsJsonObject("files").getAsJsonObject("lightapp1/img/photo/zhangsanmin.png");
        // The file is stored as JPEG although its path ends in .png, and the served image is 800
        // by 800, so the cropped picture comes out square.
        assertEquals("image/jpeg", photo.get("type").getAsString());
        try (InputStream in = new URL(CommonUtils.mUserInfo.getLoginerPhoto()).openStream()) {
            BufferedImage shown = ImageIO.read(in);
            assertEquals(800, shown.getWidth());
            assertEquals(800, shown.getHeight());
        }
        // No file with "avatar" in its name is left in the app's pictures directory after the
        // upload.
        File[] left = avatar.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.contains("avatar"));
        assertEquals(0, left.length);
    }

    @Test
    public void theServerCanSwitchTheChangeOfPhotoOff() throws Exception {
        JsonObject switches = host.server.data("portal").getAsJsonObject("version").getAsJsonObject("safeNetFuncSwitchMap");
        // Set on the server data before the flow runs: the value "1" and a message make the avatar
        // tap show that message and stay on user info.
        switches.addProperty("uploadphotomodel", "1");
        switches.addProperty("uploadphotomodel_msg", "头像修改暂未开放");

        toTheAvatarScreen();

        assertTrue(host.top() instanceof UserInfoActivity4);
        assertTrue(host.screen().contains("(toast) 头像修改暂未开放"));
    }
}
