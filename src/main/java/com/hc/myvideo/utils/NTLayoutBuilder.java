/*
 * Builds the video layout for a call. It keeps only the roster people whose device alias is in a
 * fixed list, gives each one a 720P-base layout element, and caps the result at PAGER_COUNT. The
 * policy calls compute, and getRoster reports how many elements the last compute produced.
 */
package com.hc.myvideo.utils;

import com.valvirex.sdk.otf.LayoutElement;
import com.valvirex.sdk.otf.LayoutPolicy;
import com.valvirex.sdk.otf.ResolutionRatio;
import com.solvodor.common.log.NTLog;

import java.util.ArrayList;
import java.util.List;

import vulture.module.call.sdk.CallSdkJniListener;

public class NTLayoutBuilder implements LayoutPolicy.LayoutBuilder {
    private static final String TAG = "NTLayoutBuilder";
    // 允许进入分屏的设备号
    private static final String[] deviceNumber = {"20950731", "20785019", "20746897", "20437096", "20698743"};

    private LayoutPolicy layoutPolicy;
    // 分屏最多6屏
    private final int PAGER_COUNT =  6;

    /**
     * Zero until compute runs, and zero after any compute where the roster is null or no alias
     * matches.
     */
    private int rosterCount = 0;

    public int getRoster() {
        return rosterCount;
    }

    @Override
    public List<LayoutElement> compute(LayoutPolicy layoutPolicy) {
        this.layoutPolicy = layoutPolicy;
        List<LayoutElement> layoutElements = new ArrayList<>();
        CallSdkJniListener.PostRosterInfo roster = this.layoutPolicy.getRosterInfo();
        if (roster != null) {
            List<CallSdkJniListener.MiniRosterInfo> rosterElements = roster.getPeopleRosterElements();
            for (int i=0;i<rosterElements.size();i++){
                NTLog.i("GalleryLayoutBuilder", rosterElements.get(i).getDeviceName());

                CallSdkJniListener.MiniRosterInfo info = rosterElements.get(i);
                boolean flag = false;
                for (int j=0;j<deviceNumber.length;j++){
                    // equals is called on the alias, so each roster alias must be non-null.
                    if (info.getDeviceAlias().equals(deviceNumber[j])){
                        flag = true;
                    }
                }

                if (!flag){
                    // Removes entries in place from the list returned by getPeopleRosterElements,
                    // and i-- keeps the index on the element that shifted down. With aliases A, B,
                    // C and only A and C listed, B is removed at i=1, i drops to 0, and the next
                    // pass checks C.
                    rosterElements.remove(i);
                    i--;
                }
            }

            if (rosterElements.size() > 0) {

                NTLog.i(TAG , "rosterElements.size : " + rosterElements.size());

                for (int i = 0; i < rosterElements.size(); i++) {
                    CallSdkJniListener.MiniRosterInfo roster1 = rosterElements.get(i);
                    LayoutElement layoutElement = new LayoutElement();
                    layoutElement.setParticipantId(roster1.getParticipantId());
                    layoutElement.setResolutionRatio(ResolutionRatio.RESO_720P_BASE);
                    layoutElements.add(layoutElement);
                }
                // subList returns a view of the first min(6, size) elements, so 8 matches give 6
                // elements.
                layoutElements = layoutElements.subList(0, Math.min(PAGER_COUNT, layoutElements.size()));

                NTLog.i(TAG, "layoutElements.size : " + layoutElements.size());
            }
        }
        rosterCount = layoutElements.size();
        return layoutElements;
    }
}
