package com.solvodor.element.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import com.solvodor.common.CommonTestSupport;
import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;
import com.solvodor.hybrid.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubserver.StubServer;

import static com.solvodor.element.ElementTestSupport.cameras;
import static com.solvodor.element.ElementTestSupport.grant;
import static com.solvodor.element.ElementTestSupport.opened;
import static com.solvodor.element.ElementTestSupport.returned;
import static com.solvodor.hybrid.HybridTestSupport.answer;
import static com.solvodor.hybrid.HybridTestSupport.call;
import static com.solvodor.hybrid.HybridTestSupport.exec;
import static com.solvodor.hybrid.HybridTestSupport.poll;
import static com.solvodor.hybrid.HybridTestSupport.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera plug-ins from a page: a picture taken and cropped (the element plug-in), taken (the
 * app's), or picked from the gallery. Landscape, where the screen keeps the sensor's picture
 * unturned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "land", shadows = CameraTest.SensorCamera.class)
public class CameraTest {
    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, YELLOW = Color.YELLOW, WHITE = Color.WHITE;
    private StubServer server;
    private HybridWebActivity page;

    /** The camera's sensor: a picture of the size the camera is set to, its quarters in four colours, white at the sides. */
    @Implements(Camera.class)
    public static class SensorCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Camera.Size size = getParameters().getPictureSize();
            jpeg.onPictureTaken(jpeg(picture(size.width, size.height)), null);
        }
    }

    /** The gallery: picture 7 (by its Uri or its id) is the file set here. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (uri.getLastPathSegment().equals("7") || args != null && args[0].equals("7")) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HybridTestSupport.start();
        page = HybridTestSupport.openPage(server.url() + "lightapp1/forum/index.html");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Gallery.class, "media");
        cameras(true);
    }

    @After
    public void tearDown() {
        HybridTestSupport.closeAll();
        server.stop();
    }

    static Bitmap picture(int width, int height) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean side = x < width / 16 || x >= width - width / 16;
                pixels[y * width + x] = side ? WHITE : y < height / 2 ? (x < width / 2 ? RED : GREEN) : (x < width / 2 ? BLUE : YELLOW);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 64);
        }
    }

    /** Takes a picture on the camera screen the page opened, uses it, and hands it back. */
    private void takePicture() throws Exception {
        CameraActivity camera = opened(page, 345);
        camera.findViewById(R.id.btn_capture).performClick();
        shadowOf(camera.mCamera).invokeAutoFocusCallback(true, camera.mCamera);
        camera.findViewById(R.id.btn_ok).performClick();
        assertTrue(camera.isFinishing());
        returned(page, camera);
    }

    @Test
    public void aPictureTakenAndCroppedIsSavedAndSentToThePage() throws Exception {
        grant(Manifest.permission.CAMERA);
        String id = exec(webView(page), "NTElementCameraPlugin", "showPictureTaker", "photo", "0", 0, "1", "0");
        takePicture();

        CropActivity crop = opened(page, 404);
        crop.findViewById(R.id.btn_confirm).performClick();
        CommonTestSupport.await(crop::isFinishing);
        returned(page, crop);

        HybridTestSupport.Answer answer = answer(webView(page), id);
        assertTrue(answer.toString(), answer.ok());
        JSONObject sent = new JSONObject(answer.message);
        File saved = new File(page.getFilesDir(), "photo.jpg");
        assertEquals(saved.getAbsolutePath(), sent.getString("path"));
        assertTrue(saved.exists());
        // the middle square of the picture, at 400 x 400: the four quarters meet in its centre, no side shows
        byte[] content = Base64.decode(sent.getString("content"), Base64.DEFAULT);
        Bitmap cropped = BitmapFactory.decodeByteArray(content, 0, content.length);
        assertEquals(400, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
        assertColour(RED, cropped.getPixel(5, 100));
        assertColour(GREEN, cropped.getPixel(395, 100));
        assertColour(BLUE, cropped.getPixel(5, 300));
        assertColour(YELLOW, cropped.getPixel(395, 300));
    }

    @Test
    public void theAppsCameraSendsThePictureAsTaken() throws Exception {
        grant(Manifest.permission.CAMERA);
        String id = exec(webView(page), "NTCameraPlugin", "showPictureTaker", "", "0", 0, "1", "0");
        takePicture();

        HybridTestSupport.Answer answer = answer(webView(page), id);
        assertTrue(answer.toString(), answer.ok());
        JSONObject sent = new JSONObject(answer.message);
        File taken = new File(page.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "NT/picture/temp.jpg");
        assertEquals(taken.getAbsolutePath(), sent.getString("path"));
        assertArrayEquals(Files.readAllBytes(taken.toPath()), Base64.decode(sent.getString("content"), Base64.DEFAULT));
        Bitmap picture = BitmapFactory.decodeFile(taken.getPath());
        assertEquals(640, picture.getWidth());
        assertColour(WHITE, picture.getPixel(5, 100));
        assertColour(RED, picture.getPixel(200, 100));
    }

    @Test
    public void aPictureIsPickedFromTheGallery() throws Exception {
        File picked = new File(page.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg(picture(320, 240)));
        Gallery.path = picked.getAbsolutePath();
        String id = exec(webView(page), "NTCameraPlugin", "showImageSwitcher", "", 0, "0", "0");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        HybridTestSupport.Answer answer = answer(webView(page), id);
        assertTrue(answer.toString(), answer.ok());
        JSONObject sent = new JSONObject(answer.message);
        assertEquals(picked.getAbsolutePath(), sent.getString("path"));
        byte[] content = Base64.decode(sent.getString("content"), Base64.DEFAULT);
        Bitmap sentPicture = BitmapFactory.decodeByteArray(content, 0, content.length);
        assertEquals(320, sentPicture.getWidth());
        assertColour(YELLOW, sentPicture.getPixel(200, 200));

        // the system picker gives the picture as a media document
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = "com.android.providers.media.documents";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        id = exec(webView(page), "NTCameraPlugin", "showImageSwitcher", "", 0, "0", "0");
        pick = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7")));
        answer = answer(webView(page), id);
        assertEquals(picked.getAbsolutePath(), new JSONObject(answer.message).getString("path"));
    }

    @Test
    public void wrongCallsEndInTheirErrors() throws Exception {
        // no permission: the app asks for it and the page waits
        String waiting = exec(webView(page), "NTCameraPlugin", "showPictureTaker", "", "0", 0, "0", "0");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(page).getLastRequestedPermission().requestedPermissions);
        assertNull(poll(webView(page), waiting));

        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        cameras(false);
        assertEquals("前置摄像头不可用", call(page, "NTCameraPlugin", "showPictureTaker", "", "1", 0, "0", "0").message);
        assertEquals("前置摄像头不可用", call(page, "NTCameraPlugin", "showVideo", "clip", "", "1", "0").message);
        assertEquals("前置摄像头不可用", call(page, "NTElementCameraPlugin", "showPictureTaker", "", "1", 0, "0", "0").message);
        ShadowCamera.clearCameraInfo();
        assertEquals("后置摄像头不可用", call(page, "NTCameraPlugin", "showPictureTaker", "", "0", 0, "0", "0").message);

        // a gallery picture whose file is gone
        Gallery.path = new File(page.getCacheDir(), "gone.jpg").getAbsolutePath();
        String id = exec(webView(page), "NTElementCameraPlugin", "showImageSwitcher", "", 0, "0", "0");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("图片不存在", answer(webView(page), id).message);

        // a name that leads out of the app's files, and a picture the gallery doesn't have
        File picked = new File(page.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg(picture(32, 24)));
        Gallery.path = picked.getAbsolutePath();
        id = exec(webView(page), "NTElementCameraPlugin", "showImageSwitcher", "../photo", 0, "0", "0");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("图片处理失败", answer(webView(page), id).message);
        id = exec(webView(page), "NTElementCameraPlugin", "showImageSwitcher", "photo", 0, "0", "0");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals("遇到点问题，请稍后再试", answer(webView(page), id).message);
    }
}
