/*
 * Describes one light app on top of the fields inherited from BaseApp: id, name, description,
 * icon, author, category, package version, start page and launch URL. The full constructor also
 * fills the inherited app_type and desktopWeight. setUrl_type keeps the link type at 1 or 2 by
 * replacing any other value with 1. The constructor, however, assigns url_type as given. Identity
 * rests on light_app_id alone, and hashCode and equals agree on it.
 */
package com.solvodor.common.models;

/**
 * 服务信息
 */

public class LightApp extends BaseApp {
    private String light_app_id; //轻应用id
    private String light_app_name; //轻应用名称
    private String light_app_desc; //轻应用描述
    private String light_app_icon; //轻应用图标
    private String app_author; //轻应用作者
    private String app_belone_type; //轻应用类型
    private String zip_version; //轻应用压缩包版本号
    private String index_page; //轻应用首页面
    private String url;
    /**
     * Stays 1 when the no-argument constructor is used and no setter runs.
     */
    private int url_type = 1;//链接类型 1-浏览器开启，2-app开启

    public LightApp() {}

    /**
     * url_type goes straight to the field without the 1-or-2 check in setUrl_type, so a value like
     * 5 passed here is kept.
     */
    public LightApp(String light_app_id, String light_app_name, String light_app_desc, String light_app_icon, String app_author, int app_type, String app_belone_type, String zip_version, String index_page, int desktopWeight, int url_type, String url) {
        this.light_app_id = light_app_id;
        this.light_app_name = light_app_name;
        this.light_app_desc = light_app_desc;
        this.light_app_icon = light_app_icon;
        this.app_author = app_author;
        this.app_type = app_type;
        this.app_belone_type = app_belone_type;
        this.zip_version = zip_version;
        this.index_page = index_page;
        this.desktopWeight = desktopWeight;
        this.url_type = url_type;
        this.url = url;
    }

    public String getLight_app_id() {
        return light_app_id;
    }

    public void setLight_app_id(String light_app_id) {
        this.light_app_id = light_app_id;
    }

    public String getLight_app_name() {
        return light_app_name;
    }

    public void setLight_app_name(String light_app_name) {
        this.light_app_name = light_app_name;
    }

    public String getLight_app_desc() {
        return light_app_desc;
    }

    public void setLight_app_desc(String light_app_desc) {
        this.light_app_desc = light_app_desc;
    }

    public String getLight_app_icon() {
        return light_app_icon;
    }

    public void setLight_app_icon(String light_app_icon) {
        this.light_app_icon = light_app_icon;
    }

    public String getApp_author() {
        return app_author;
    }

    public void setApp_author(String app_author) {
        this.app_author = app_author;
    }

    public String getApp_belone_type() {
        return app_belone_type;
    }

    public void setApp_belone_type(String app_belone_type) {
        this.app_belone_type = app_belone_type;
    }

    public String getZip_version() {
        return zip_version;
    }

    public void setZip_version(String zip_version) {
        this.zip_version = zip_version;
    }

    public String getIndex_page() {
        return index_page;
    }

    public void setIndex_page(String index_page) {
        this.index_page = index_page;
    }

    public int getUrl_type() {
        return url_type;
    }

    /**
     * Example: setUrl_type(2) stores 2, while setUrl_type(0) or setUrl_type(7) stores 1.
     */
    public void setUrl_type(int url_type) {
        if (url_type == 1 || url_type == 2){
            this.url_type = url_type;
        }else {
            this.url_type=1;
        }
    }
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Two LightApps are equal when their ids are equal. Null ids are equal only to each other.
     * hashCode is overridden to match.
     */
    @Override
    public int hashCode() {
        // Because only the id is hashed, two apps with the same id but different names share a
        // hash bucket and collapse into one entry in a HashSet or as a HashMap key.
        return light_app_id == null ? 0 : light_app_id.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof  LightApp){
            String otherId = ((LightApp) other).getLight_app_id();
            return light_app_id == null ? otherId == null : light_app_id.equals(otherId);
        }else {
            // Any other type is passed to BaseApp's equals, so comparing with a plain BaseApp
            // follows that class's rule.
            return super.equals(other);
        }
    }
}
