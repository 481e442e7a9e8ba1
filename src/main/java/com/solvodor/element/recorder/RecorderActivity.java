/*
 * Full-screen landscape screen that records camera video with microphone audio into a temporary
 * MP4, then moves it to a named file and returns its path and a thumbnail to the caller. The
 * listener classes in this package hold this activity and read and write its package-private
 * fields directly. StartClickListener sets up the camera and recorder, StopClickListener and
 * TimerRunnable end a recording, and the save listeners call videoRename and then onFinish, which
 * hands off to SaveThread. While isRecording is true, a start click can begin a new recording;
 * active gates the once-per-second timer. onDestroy releases any recorder still held and deletes
 * the temporary file.
 */
package com.solvodor.element.recorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.hybrid.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录像
 */
public class RecorderActivity extends Activity {

	protected Camera camera;
	protected boolean isPreview;
	MediaRecorder mMediaRecorder;
	ImageView mVideoStartBtn;
	/**
	 * Relative to the external storage root: final videos go here and temporary ones go in its
	 * temp subfolder.
	 */
	private static String savePath = "/NT/video/";
	ImageView save_video;
	TextView timer;
	/**
	 * maxDuration of -1 means no time limit; elapsedTicks counts timer ticks only when a limit is
	 * set.
	 */
	int hour = 0, minute = 0, second = 0, maxDuration = 0, elapsedTicks = 0;
	/**
	 * isRecording starts true so that the first start click goes ahead.
	 */
	boolean active, isRecording = true;
	/**
	 * Created with the activity on the UI thread, so the timer task runs there and can update
	 * views.
	 */
	Handler handler = new Handler();
	/**
	 * mRecAudioFile is the current temporary output file; mRecVedioPath is the folder it is
	 * created in.
	 */
	File mRecAudioFile, mRecVedioPath;
	/**
	 * filePath is the final video path set by videoRename and read by SaveThread; a flag of "1"
	 * selects camera 1, and any other value selects camera 0.
	 */
	String filePath, flag;
	private String fileName;
	SurfaceView mSurfaceview = null;
	SurfaceHolder mSurfaceHolder = null;
	private Toast toast;
	ImageView btnImgStop;

	Runnable task = new TimerRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.layout_recorder);
		fileName = getIntent().getStringExtra("filename");
		String durationStr = getIntent().getStringExtra("duration");
		flag = getIntent().getStringExtra("flag");
		// A missing or empty duration extra turns off the time limit.
		if (TextUtils.isEmpty(durationStr)) {
			maxDuration = -1;
		} else
			maxDuration = Integer.parseInt(durationStr);
		btnImgStop = findViewById(R.id.arc_hf_img_start);
		// The stop button, save button and timer stay hidden until a recording starts or stops.
		btnImgStop.setVisibility(View.GONE);
		timer = findViewById(R.id.arc_hf_video_timer);
		mVideoStartBtn = findViewById(R.id.arc_hf_video_start);
		mSurfaceview = findViewById(R.id.arc_hf_video_view);
		save_video = findViewById(R.id.save_video);
		save_video.setVisibility(View.GONE);
		timer.setVisibility(View.GONE);
		mRecVedioPath = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + savePath + "/temp/");
		if (!mRecVedioPath.exists())
			mRecVedioPath.mkdirs();
		SurfaceHolder holder = mSurfaceview.getHolder();
		// The callback stores the surface holder, which StartClickListener needs as the recorder's
		// preview display.
		holder.addCallback(new SurfaceCallback(this));
		// Push buffers were needed for camera preview on older Android versions; newer versions
		// ignore this setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mVideoStartBtn.setOnClickListener(new StartClickListener(this));
	}

	public Bitmap getVideoThumbnail() {
		Bitmap bitmap = null;
		// Builds a micro thumbnail from the saved file; ThumbnailUtils returns null if the file
		// cannot be decoded.
		bitmap = ThumbnailUtils.createVideoThumbnail(filePath, Images.Thumbnails.MICRO_KIND);
		return bitmap;
	}

	public void showMsg(String msg) {
		// One Toast is reused, so a new message replaces the one on screen instead of queuing
		// behind it.
		if (toast == null)
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		else {
			toast.cancel();
			toast.setText(msg);
		}
		toast.show();
	}

	protected void videoRename() {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + savePath;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// For example, fileName "clip" becomes "clip.mp4"; a missing name becomes a 14-digit
		// timestamp plus ".mp4". The field itself is overwritten.
		if (TextUtils.isEmpty(fileName))
			fileName = dateFormat.format(new Date()) + ".mp4";
		else
			fileName = fileName + ".mp4";
		File pathF = new File(path);
		if (!pathF.exists())
			pathF.mkdirs();
		File to = new File(path, fileName);
		// A name such as "../x" resolves outside the video folder, so it is replaced by a
		// timestamp name.
		if (!isInsideFolder(pathF, to)) {
			fileName = dateFormat.format(new Date()) + ".mp4";
			to = new File(path, fileName);
		}
		// If the temporary file is missing, nothing is moved, but filePath still points at the
		// target.
		if (mRecAudioFile.exists())
			mRecAudioFile.renameTo(to);
		filePath = to.getAbsolutePath();
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			// The trailing separator stops a sibling such as ".../videos/a.mp4" from matching the
			// folder ".../video". Because an IOException returns false, the caller falls back to
			// the timestamp name.
			String folderPath = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			return false;
		}
	}

	public String format(int i) {
		String s = String.valueOf(i);
		// Pads to two digits for the timer display: 7 becomes "07" and 42 stays "42".
		return s.length() == 1 ? ("0" + String.valueOf(s)) : s;
	}

	@Override
	public void onBackPressed() {
		// The dialog appears only while a recorder is held. Setting isRecording to true lets the
		// start button begin a fresh recording if the screen stays open.
		if (mMediaRecorder != null) {
			isRecording = true;
			new AlertDialog.Builder(this, 5)
					.setTitle("提示").setMessage("是否保存录像内容？")
					.setCancelable(false)
					.setPositiveButton("保存", new ExitSaveListener(this))
					.setNegativeButton("取消", new ExitCancelListener(this))
					.show();
		} else {
			finish();
		}
	}

	final void onFinish() {
		// Blocks input while SaveThread builds the result; SaveThread dismisses this dialog and
		// finishes the activity.
		ProgressDialog dialog = new ProgressDialog(this, 5);
		dialog.setTitle("保存视频中...");
		dialog.setCancelable(false);
		dialog.show();
		new SaveThread(this, dialog).start();
	}

	@Override
	protected void onDestroy() {
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		// Once videoRename has moved the file, this path no longer exists, so only an unsaved
		// temporary recording is deleted.
		if (mRecAudioFile != null) {
			mRecAudioFile.delete();
		}
		super.onDestroy();
	}
}
