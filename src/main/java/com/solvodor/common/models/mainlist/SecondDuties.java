/*
 * Groups a list of SecondNowDuty entries with lightAppId, is_grant and org.
 */
package com.solvodor.common.models.mainlist;

import java.util.ArrayList;

public class SecondDuties {
    public String lightAppId;
    public String is_grant;
    public ArrayList<SecondNowDuty> duties;
    public String org;
}
