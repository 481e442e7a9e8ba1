/*
 * Ticks once per second on the activity's handler while active is set and a recorder is held. It
 * advances the h:m:s timer and enforces the time limit. When the limit is reached it stops the
 * recorder and asks whether to save, using the two timer dialog listeners.
 */
package com.solvodor.element.recorder;

import android.app.AlertDialog;

final class TimerRunnable implements Runnable {

	public TimerRunnable(RecorderActivity activity) {
		super();
		this.activity = activity;
	}

	final RecorderActivity activity;

	@Override
	public final void run() {
		// When this check fails, the task is not posted again, which ends the tick chain.
		if (activity.active && activity.mMediaRecorder != null) {
			// With maxDuration 10, ticks one through ten raise elapsedTicks to 10 and show
			// 00:00:10. The eleventh tick, about eleven seconds after the start, stops the
			// recording.
			if (activity.maxDuration == -1
					|| (activity.maxDuration != -1 && activity.elapsedTicks < activity.maxDuration)) {
				if (activity.maxDuration != -1)
					activity.elapsedTicks++;
				activity.handler.postDelayed(this, 1000);
			} else {
				activity.mMediaRecorder.stop();
				activity.timer.setText(activity.format(activity.hour) + ":"
						+ activity.format(activity.minute) + ":"
						+ activity.format(activity.second));
				activity.isPreview = false;
				activity.isRecording = true;
				new AlertDialog.Builder(activity, 5)
						.setTitle("提示")
						.setMessage("已经达到最大录制时长，是否保存录制内容？")
						.setCancelable(false)
						.setPositiveButton("保存",
								new TimerSaveListener(this))
						.setNegativeButton("取消",
								new TimerCancelListener(this)).show();
				// Returning here leaves the timer text at its final value and posts no further
				// ticks.
				return;
			}
			activity.second++;
			// Rolls over, for example, 59 seconds plus one tick into one minute and zero seconds,
			// and the same for minutes into hours.
			if (activity.second >= 60) {
				activity.minute++;
				activity.second = activity.second % 60;
			}
			if (activity.minute >= 60) {
				activity.hour++;
				activity.minute = activity.minute % 60;
			}
			activity.timer.setText(activity.format(activity.hour) + ":"
					+ activity.format(activity.minute) + ":"
					+ activity.format(activity.second));
		}
	}

}
