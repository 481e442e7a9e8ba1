/*
 * Collects string keys shared between components for parameters, a reload flag, version values and
 * stored data. Like the fields in AppConfig, they are public static and not final, so they can be
 * reassigned at runtime.
 */
package com.solvodor.miniprog.config2;

/**
 * 常用字段 key 集合。
 */
public final class BridgeKeys {
    public static String miniAppParamKey = "MINI_APP_PARAM";
    public static String needReloadKey = "NEED_RELOAD";
    public static String sysVersionKey = "sysVersion";
    public static String bridgeSysVersionKey = "bridgeSysVersion";
    public static String storageContainersPrefix = "STORAGE_CONTAINERS_";
    public static String storageLocationKey = "STORAGE_LOCATION";
    public static String storageCitiesKey = "STORAGE_CITIES";
    public static String storageLocationPluginKey = "STORAGE_LOCATION_PLUGIN";
}
