package com.solvodor.common.models.mainlist2022;

/**
 * The same fields as ThirdOnline, plus where.
 */
public class SubOnline {
    public String is_grant;
    public String appId;
    public String orginazationCount;
    public String personCount;
    public String location;
    public String where;
}
