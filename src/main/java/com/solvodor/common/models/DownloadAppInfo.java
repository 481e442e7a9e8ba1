/*
 * Holds one download record: the app id, bundle id, version, the downloaded and total sizes and a
 * status. It is filled through its setters and has no getters.
 */
package com.solvodor.common.models;

/**
 * 下载应用信息: one row of the downloadapp table.
 */
public class DownloadAppInfo {
    private String appid;
    private String bundleid;
    private String appversion;
    private int downloadsize;
    private int totalsize;
    private int downloadstatus;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setDownloadsize(int downloadsize) {
        this.downloadsize = downloadsize;
    }

    public void setTotalsize(int totalsize) {
        this.totalsize = totalsize;
    }

    public void setDownloadstatus(int downloadstatus) {
        this.downloadstatus = downloadstatus;
    }
}
