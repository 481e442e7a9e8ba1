/*
 * Handles the "save" button of the time-limit dialog: it moves the temporary recording to its
 * final name, releases the recorder and hands off to the saving step that returns the result.
 */
package com.solvodor.element.recorder;

import android.content.DialogInterface;

final class TimerSaveListener implements DialogInterface.OnClickListener {

	public TimerSaveListener(TimerRunnable runnable) {
		super();
		this.timerRunnable = runnable;
	}

	final TimerRunnable timerRunnable;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The rename must come before onFinish, because SaveThread reads the filePath it sets.
		timerRunnable.activity.videoRename();
		timerRunnable.activity.active = false;
		timerRunnable.activity.mMediaRecorder.release();
		timerRunnable.activity.mMediaRecorder = null;
		timerRunnable.activity.onFinish();
	}

}
