/*
 * Starts a recording when the start button is clicked. It opens the chosen camera if needed, picks
 * a video size, resizes the preview surface to that size's aspect ratio, chooses a focus mode, and
 * sets up MediaRecorder. It then creates a temporary output file, prepares and starts recording,
 * and starts the timer. If any step fails, active is cleared and the activity finishes. On success
 * it shows the stop button wired to a new StopClickListener.
 */
package com.solvodor.element.recorder;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvodor.element.camera.CameraParamUtil;
import com.solvodor.hybrid.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

final class StartClickListener implements View.OnClickListener {

	public StartClickListener(RecorderActivity activity) {
		super();
		this.activity = activity;
	}

	final RecorderActivity activity;

	@Override
	public final void onClick(View v) {
		activity.save_video.setVisibility(View.GONE);
		// Clicks do nothing while a recording is running, because isRecording is false from a
		// successful start until a stop, a time-limit stop or a back press.
		if (activity.isRecording) {
			if (activity.mRecAudioFile != null) {
				// An earlier unsaved temporary recording is deleted before a new one is made.
				activity.mRecAudioFile.delete();
			}
			activity.second = 0;
			activity.minute = 0;
			activity.hour = 0;
			activity.active = true;
			activity.elapsedTicks = 0;
			// A recorder kept from an earlier recording is reset to its initial state rather than
			// created again.
			if (activity.mMediaRecorder == null)
				activity.mMediaRecorder = new MediaRecorder();
			else
				activity.mMediaRecorder.reset();
			try {
				if (activity.camera == null)
					if ("1".equals(activity.flag)) {
						activity.camera = Camera.open(1);
					} else
						activity.camera = Camera.open(0);
				Camera.Parameters cp = activity.camera.getParameters();
				Display display = activity.getWindowManager()
						.getDefaultDisplay();
				// Some devices report no separate video sizes (null), so preview sizes are used as
				// candidates instead.
				List<Camera.Size> videoSizes = cp.getSupportedVideoSizes();
				if (videoSizes == null)
					videoSizes = cp.getSupportedPreviewSizes();
				// The size is chosen from the candidates using 720 and the screen's
				// width-to-height ratio.
				Camera.Size videoSize = CameraParamUtil.getInstance()
						.selectPictureSize(videoSizes, 720,
								(float) display.getWidth()
										/ display.getHeight());
				System.out.println("--->> videoSize:" + videoSize.width + ", "
						+ videoSize.height);
				ViewGroup.LayoutParams params = activity.mSurfaceview
						.getLayoutParams();
				Configuration configuration = activity.getResources()
						.getConfiguration();
				// Landscape fits the width first. For example, a 1920x1080 display and 1280x720
				// video give a multiplier of 1.5 and height 1080, which fits. On a 1920x1000
				// display the height of 1080 is too tall, so the multiplier becomes 1.08, the
				// width becomes 2073 and the height is clamped to 1000.
				if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					params.width = display.getWidth();
					float mulriple = (float) params.width / videoSize.width;
					params.height = (int) (videoSize.height * mulriple);
					if (params.height > display.getHeight()) {
						mulriple = (float) params.height / display.getHeight();
						params.width = (int) (params.width * mulriple);
						params.height = display.getHeight();
					}
				} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					params.width = display.getWidth();
					float mulriple = (float) params.width / videoSize.height;
					params.height = (int) (videoSize.width * mulriple);
					if (params.height > display.getHeight()) {
						mulriple = (float) params.height / display.getHeight();
						params.width = (int) (params.width * mulriple);
						params.height = display.getHeight();
					}
				}
				System.out.println("--->> mSurfaceview:" + params.width + ", "
						+ params.height);
				activity.mSurfaceview.setLayoutParams(params);
				List<String> focusModes = cp.getSupportedFocusModes();
				if (focusModes != null && focusModes.size() > 0) {
					// Continuous-picture focus wins and ends the loop. Auto focus is set when
					// found but can still be replaced by a later continuous-picture entry.
					for (String mode : focusModes) {
						if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
								.equals(mode)) {
							cp.setFocusMode(
									Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
							break;
						} else if (Camera.Parameters.FOCUS_MODE_AUTO
								.equals(mode)) {
							cp.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
						}
					}
				}
				activity.camera.setParameters(cp);
				// The camera must be unlocked before MediaRecorder can take it over.
				activity.camera.unlock();
				activity.mMediaRecorder.setCamera(activity.camera);
				activity.mMediaRecorder.setPreviewDisplay(activity.mSurfaceHolder
						.getSurface());
				// MediaRecorder requires the sources before the output format, and the encoders
				// and size after it; reordering these calls throws IllegalStateException.
				activity.mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); // 视频源
				activity.mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 音频源
				activity.mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				activity.mMediaRecorder
						.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				activity.mMediaRecorder
						.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				activity.mMediaRecorder.setVideoSize(videoSize.width,
						videoSize.height);
				// 1024 * 1024 is 1,048,576 bits per second.
				activity.mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
				activity.btnImgStop
						.setBackground(activity.getResources()
								.getDrawable(
										R.drawable.layout_recorder_stop_noselect));
			} catch (Exception e) {
				// Clearing active keeps the timer from running after the activity closes.
				activity.active = false;
				Toast.makeText(activity, "打开摄像头失败", Toast.LENGTH_LONG).show();
				e.printStackTrace();
				activity.finish();
				return;
			}

			try {
				// Creates a uniquely named file starting with "Vedio" and ending in ".mp4" inside
				// the temp folder.
				activity.mRecAudioFile = File.createTempFile("Vedio", ".mp4",
						activity.mRecVedioPath);
			} catch (IOException e) {
				activity.active = false;
				e.printStackTrace();
				activity.finish();
				return;
			}
			activity.mMediaRecorder.setOutputFile(activity.mRecAudioFile
					.getAbsolutePath());
			try {
				activity.mMediaRecorder.prepare();
				activity.timer.setVisibility(View.VISIBLE);
				// The first tick is posted before start. If start throws, active is cleared, so
				// that tick does nothing.
				activity.handler.postDelayed(activity.task, 1000);
				activity.mMediaRecorder.start();
			} catch (Exception e) {
				activity.active = false;
				e.printStackTrace();
				activity.finish();
				return;
			}
			activity.showMsg("开始录制");
			activity.mVideoStartBtn.setVisibility(View.GONE);
			// Setting isRecording to false blocks further start clicks until the recording is
			// stopped.
			activity.isRecording = false;
			activity.btnImgStop.setVisibility(View.VISIBLE);
			activity.btnImgStop.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.layout_recorder_surimg_stop));
			// Each recording gets a new stop listener tied to this start listener, which later
			// listeners use to reach the activity.
			activity.btnImgStop.setOnClickListener(new StopClickListener(this));
		}
	}

}
