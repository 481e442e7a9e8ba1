/*
 * Keeps the activity's surface holder up to date for the recorder's preview. When the surface goes
 * away, it stops the preview if one is marked running, releases the camera, and clears the
 * surface, holder and recorder references.
 */
package com.solvodor.element.recorder;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {

	public SurfaceCallback(RecorderActivity activity) {
		super();
		this.activity = activity;
	}

	final RecorderActivity activity;

	public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
		if (activity.camera != null) {
			if (activity.isPreview) {
				activity.camera.stopPreview();
				activity.isPreview = false;
			}
			activity.camera.release();
			// With camera set to null, the next start click opens the camera again.
			activity.camera = null;
		}
		activity.mSurfaceview = null;
		activity.mSurfaceHolder = null;
		// Later checks for a null recorder, in the back press, onDestroy and the timer, treat it
		// as absent after this.
		activity.mMediaRecorder = null;
	}

	public final void surfaceCreated(SurfaceHolder surfaceholder) {
		activity.mSurfaceHolder = surfaceholder;
	}

	public final void surfaceChanged(SurfaceHolder surfaceholder, int format, int width,
			int height) {
		activity.mSurfaceHolder = surfaceholder;
	}

}
