package com.solvodor.common.models.mainlist;

import java.util.ArrayList;

/**
 * Groups a list of FirstToday entries with two flag strings.
 */
public class FirstTodayEvent {
    public ArrayList<FirstToday> todays;
    public String is_grant;
    public String is_ZONG_HANG;
}
