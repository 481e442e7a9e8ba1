/*
 * Full-screen player for the URL passed in the "videoUrl" extra, using VideoView with a
 * MediaController. The lifecycle methods share mPositionWhenPaused, where -1 means "not paused":
 * onStart loads only in that state, onPause records the position and stops, and onResume reloads
 * and seeks. Errors show a message and close the screen, and completion shows a message.
 */
package com.solvodor.element.recorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.solvodor.hybrid.R;

public class VideoPlayerActivity extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener {

	public static final String TAG = "VideoPlayer";
	private VideoView mVideoView;
	/**
	 * -1 means playback has not been paused; any value of 0 or more is the position in
	 * milliseconds to go back to.
	 */
	private int mPositionWhenPaused = -1;
	private ProgressDialog dialog;
	private MediaController mMediaController;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplayer);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		dialog = new ProgressDialog(this, 5);
		dialog.setMessage("正在加载...");
		dialog.setCancelable(false);
		url = getIntent().getStringExtra("videoUrl");
		mMediaController = new MediaController(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setMediaController(mMediaController);
	}

	/**
	 * Runs from onStart on the first show, and from onResume after a pause, which reloads the
	 * source and seeks to the position it was paused at.
	 */
	private void loadVideo() {
		Uri videoUri = Uri.parse(url);
		mVideoView.setVideoURI(videoUri);
		mVideoView.start();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mPositionWhenPaused < 0) {
			loadVideo();
		}
	}

	@Override
	public void onPause() {
		 // Stop video when the activity is pause.
		 mPositionWhenPaused = mVideoView.getCurrentPosition();
		 // Stopping releases the player, which is why onResume must reload the source rather than
		 // just resume it.
		 mVideoView.stopPlayback();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Resume video player
		if (mPositionWhenPaused >= 0) {
			// After a pause the position is 0 or more, so onStart skips loading and this branch
			// reloads instead.
			loadVideo();
			mVideoView.seekTo(mPositionWhenPaused);
			// Resetting to -1 keeps the next onStart from skipping a load, and keeps onResume from
			// seeking again.
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Only a dead media server gets its own message; every other error code gets the generic
		// one.
		String msg = "未知错误";
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
			msg = "媒体服务终止";
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		finish();
		// Returning true marks the error as handled, so VideoView shows no dialog of its own and
		// does not call the completion listener.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Toast.makeText(this, "播放完成", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
	}

}
