/*
 * Handles the "cancel" button of the time-limit dialog: it drops the recording without renaming it
 * and closes the screen, and onDestroy deletes the temporary file.
 */
package com.solvodor.element.recorder;

import android.content.DialogInterface;

final class TimerCancelListener implements DialogInterface.OnClickListener {

	public TimerCancelListener(TimerRunnable runnable) {
		super();
		this.timerRunnable = runnable;
	}

	final TimerRunnable timerRunnable;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// active is cleared before release so that no timer tick touches the released recorder.
		timerRunnable.activity.active = false;
		timerRunnable.activity.mMediaRecorder.release();
		timerRunnable.activity.mMediaRecorder = null;
		timerRunnable.activity.finish();
	}

}
