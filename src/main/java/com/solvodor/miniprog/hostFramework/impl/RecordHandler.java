/*
 * Forwards recording commands to the shared AudioRecorder2 instance. start pulls duration, sample
 * rate, channel count and encode bit rate from the request JSON. pause, resume and stop pass
 * straight through and return the recorder's own results.
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.content.Context;

import com.solvodor.miniprog.framework.plugin.recorder.AudioRecorder2;
import com.solvodor.miniprog.hostFramework.interfaces.RecordInvokable;
import com.solvodor.miniprog.hostFramework.listener.NTRecordListener;

import org.json.JSONObject;

public final class RecordHandler implements RecordInvokable {

    public RecordHandler() {

    }

    @Override
    public final void start(final Context context, JSONObject object, NTRecordListener listener) {
        // A null request passes all zeros. optInt also gives 0 for any single missing or
        // non-numeric key, so a partial request mixes given values with zeros.
        if (object != null) {
            int duration = object.optInt("duration");
            int sampleRate = object.optInt("sampleRate");
            int numberOfChannels = object.optInt("numberOfChannels");
            int encodeBitRate = object.optInt("encodeBitRate");
            object.optString("format");
            object.optString("audioSource");
            AudioRecorder2.getInstance().start(context, duration, sampleRate, numberOfChannels, encodeBitRate, listener);
        } else {
            AudioRecorder2.getInstance().start(context,0,0,0,0,listener);
        }
    }

    @Override
    public final boolean pause() {
        return AudioRecorder2.getInstance().pause();
    }

    @Override
    public final boolean resume() {
        return AudioRecorder2.getInstance().resume();
    }

    @Override
    public final String stop() {
        // The returned string comes straight from the recorder's stop.
        return AudioRecorder2.getInstance().stop();
    }

}
