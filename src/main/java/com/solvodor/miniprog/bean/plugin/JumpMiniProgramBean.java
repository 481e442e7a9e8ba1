/*
 * Has getters only; the field names match the argument keys above, and a field whose key is absent
 * stays null.
 */
package com.solvodor.miniprog.bean.plugin;

/**
 * The arguments of the system plug-in's jumpMiniprog, as a page passes them:
 * {"appID": ..., "appType": ..., "starPage": ...}.
 */
public class JumpMiniProgramBean {
    private String appID;
    private String appType;
    private String starPage;

    public String getAppID() {
        return appID;
    }

    public String getAppType() {
        return appType;
    }

    public String getStarPage() {
        return starPage;
    }
}
