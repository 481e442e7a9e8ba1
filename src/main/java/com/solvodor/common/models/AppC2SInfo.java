/*
 * Plain mutable holder for four app values sent with a request: a name, a bundle id, a version
 * string and an int system flag. They are filled either all at once by the four-argument
 * constructor or one by one through setters after the empty constructor.
 */
package com.solvodor.common.models;

/**
 * app的请求模型
 */

public class AppC2SInfo {


    private  String appnm;
    private  String bundleid;
    private  String appversion;
    private  int flag_system;

    /**
     * Stores each argument as given with no checks, so a null string stays null and any int is
     * accepted as the flag.
     */
    public AppC2SInfo(String appnm, String bundleid, String appversion, int flag_system) {
        this.appnm = appnm;
        this.bundleid = bundleid;
        this.appversion = appversion;
        this.flag_system = flag_system;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public AppC2SInfo() {

    }

    public String getAppnm() {
        return appnm;
    }

    public void setAppnm(String appnm) {
        this.appnm = appnm;
    }

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public int getFlag_system() {
        return flag_system;
    }

    public void setFlag_system(int flag_system) {
        this.flag_system = flag_system;
    }
}
