/*
 * Describes a suggested app with two identifiers, a name, a description, an author, type codes
 * with a display name, an update time, a URL type and a URL. Every field is private and reached
 * through a matching getter and setter, with no logic in between. Unlike SubItil, no accessor here
 * adds a host prefix, so url is returned exactly as it was set.
 */
package com.solvodor.common.models.mainlist2022;

public class SuggestApp {
    private String lightAppId;
    private String lightAppName;
    /**
     * Stored apart from lightAppId; neither value is derived from the other.
     */
    private String appId;
    private String lightAppDesc;
    private String appAuthor;
    private String appType;
    private String appBeloneType;
    private String update_time;
    private String appTypeName;
    /**
     * Independent of url; setting one never changes the other.
     */
    private String urlType;
    private String url;

    public String getLightAppId() {
        return lightAppId;
    }

    public void setLightAppId(String lightAppId) {
        this.lightAppId = lightAppId;
    }

    public String getLightAppName() {
        return lightAppName;
    }

    public void setLightAppName(String lightAppName) {
        this.lightAppName = lightAppName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLightAppDesc() {
        return lightAppDesc;
    }

    public void setLightAppDesc(String lightAppDesc) {
        this.lightAppDesc = lightAppDesc;
    }

    public String getAppAuthor() {
        return appAuthor;
    }

    public void setAppAuthor(String appAuthor) {
        this.appAuthor = appAuthor;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppBeloneType() {
        return appBeloneType;
    }

    public void setAppBeloneType(String appBeloneType) {
        this.appBeloneType = appBeloneType;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
