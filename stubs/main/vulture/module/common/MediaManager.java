package vulture.module.common;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): the
 * audio devices. It keeps the microphone's mute state as it is set; the speaker, audio streams and
 * call states have no device to act on and are only logged.
 */
public class MediaManager {
    private static final String TAG = "MediaManager";

    private boolean muteInput;

    public MediaManager(Context context, Settings settings) {
    }

    public boolean isMuteInput() {
        return muteInput;
    }

    public void setMuted(boolean mute) {
        muteInput = mute;
    }

    public void setSpeakerMute(boolean mute) {
        Log.i(TAG, "speaker mute " + mute);
    }

    public void switchSpeakerOnMode(boolean speakerModeOn) {
        Log.i(TAG, "speaker on " + speakerModeOn);
    }

    public void onCallStateChanged(String callState) {
        Log.i(TAG, "call state " + callState);
    }

    public void requestAudioStream(String id, int payloadType) {
        Log.i(TAG, "audio stream requested " + id);
    }

    public void releaseAudioStream(String id, int payloadType) {
        Log.i(TAG, "audio stream released " + id);
    }

    public void receiveAudioStream(String id, int payloadType) {
        Log.i(TAG, "audio stream received " + id);
    }

    public void removeAudioStream(String id, int payloadType) {
        Log.i(TAG, "audio stream removed " + id);
    }

    public void startMedia() {
    }

    public void stopMedia() {
    }

    public void reset() {
        Log.i(TAG, "reset");
    }

    public void resetMedia() {
        Log.i(TAG, "reset media");
    }
}
