/*
 * Handles the "cancel" button of the exit dialog: it drops the recording without renaming it, so
 * onDestroy later deletes the temporary file.
 */
package com.solvodor.element.recorder;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {

	public ExitCancelListener(RecorderActivity recorderactivity) {
		super();
		this.activity = recorderactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Clearing active first makes any pending TimerRunnable tick do nothing.
		activity.active = false;
		activity.mMediaRecorder.release();
		activity.mMediaRecorder = null;
		activity.finish();
	}

	final RecorderActivity activity;

}
