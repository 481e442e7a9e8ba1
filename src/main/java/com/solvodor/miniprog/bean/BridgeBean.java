/*
 * Read-only holder of a nested data object whose one field is the bridge version; there are no
 * setters, so both fields stay null unless set by field access.
 */
package com.solvodor.miniprog.bean;

/**
 * The msv004 answer: the current version of the bridge package (cordova.js).
 */
public class BridgeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String bridge_sys_version;

        public String getBridge_sys_version() {
            return bridge_sys_version;
        }
    }
}
