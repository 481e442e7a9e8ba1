/*
 * Records one recently opened mini-program as a flat Serializable set of fields, each reachable
 * only through its getter and setter with no logic between them. Its fields parallel
 * MiniBean.DataBean, though the name, logo and public flag are called appname, applogo and ispub
 * instead of appnm, logo and is_public.
 */
package com.solvodor.miniprog.bean;

import java.io.Serializable;

public class RecentBean implements Serializable {

    private String appdesc;
    private String appid;
    private String appname;
    private String applogo;
    private String ispub;
    private String sys_version;
    /**
     * isbank is a primitive int, so an unset value reads as 0 rather than null.
     */
    private int isbank;
    private String firsturl;

    public String getFirsturl() {
        return firsturl;
    }

    public void setFirsturl(String firsturl) {
        this.firsturl = firsturl;
    }

    public String getAppdesc() {
        return appdesc;
    }

    public void setAppdesc(String appdesc) {
        this.appdesc = appdesc;
    }

    public int getIsbank() {
        return isbank;
    }

    public void setIsbank(int isbank) {
        this.isbank = isbank;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getApplogo() {
        return applogo;
    }

    public void setApplogo(String applogo) {
        this.applogo = applogo;
    }

    public String getIspub() {
        return ispub;
    }

    public void setIspub(String ispub) {
        this.ispub = ispub;
    }

    public String getSys_version() {
        return sys_version;
    }

    public void setSys_version(String sys_version) {
        this.sys_version = sys_version;
    }
}
