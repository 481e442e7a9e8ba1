/*
 * Ends a recording when the stop button is clicked. It stops the recorder and the camera preview,
 * freezes the timer text, and shows the save button. Whether or not that succeeds, it re-enables
 * the start button and wires the save button.
 */
package com.solvodor.element.recorder;

import android.view.View;

import com.solvodor.hybrid.R;

final class StopClickListener implements View.OnClickListener {

	public StopClickListener(StartClickListener listener) {
		super();
		this.startListener = listener;
	}

	final StartClickListener startListener;

	@Override
	public final void onClick(View v) {
		try {
			startListener.activity.btnImgStop.setVisibility(View.GONE);
			startListener.activity.btnImgStop
					.setBackgroundDrawable(startListener.activity
							.getResources().getDrawable(
									R.drawable.layout_recorder_surimg_stop));
			// Clearing active first makes the next timer tick stop rescheduling itself.
			startListener.activity.active = false;
			// MediaRecorder.stop throws a RuntimeException when no valid data was recorded; the
			// catch then skips the rest, and the save button stays hidden.
			startListener.activity.mMediaRecorder.stop();
			startListener.activity.camera.stopPreview();
			startListener.activity.timer.setText(startListener.activity
					.format(startListener.activity.hour)
					+ ":"
					+ startListener.activity.format(startListener.activity.minute)
					+ ":"
					+ startListener.activity.format(startListener.activity.second));
			startListener.activity.isPreview = false;
			startListener.activity.save_video.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These steps run even after a failure, so the user can always start again; a new start
		// discards the current temporary file.
		startListener.activity.isRecording = true;
		startListener.activity.mVideoStartBtn.setVisibility(View.VISIBLE);
		startListener.activity.mVideoStartBtn.setBackgroundDrawable(startListener.activity.getResources().getDrawable(
				R.drawable.layout_recorder_play_noselect));
		startListener.activity.save_video
				.setOnClickListener(new SaveClickListener(this));
	}

}
