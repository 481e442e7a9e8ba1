/*
 * Pairs a call screen's View with its Presenter. The View receives call events (kick-out, roster
 * changes, conference management state, connect and disconnect, video status and source list) and
 * supplies the main cell size and its host Activity. The Presenter adds nothing beyond
 * BasePresenter.
 */
package com.hc.myvideo;

import android.app.Activity;

import com.valvirex.sdk.otf.RosterWrapper;
import com.valvirex.sdk.otf.VideoInfo;

import java.util.List;

public interface XyCallContract {
    interface View extends BaseView<Presenter> {
        void showKickout(int type, String reason);

        void onRosterChanged(int state, RosterWrapper rosterWrapper);

        void showConfMgmtStateChanged(String operation, boolean muteDisable, String chairmanUri);

        void showCallConnected();

        void showCallDisconnected(String reason);

        void showVideoStatusChange(int state);

        void showVideoDataSourceChange(List<VideoInfo> infos, boolean forceClear);

        int[] getMainCellSize();

        Activity getCallActivity();
    }

    interface Presenter extends BasePresenter {
    }
}
