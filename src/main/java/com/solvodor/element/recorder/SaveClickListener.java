/*
 * Handles the save button shown after a stop. It moves the temporary recording to its final name,
 * sets the three button backgrounds, and then starts the save-and-return step. It reaches the
 * activity through the StopClickListener and StartClickListener chain that created it.
 */
package com.solvodor.element.recorder;

import android.view.View;

import com.solvodor.hybrid.R;

final class SaveClickListener implements View.OnClickListener {

	public SaveClickListener(StopClickListener listener) {
		super();
		this.stopListener = listener;
	}

	@Override
	public final void onClick(View v) {
		// Renaming first sets filePath, which SaveThread needs for its result.
		stopListener.startListener.activity.videoRename();
		stopListener.startListener.activity.save_video
				.setBackgroundDrawable(stopListener.startListener.activity
						.getResources().getDrawable(
								R.drawable.layout_recorder_save_select));
		stopListener.startListener.activity.btnImgStop.setBackgroundDrawable(stopListener.startListener.activity
				.getResources().getDrawable(
						R.drawable.layout_recorder_stop_noselect));
		stopListener.startListener.activity.mVideoStartBtn.setBackgroundDrawable(stopListener.startListener.activity
				.getResources().getDrawable(
						R.drawable.layout_recorder_play_noselect));
		// The recorder is not released here; onDestroy does that when the activity finishes.
		stopListener.startListener.activity.onFinish();
	}

	final StopClickListener stopListener;

}
