/*
 * Newer main screen contract covering banner, app, log upload, today, duty and online results,
 * plus sub-results for itil and fault graph, top and suggested apps, portals and entrances. Most
 * of these callbacks are reported as a success flag, a payload and a message.
 */
package com.solvodor.portal.view.iview;

import com.solvodor.common.models.EntranceApp;
import com.solvodor.common.models.Portal;
import com.solvodor.common.models.TopApp;
import com.solvodor.common.models.mainlist.FaultGraph;
import com.solvodor.common.models.mainlist.FirstTodayEvent;
import com.solvodor.common.models.mainlist.ThirdOnline;
import com.solvodor.common.models.mainlist2022.Duties;
import com.solvodor.common.models.mainlist2022.SubItil;
import com.solvodor.common.models.mainlist2022.SuggestApp;

import java.util.ArrayList;

public interface IMainView_2022 extends IBaseView {

    void onBannerResult(Object object);

    void onAppResult(boolean result);

    void onUplogResult(boolean result, String msg);

    void on1TodayResult(boolean result, FirstTodayEvent today, String msg);

    /**
     * Duties here use the mainlist2022 model, not the SecondDuties type that IMainView takes.
     */
    void on2DutyResult(boolean result, Duties duties, String msg);

    void on3OnlineResult(boolean result, ThirdOnline online, String msg);

    /**
     * Two sub-result callbacks, each passing a flag, its own model and a message.
     */
    void onSubResult_itil(boolean result, SubItil subItil, String msg);
    void onSubResult_faultgraph(boolean result, FaultGraph faultGraph, String msg);

    void onTopappResult(boolean result, ArrayList<TopApp> topApps, String msg);

    void onSuggestappResult(boolean result, ArrayList<SuggestApp> suggest, String msg);

    void onPortalResult(ArrayList<Portal> portals, boolean isDefault);

    /**
     * Unlike IMainView, the entrance list callback also takes a refresh flag.
     */
    void onEntranceResult(boolean result, ArrayList<EntranceApp> list, boolean refresh);

    void onPortalRedResult(boolean result, String msg);
}
