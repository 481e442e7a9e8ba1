package com.solvodor.common.models.mainlist;

/**
 * Public string fields for organization and person counts, location, appId, is_grant.
 */
public class ThirdOnline {
    public String is_grant;
    public String appId;
    public String orginazationCount;
    public String personCount;
    public String location;
}
