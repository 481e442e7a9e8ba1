/*
 * Builds the activity's result off the UI thread: the final video path under "bm" and a thumbnail
 * Bitmap under "img". It then closes the progress dialog on the UI thread and finishes the
 * activity.
 */
package com.solvodor.element.recorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

final class SaveThread extends Thread {

	public SaveThread(RecorderActivity activity, ProgressDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		Intent intent = new Intent();
		intent.putExtra("bm", activity.filePath);
		// Thumbnail decoding can be slow, which is why this runs on a background thread; the
		// Bitmap may be null.
		intent.putExtra("img", activity.getVideoThumbnail());
		activity.setResult(Activity.RESULT_OK, intent);
		// Dialogs must be dismissed on the UI thread, so the dismissal is posted there.
		activity.runOnUiThread(new DismissRunnable(this));
		activity.finish();
	}

	final RecorderActivity activity;
	final ProgressDialog dialog;

}
