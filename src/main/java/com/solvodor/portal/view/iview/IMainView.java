/*
 * Main screen callbacks for banner, app and portal results, plus five numbered sections for today,
 * duties, online, core day and deal. Each section is delivered with a success flag, its own model
 * and a message.
 */
package com.solvodor.portal.view.iview;

import com.solvodor.common.models.EntranceApp;
import com.solvodor.common.models.Portal;
import com.solvodor.common.models.mainlist.FifthDeal;
import com.solvodor.common.models.mainlist.FirstTodayEvent;
import com.solvodor.common.models.mainlist.FourthCore;
import com.solvodor.common.models.mainlist.SecondDuties;
import com.solvodor.common.models.mainlist.ThirdOnline;

import java.util.ArrayList;

public interface IMainView extends IBaseView {

    void onBannerResult(Object object);

    void onAppResult(boolean result);

    void on1TodayResult(boolean result, FirstTodayEvent today, String msg);

    void on2DutyResult(boolean result, SecondDuties duties, String msg);

    void on3OnlineResult(boolean result, ThirdOnline online, String msg);

    void on4CoredayResult(boolean result, FourthCore core, String msg);

    void on5DealResult(boolean result, FifthDeal deal, String msg);

    /**
     * Portals arrive with an isDefault flag in place of a success flag and a message.
     */
    void onPortalResult(ArrayList<Portal> portals, boolean isDefault);
    /**
     * Entrance apps come as a success flag plus a list, with no message.
     */
    void onEntranceResult(boolean result, ArrayList<EntranceApp> list);

    void onPortalRedResult(boolean result, String msg);
}
