/*
 * Robolectric helpers for device plug-in tests: grant permissions, set up the device's cameras,
 * open the screen a page started for a result, and send that screen's result back to the page.
 * opened keeps the request in a static field that returned reads, so each returned call must
 * follow the opened call for the same screen.
 */
package com.solvodor.element;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import com.solvodor.hybrid.HybridTestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device plug-ins' screens as a page starts them for a result and gets it back. */
public final class ElementTestSupport {
    /**
     * Holds the last request taken by opened. It is overwritten on every call and kept across
     * tests.
     */
    private static ShadowActivity.IntentForResult request;

    private ElementTestSupport() {
    }

    /** Permissions the user has granted the app. */
    public static void grant(String... permissions) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The device's cameras: a back one (0) and, if asked, a front one (1). */
    public static void cameras(boolean front) {
        // Clearing first means a call with front false also removes a front camera left by an
        // earlier call.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        if (front) {
            Camera.CameraInfo facing = new Camera.CameraInfo();
            facing.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(1, facing);
        }
    }

    /** Opens the screen the page started last for a result, which must be for this request code. */
    public static <T extends Activity> T opened(Activity page, int requestCode) throws Exception {
        // Each call takes the next started-for-result entry off the page, and the assertion fails
        // if its request code differs.
        request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        return HybridTestSupport.open(request.intent);
    }

    /** The page gets what the screen it started last ended with. */
    public static void returned(Activity page, Activity screen) {
        // The result goes back with the original request intent, so the page matches it to the
        // request code it started with.
        shadowOf(page).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
