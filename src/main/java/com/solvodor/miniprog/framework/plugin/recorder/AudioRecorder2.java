/*
 * Records from the microphone into a new file named by the current time, through one shared
 * MediaRecorder whose non-null value marks a recording in progress. start configures and starts
 * it, pause and resume act on it, and stop ends it, releases it and returns the file. Every method
 * is synchronized on the single instance.
 */
package com.solvodor.miniprog.framework.plugin.recorder;

import android.content.Context;
import android.media.MediaRecorder;

import com.solvodor.miniprog.hostFramework.listener.NTRecordListener;
import com.solvodor.miniprog.util.Logger;

import java.io.File;

/**
 * One recording at a time from the microphone, AAC in an .m4a file under the app's files
 * (record/); a setting of 0 keeps the recorder's default, a duration (ms) of 0 has no limit.
 */
public final class AudioRecorder2 {
    private static final AudioRecorder2 INSTANCE = new AudioRecorder2();

    private MediaRecorder recorder;
    private String path;

    public static AudioRecorder2 getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context, int duration, int sampleRate, int numberOfChannels,
                                   int encodeBitRate, NTRecordListener listener) {
        if (recorder != null) {
            listener.onFailed("20002", "正在录音");
            return;
        }
        // mkdirs does nothing when the folder already exists.
        File dir = new File(context.getFilesDir(), "record");
        dir.mkdirs();
        path = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        // Assigned before configuration so a failure below can release it.
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs source, then format, then encoder, with the optional settings,
            // output file and prepare after them and before start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            if (sampleRate > 0) {
                recorder.setAudioSamplingRate(sampleRate);
            }
            if (numberOfChannels > 0) {
                recorder.setAudioChannels(numberOfChannels);
            }
            if (encodeBitRate > 0) {
                recorder.setAudioEncodingBitRate(encodeBitRate);
            }
            if (duration > 0) {
                // In milliseconds; the recorder stops recording once it is reached.
                recorder.setMaxDuration(duration);
            }
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            listener.onSuccess();
        } catch (Exception e) {
            Logger.error(e);
            // Released and cleared so the next start is not refused as busy.
            recorder.release();
            recorder = null;
            listener.onFailed("20001", "录音失败");
        }
    }

    public synchronized boolean pause() {
        // false when nothing is recording.
        if (recorder == null) {
            return false;
        }
        recorder.pause();
        return true;
    }

    public synchronized boolean resume() {
        if (recorder == null) {
            return false;
        }
        recorder.resume();
        return true;
    }

    /** Ends the recording; the file's path, or null when none was made. */
    public synchronized String stop() {
        // No recording, including after a failed start, gives null.
        if (recorder == null) {
            return null;
        }
        try {
            // stop throws when no valid audio was captured, for instance right after start; the
            // unusable file is then deleted and null returned.
            recorder.stop();
        } catch (RuntimeException e) {
            Logger.error(e);
            new File(path).delete();
            path = null;
        }
        // Released and cleared either way, so a new start can follow.
        recorder.release();
        recorder = null;
        return path;
    }
}
