/*
 * A plain bean filled through its setters and read through a few getters. updateMsg, app_version,
 * isstatic and forceupdate have setters but no getters, so they travel only with the object
 * itself, for example through the Java serialization that Serializable allows. Field defaults
 * stand until a setter runs.
 */
package org.apache.cordova.update.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What an update check found: an app version (type 1, its package app_apk_id) or resource
 * packages (type 2, zipInfos oldest first), with the server's notes on them; UpdateCheckCallback
 * fills it from the server's answer, and hasBaseVerson says whether the first is a whole package.
 */
public final class UpdateInfo implements Serializable {
    /**
     * False until set, so a fresh instance reports no update.
     */
    private boolean hasUpdate;
    private String updateMsg;
    private String app_version;
    private String app_apk_id;
    /**
     * 0 on a fresh instance, which is neither the app type 1 nor the package type 2.
     */
    private int type;
    private boolean isstatic;
    private boolean forceupdate;
    private String startpage;
    /**
     * False by default, so the first package reads as not whole until the callback sets it.
     */
    private boolean hasBaseVerson;
    /**
     * Null until setZipInfos is called, so a reader must check before iterating.
     */
    private List<ZipInfo> zipInfos;

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_apk_id() {
        return app_apk_id;
    }

    public void setApp_apk_id(String app_apk_id) {
        this.app_apk_id = app_apk_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsstatic(boolean isstatic) {
        this.isstatic = isstatic;
    }

    public void setForceupdate(boolean forceupdate) {
        this.forceupdate = forceupdate;
    }

    public String getStartpage() {
        return startpage;
    }

    public void setStartpage(String startpage) {
        this.startpage = startpage;
    }

    public boolean isHasBaseVerson() {
        return hasBaseVerson;
    }

    public void setHasBaseVerson(boolean hasBaseVerson) {
        this.hasBaseVerson = hasBaseVerson;
    }

    public List<ZipInfo> getZipInfos() {
        return zipInfos;
    }

    public void setZipInfos(List<ZipInfo> zipInfos) {
        this.zipInfos = zipInfos;
    }
}
