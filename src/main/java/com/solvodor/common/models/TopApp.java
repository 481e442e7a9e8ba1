/*
 * Describes a top-level app entry with its id, type name, icon, name, URL and URL type. It also
 * holds a list of ToolApp entries, each with its own ids, types, update time, name, description
 * and URL. All fields are public and all values are strings, with no logic attached.
 */
package com.solvodor.common.models;

import java.util.ArrayList;

public class TopApp {

    public String lightAppId;
    public String appTypeName;
    public String fixedIcon;
    public String lightAppName;
    public String url;
    public String urlType;
   public ArrayList<ToolApp> apps;

    public static class ToolApp{
        public String appBeloneType;
        public String appId;
        public String appType;
        public String appTypeName;
        public String updateTime;
        public String lightAppName;
        public String lightAppDesc;
        public String urlType;
        public String url;
        public String lightAppId;
    }

}
