/*
 * Describes one app entry: catalog data such as ids, name, description, size, version, storage
 * path, icon and entry name, plus per-device state kept as ints for download progress and for the
 * installed, desktop and update flags. Type, desktop weight, desktop membership, message count and
 * update time are inherited from BaseApp, whose protected desktopWeight the seven-argument
 * constructor writes directly. Identity rests on app_id alone: equals and hashCode read only that
 * field. Every other value can change without affecting where an instance sits in a hash-based
 * collection.
 */
package com.solvodor.common.models;

public class AppInfo extends BaseApp {

    private String app_id;
    private String bundleid;
    private String app_name;
    private String app_desc;
    /**
     * Size is kept as the string received, so callers must parse it before doing any arithmetic or
     * comparison by magnitude.
     */
    private String app_size;

    private String app_apk_id;
    private String app_version;
    private String version_desc;
    private String app_path;
    private String app_icon;
    /**
     * Plain counter with no bounds checks; the setter accepts negative values as well.
     */
    private int install_num;

    private String start_param;
    private String app_enter_name;

    private String app_author;

    // 业务系统类型
    private int app_belone_type;

    // 下载安装过程中的状态值
    private int inDownloadInstalledOrNot;

    // 下载安装过程中，下载的数量
    private int downloadInstalledsize;

    // 下载安装过程中，下载的总量
    private int downloadtotalsize;

    // 该app，是否安装
    private int isInstalled;
    // 该app，是否桌面显示
    private int isDesktop;
    // 该app，是否有更新
    private int hasUpdate;

    /**
     * Leaves every String null and every int 0, with inDesktop false from BaseApp, until setters
     * run.
     */
    public AppInfo() {
    }

    /**
     * Sets only these seven values; description, size, version, path and all the download and flag
     * ints keep their defaults (null or 0) until set separately. desktopWeight is the protected
     * field inherited from BaseApp.
     */
    public AppInfo(String app_id, String appName, String bundleid,
                   String app_apk_id, String app_icon,
                   String app_enter_name, int desktopWeight) {
        this.app_id = app_id;
        this.app_name = appName;
        this.bundleid = bundleid;
        this.app_apk_id = app_apk_id;
        this.app_icon = app_icon;
        this.app_enter_name = app_enter_name;
        this.desktopWeight = desktopWeight;
    }

    public String getApp_id() {
        return app_id;
    }

    /**
     * app_id drives equals and hashCode, so changing it on an instance already stored in a HashSet
     * or used as a HashMap key leaves that entry unreachable by lookup.
     */
    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public void setApp_desc(String app_desc) {
        this.app_desc = app_desc;
    }

    public String getApp_size() {
        return app_size;
    }

    public void setApp_size(String app_size) {
        this.app_size = app_size;
    }

    public String getApp_apk_id() {
        return app_apk_id;
    }

    public void setApp_apk_id(String app_apk_id) {
        this.app_apk_id = app_apk_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getVersion_desc() {
        return version_desc;
    }

    public void setVersion_desc(String version_desc) {
        this.version_desc = version_desc;
    }

    public String getApp_path() {
        return app_path;
    }

    public void setApp_path(String app_path) {
        this.app_path = app_path;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public int getInstall_num() {
        return install_num;
    }

    public void setInstall_num(int install_num) {
        this.install_num = install_num;
    }

    public String getStart_param() {
        return start_param;
    }

    public void setStart_param(String start_param) {
        this.start_param = start_param;
    }

    public String getApp_enter_name() {
        return app_enter_name;
    }

    public void setApp_enter_name(String app_enter_name) {
        this.app_enter_name = app_enter_name;
    }

    public String getApp_author() {
        return app_author;
    }

    public void setApp_author(String app_author) {
        this.app_author = app_author;
    }

    public int getApp_belone_type() {
        return app_belone_type;
    }

    public void setApp_belone_type(int app_belone_type) {
        this.app_belone_type = app_belone_type;
    }

    public int getInDownloadInstalledOrNot() {
        return inDownloadInstalledOrNot;
    }

    public void setInDownloadInstalledOrNot(int inDownloadInstalledOrNot) {
        this.inDownloadInstalledOrNot = inDownloadInstalledOrNot;
    }

    public int getDownloadInstalledsize() {
        return downloadInstalledsize;
    }

    public void setDownloadInstalledsize(int downloadInstalledsize) {
        this.downloadInstalledsize = downloadInstalledsize;
    }

    public int getDownloadtotalsize() {
        return downloadtotalsize;
    }

    public void setDownloadtotalsize(int downloadtotalsize) {
        this.downloadtotalsize = downloadtotalsize;
    }

    public int getIsInstalled() {
        return isInstalled;
    }

    public void setIsInstalled(int isInstalled) {
        this.isInstalled = isInstalled;
    }

    public int getIsDesktop() {
        return isDesktop;
    }

    public void setIsDesktop(int isDesktop) {
        this.isDesktop = isDesktop;
    }

    public int getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(int hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    @Override
    public boolean equals(Object o) {
        // Only app_id is compared. A catalog copy and an installed copy of the same app with
        // different versions or flags are therefore equal.
        if(o instanceof AppInfo){
            AppInfo other = (AppInfo) o;
            String otherId = other.getApp_id();
            // A null app_id only matches another null app_id. hashCode is
            // overridden to match.
            return otherId != null ? otherId.equals(getApp_id()) : getApp_id() == null;
        }
        // Reached for null or any non-AppInfo argument; Object identity then gives false, since
        // such an argument can never be this instance.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: equal ids give equal hashes, and every entry with a null id
        // hashes to 0, so they all share one bucket.
        return app_id == null ? 0 : app_id.hashCode();
    }
}
