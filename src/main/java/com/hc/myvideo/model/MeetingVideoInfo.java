/*
 * A Parcelable holder for one list. writeToParcel writes the list as typed parcelables, and the
 * Parcel constructor rebuilds it with VideoInfo.CREATOR, so both sides must keep reading and
 * writing that single field in the same order.
 */
package com.hc.myvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.sdk.otf.VideoInfo;

import java.util.ArrayList;

/**
 * The videos of the meeting screen, main one first, as it saves them across a recreation.
 */
public class MeetingVideoInfo implements Parcelable {
    /**
     * May be null: writeTypedList writes a null list as a marker, and createTypedArrayList reads
     * that marker back as null.
     */
    public ArrayList<VideoInfo> videoInfos;

    public MeetingVideoInfo() {
    }

    protected MeetingVideoInfo(Parcel in) {
        videoInfos = in.createTypedArrayList(VideoInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(videoInfos);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing in the parcel carries a file descriptor.
        return 0;
    }

    public static final Creator<MeetingVideoInfo> CREATOR = new Creator<MeetingVideoInfo>() {
        @Override
        public MeetingVideoInfo createFromParcel(Parcel in) {
            return new MeetingVideoInfo(in);
        }

        @Override
        public MeetingVideoInfo[] newArray(int size) {
            return new MeetingVideoInfo[size];
        }
    };
}
