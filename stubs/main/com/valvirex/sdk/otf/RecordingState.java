package com.valvirex.sdk.otf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): a meeting recording's state
 * as the server would report it. Nothing here records.
 */
public class RecordingState implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
