/*
 * Feeds NTLayoutBuilder a nine-entry roster and checks which participant ids it places. It then
 * checks that a policy with no roster info gives an empty layout and resets the builder's roster
 * count.
 */
package com.hc.myvideo.utils;

import android.app.Application;

import com.valvirex.sdk.otf.LayoutElement;
import com.valvirex.sdk.otf.LayoutPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import vulture.module.call.sdk.CallSdkJniListener.MiniRosterInfo;
import vulture.module.call.sdk.CallSdkJniListener.PostRosterInfo;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTLayoutBuilderTest {

    /** Only the listed devices get a video, in roster order, six at most. */
    @Test
    public void layoutHoldsListedDevicesUpToSix() {
        List<MiniRosterInfo> roster = new ArrayList<>();
        // The admitted aliases sit at indexes 0, 2, 3, 5, 6, 7 and 8. Index 8 would be the seventh
        // and is cut by the cap of six, while the repeated alias at 7 is kept, so repeats are not
        // filtered.
        String[] aliases = {"20950731", "30000001", "20785019", "20746897", "30000002", "20437096",
                "20698743", "20950731", "20785019"};
        for (int i = 0; i < aliases.length; i++) {
            roster.add(new MiniRosterInfo(i, "device" + i, aliases[i]));
        }
        NTLayoutBuilder builder = new NTLayoutBuilder();

        List<LayoutElement> layout = builder.compute(new LayoutPolicy(new PostRosterInfo(roster)));

        List<Integer> ids = new ArrayList<>();
        for (LayoutElement element : layout) {
            ids.add(element.getParticipantId());
        }
        assertEquals(List.of(0, 2, 3, 5, 6, 7), ids);
        // getRoster reports how many the last compute placed: six here, zero after the empty
        // policy.
        assertEquals(6, builder.getRoster());
        assertEquals(0, builder.compute(new LayoutPolicy(null)).size());
        assertEquals(0, builder.getRoster());
    }
}
