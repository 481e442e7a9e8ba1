/*
 * Abstract activity base for call screens: subclasses must implement orientation, local video
 * info, audio-only mode, mic mute and rendering. It also stores a VideoCallback for video cell
 * taps, double taps, full-screen and lock-layout changes, and exposes it to subclasses. The
 * lifecycle overrides only delegate to AppCompatActivity.
 */
package com.hc.myvideo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valvirex.sdk.otf.VideoInfo;
import com.hc.myvideo.view.VideoCell;

public abstract class VideoBaseActivity extends AppCompatActivity {
    protected int currentIndex;

    protected VideoInfo localVideoInfo;

    public interface VideoCallback {
        boolean onVideoCellSingleTapConfirmed(VideoCell videoCell);

        boolean onVideoCellDoubleTap(VideoCell videoCell);

        void onFullScreenChanged(VideoCell videoCell);

        void onVideoCellGroupClicked(View view);

        void onLockLayoutChanged(int i);
    }

    public abstract void setLandscape(boolean isLandscape);

    public abstract void setLocalVideoInfo(VideoInfo videoInfo);

    public abstract void setAudioOnlyMode(boolean sendAudioOnlyMode, boolean receiveAudioOnlyMode);

    public abstract void setMicMute(boolean isMute);

    public abstract void startRender();

    /**
     * Stays null until setVideoCallback is called, so subclasses must check it before notifying.
     */
    protected VideoCallback videoCallback;

    /**
     * 设置VideoView上点击回调
     *
     * @param videoView 回调
     */
    public void setVideoCallback(VideoCallback videoView) {
        videoCallback = videoView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
