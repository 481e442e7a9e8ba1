/*
 * Builds a 300 by 200 PNG and serves it from a content URI, then opens UserACutActivity with that
 * URI as path_uri and presses v_ok. The picture at the path in the result must be square and as
 * wide as the clip view. It must show the picture's middle: red left of centre, blue right of it,
 * no green.
 */
package com.solvodor.portal.view.ui.my;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.solvodor.portal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The crop keeps what lies in the square frame at the picture's middle. Drawn for real (native
 * graphics), with no sign-in: that would load the native ntesafe library into this sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserACutActivityTest {

    @Test
    public void theCropIsTheSquareAtThePicturesMiddle() throws Exception {
        BufferedImage picture = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                // Columns 0 to 59 and 240 to 299 are green, 60 to 149 red and 150 to 239 blue, so
                // red turns to blue at x = 150, the picture's centre.
                picture.setRGB(x, y, x < 60 || x >= 240 ? 0x00FF00 : x < 150 ? 0xFF0000 : 0x0000FF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
        // Opening this URI through the content resolver now yields the PNG bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        // as the avatar screen opens it with what the gallery gave
        Activity cut = Robolectric.buildActivity(UserACutActivity.class, new Intent().putExtra("path_uri", uri)).setup().get();
        // Runs what setup posted to the main looper before the button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        cut.findViewById(R.id.v_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        BufferedImage crop = ImageIO.read(new File(shadowOf(cut).getResultIntent().getStringExtra("path")));
        int side = crop.getWidth();
        assertEquals(side, crop.getHeight());
        assertEquals(cut.findViewById(R.id.clip).getWidth(), side);
        // the middle: red on the left, blue on the right, none of the green edges
        for (int x = 2; x < side - 2; x += 4) {
            int rgb = crop.getRGB(x, side / 2);
            // Splits the packed RGB into its 8-bit channels; the limits of 64 and 192 leave room
            // for colours that are not pure.
            int red = rgb >> 16 & 0xFF, green = rgb >> 8 & 0xFF, blue = rgb & 0xFF;
            assertTrue(x + ": " + Integer.toHexString(rgb), green < 64 && (x < side / 2 - 4 ? red > 192 && blue < 64 : x > side / 2 + 4 ? blue > 192 && red < 64 : true));
        }
    }
}
