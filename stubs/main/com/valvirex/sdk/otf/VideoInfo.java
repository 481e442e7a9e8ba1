package com.valvirex.sdk.otf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): one video in the layout, whose
 * participant and name the app shows. No frames come with it here.
 */
public class VideoInfo implements Parcelable {
    private final int participantId;
    private final String remoteName;

    public VideoInfo(int participantId, String remoteName) {
        this.participantId = participantId;
        this.remoteName = remoteName;
    }

    public int getParticipantId() {
        return participantId;
    }

    public String getRemoteName() {
        return remoteName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(participantId);
        dest.writeString(remoteName);
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in.readInt(), in.readString());
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public String toString() {
        return "VideoInfo{participantId=" + participantId + ", remoteName=" + remoteName + "}";
    }
}
