package org.apache.cordova.update.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What a resource update check found (UpdateCheckCallback fills it from the server's answer):
 * the packages to download in version order, and whether the first is a whole base package.
 */
public final class UpdateInfo implements Serializable {
    private boolean isstatic;
    private boolean forceupdate;
    private String startpage;
    private boolean hasBaseVerson;
    private String updateMsg;
    private boolean hasUpdate;
    private int type;
    private List<ZipInfo> zipInfos;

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

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ZipInfo> getZipInfos() {
        return zipInfos;
    }

    public void setZipInfos(List<ZipInfo> zipInfos) {
        this.zipInfos = zipInfos;
    }
}
