/*
 * Records a clip through NTCameraPlugin's showVideo and plays it back with playVideo, all on
 * Robolectric shadows. setUp mounts external storage, gives camera 0 its video sizes and grants
 * camera and audio permissions before any recorder opens. startRecording has to come first in each
 * test: it fires the preview surface callbacks by hand and then presses start. clipHolds registers
 * what the media retriever reports for the saved path, so the thumbnail sent to the page has a
 * known size and colour.
 */
package com.solvodor.element.recorder;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.solvodor.common.CommonTestSupport;
import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;
import com.solvodor.hybrid.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

import static com.solvodor.element.ElementTestSupport.cameras;
import static com.solvodor.element.ElementTestSupport.grant;
import static com.solvodor.element.ElementTestSupport.opened;
import static com.solvodor.element.ElementTestSupport.returned;
import static com.solvodor.hybrid.HybridTestSupport.answer;
import static com.solvodor.hybrid.HybridTestSupport.exec;
import static com.solvodor.hybrid.HybridTestSupport.poll;
import static com.solvodor.hybrid.HybridTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page records a clip (timer, stop, save; or the time limit; or cancel) and plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecorderTest {
    private StubServer server;
    private HybridWebActivity page;

    @Before
    public void setUp() throws Exception {
        server = HybridTestSupport.start();
        page = HybridTestSupport.openPage(server.url() + "lightapp1/forum/index.html");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cameras(false);
        // the camera records video at these sizes
        Camera camera = Camera.open(0);
        camera.getParameters().set("video-size-values", "320x240,640x480,1280x720");
        camera.release();
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        HybridTestSupport.closeAll();
        server.stop();
    }

    /** The recorder screen the page opened, its preview surface there, recording. */
    private RecorderActivity startRecording() throws Exception {
        RecorderActivity recorder = opened(page, 346);
        // The fake surface holder does not call its callbacks itself, so surfaceCreated is invoked
        // for each one here.
        for (SurfaceHolder.Callback callback : shadowOf(recorder.mSurfaceview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(recorder.mSurfaceview.getHolder());
        }
        recorder.findViewById(R.id.arc_hf_video_start).performClick();
        // The toast is the sign here that recording has started.
        assertEquals("开始录制", ShadowToast.getTextOfLatestToast());
        return recorder;
    }

    /** What the device's media retriever finds in the saved clip: 2 s, a 64 x 48 picture in its middle. */
    private static void clipHolds(String path, int colour) {
        // Entries are keyed by the absolute path the recorder saves to. The frame at 1,000,000 µs
        // is the middle of the 2000 ms clip.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        int[] pixels = new int[64 * 48];
        java.util.Arrays.fill(pixels, colour);
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000L, Bitmap.createBitmap(pixels, 64, 48, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void aClipIsRecordedSavedAndPlayed() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "NT/video/clip.mp4");
        clipHolds(saved.getAbsolutePath(), Color.MAGENTA);
        // The file name is "clip" and the time limit is empty. The second test passes "2" and
        // recording stops at two seconds.
        String id = exec(webView(page), "NTCameraPlugin", "showVideo", "clip", "", "0", "0");
        RecorderActivity recorder = startRecording();
        // Two seconds of looper time move the timer to 00:00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00:02", ((TextView) recorder.findViewById(R.id.arc_hf_video_timer)).getText().toString());

        // arc_hf_img_start stops the recording, after which the save button appears.
        recorder.findViewById(R.id.arc_hf_img_start).performClick();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.save_video).getVisibility());
        recorder.findViewById(R.id.save_video).performClick();
        // Saving finishes the recorder, so the test waits for isFinishing before handing the
        // recorder to returned and reading the page's answer.
        CommonTestSupport.await(recorder::isFinishing);
        returned(page, recorder);

        HybridTestSupport.Answer answer = answer(webView(page), id);
        assertTrue(answer.toString(), answer.ok());
        JSONObject sent = new JSONObject(answer.message);
        File kept = new File(page.getFilesDir(), "clip.mp4");
        assertEquals(kept.getAbsolutePath(), sent.getString("path"));
        assertTrue(kept.exists());
        // The clip has moved from NT/video on external storage into the page's files directory,
        // named after the given name.
        assertFalse(saved.exists());
        byte[] thumbnail = Base64.decode(sent.getString("content"), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        assertEquals(64, picture.getWidth());
        // Magenta has red 255 and green 0, so the pixel at (32, 24), the centre of the 64 x 48
        // thumbnail, must be strongly red and weakly green. Its hex value is the failure message.
        assertTrue(Integer.toHexString(picture.getPixel(32, 24)), Color.red(picture.getPixel(32, 24)) > 192 && Color.green(picture.getPixel(32, 24)) < 64);

        exec(webView(page), "NTCameraPlugin", "playVideo", kept.getAbsolutePath());
        // playVideo opens a VideoPlayerActivity that starts the kept file at once; completion
        // shows a toast.
        VideoPlayerActivity player = HybridTestSupport.open(HybridTestSupport.started(page));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(kept.getAbsolutePath(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTimeLimitAsksToSaveAndBackAsksToCancel() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "NT/video/short.mp4");
        clipHolds(saved.getAbsolutePath(), Color.CYAN);
        String id = exec(webView(page), "NTCameraPlugin", "showVideo", "short", "2", "0", "0");
        RecorderActivity recorder = startRecording();
        // Three seconds pass the two-second limit. The timer stays at 00:00:02, and a dialog asks
        // whether to save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog limit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("已经达到最大录制时长，是否保存录制内容？", shadowOf(limit).getMessage().toString());
        assertEquals("00:00:02", ((TextView) recorder.findViewById(R.id.arc_hf_video_timer)).getText().toString());
        // The positive button saves, and the page gets the path of short.mp4 in its files
        // directory.
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CommonTestSupport.await(recorder::isFinishing);
        returned(page, recorder);
        assertEquals(new File(page.getFilesDir(), "short.mp4").getAbsolutePath(), new JSONObject(answer(webView(page), id).message).getString("path"));

        id = exec(webView(page), "NTCameraPlugin", "showVideo", "dropped", "", "0", "0");
        recorder = startRecording();
        // Back while recording asks whether to keep the video. The negative button discards it and
        // finishes without answering the page, so poll finds nothing.
        recorder.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否保存录像内容？", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.isFinishing());
        returned(page, recorder);
        assertNull(poll(webView(page), id));
    }
}
