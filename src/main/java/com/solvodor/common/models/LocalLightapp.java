/*
 * Holds a local light app in public fields; the start page defaults to www/index.html.
 */
package com.solvodor.common.models;

/**
 * 技能javaBean类
 */

public class LocalLightapp {
    public String lightAppId;
    public String lightappName;
    public String zip_version;
    public String index_page = "www/index.html"; //轻应用首页面
}
