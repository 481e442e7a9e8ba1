/*
 * Holds one mini-program's descriptive and launch data as a plain mutable record: identity and
 * display fields, version strings, target location fields, a collection flag, and lists of tags
 * and categories. Each field is read and written only through its paired getter and setter. There
 * is no validation, no default and no derived value, so any field may be null until it is set,
 * except collection, which starts false. The class is Serializable, so instances can be written
 * out as a whole object.
 */
package com.solvodor.miniprog.bean;

import java.io.Serializable;
import java.util.List;

public class AppBean implements Serializable {

    private String appId;
    /**
     * isPublic, isBank and isCcb are flags kept as strings rather than booleans, so callers
     * compare text values, and null can stand for "not set", which a primitive boolean could not
     * express.
     */
    private String isPublic;
    private String startPage;
    private String appType;
    private String appLogo;
    private String appName;
    private String isBank;
    private String appDescription;
    private String isCcb;
    private String firstUrl;
    /**
     * systemVersion and systemNewVersion are both free-form strings; nothing here compares or
     * orders them, so any version check is left to callers.
     */
    private String systemVersion;
    private String systemNewVersion;
    /**
     * Unlike the string flags, collection is a primitive boolean that defaults to false and can
     * never be null.
     */
    private boolean collection;
    private String whiteKey;
    private String targetDirectory;
    private String targetFile;
    private String cliAlias;
    /**
     * distance is text rather than a number, so callers must parse it before sorting by it or
     * doing arithmetic with it.
     */
    private String distance;
    private String address;
    /**
     * The list setters keep the caller's list reference and the getters return that same
     * reference, so a change made through either side is seen by the bean and by everyone holding
     * the list; both lists stay null until set.
     */
    private List<TagBean> appTags;
    private List<CategoryBean> appCategories;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIsBank() {
        return isBank;
    }

    public void setIsBank(String isBank) {
        this.isBank = isBank;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getIsCcb() {
        return isCcb;
    }

    public void setIsCcb(String isCcb) {
        this.isCcb = isCcb;
    }

    public String getFirstUrl() {
        return firstUrl;
    }

    public void setFirstUrl(String firstUrl) {
        this.firstUrl = firstUrl;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getSystemNewVersion() {
        return systemNewVersion;
    }

    public void setSystemNewVersion(String systemNewVersion) {
        this.systemNewVersion = systemNewVersion;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public String getWhiteKey() {
        return whiteKey;
    }

    public void setWhiteKey(String whiteKey) {
        this.whiteKey = whiteKey;
    }

    public String getTargetDirectory() {
        return targetDirectory;
    }

    public void setTargetDirectory(String targetDirectory) {
        this.targetDirectory = targetDirectory;
    }

    public String getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(String targetFile) {
        this.targetFile = targetFile;
    }

    public String getCliAlias() {
        return cliAlias;
    }

    public void setCliAlias(String cliAlias) {
        this.cliAlias = cliAlias;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<TagBean> getAppTags() {
        return appTags;
    }

    public void setAppTags(List<TagBean> appTags) {
        this.appTags = appTags;
    }

    public List<CategoryBean> getAppCategories() {
        return appCategories;
    }

    public void setAppCategories(List<CategoryBean> appCategories) {
        this.appCategories = appCategories;
    }

}
