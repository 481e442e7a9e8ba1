package com.solvodor.common.models.mainlist2022;

import java.util.ArrayList;

/**
 * Same shape as SecondDuties, but the list holds DutyNow entries.
 */
public class Duties {
    public String lightAppId;
    public String is_grant;
    public ArrayList<DutyNow> duties;
    public String org;
}
