/*
 * Handles the "save" button of the exit dialog: it moves the temporary recording to its final
 * name, releases the recorder and hands off to the saving step.
 */
package com.solvodor.element.recorder;

import android.content.DialogInterface;

final class ExitSaveListener implements DialogInterface.OnClickListener {

	public ExitSaveListener(RecorderActivity recorderactivity) {
		super();
		this.activity = recorderactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The rename must come before onFinish, because SaveThread reads filePath, which
		// videoRename sets.
		activity.videoRename();
		activity.mMediaRecorder.release();
		activity.mMediaRecorder = null;
		activity.active = false;
		activity.onFinish();
	}

	final RecorderActivity activity;

}
