/*
 * Process-wide registry that maps each app ID to its ResourceUpdateManager. Removing entries, one
 * or all, first calls each manager's onDestroy, which shuts down its executor.
 */
package org.apache.cordova.update;

import java.util.HashMap;
import java.util.Map;

public class ResourceDownloadManager {

    private static ResourceDownloadManager instance = null;

    private Map<String, ResourceUpdateManager> managers = new HashMap<String, ResourceUpdateManager>();

    private ResourceDownloadManager() {

    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new ResourceDownloadManager();
        }
    }

    /**
     * Creates the single instance on first use. The synchronized creator re-checks for null, so
     * concurrent first callers still end up with one instance.
     */
    public static final ResourceDownloadManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * 添加应用ID与相应的下载管理类
     */
    public void addResourceUpdateManager(String appId, ResourceUpdateManager manager) {
        // A second manager for the same ID replaces the first without calling its onDestroy.
        managers.put(appId, manager);
    }

    /**
     * 根据应用ID删除相应应用的下载管理类
     */
    public void removeResourceUpdateManager(String appId) {
        // An unknown ID leaves the map unchanged.
        if (managers.get(appId) != null) {
            managers.get(appId).onDestroy();
        }
        managers.remove(appId);
    }


    public void removeAllResourceUpdateManager() {
        for (String appId : managers.keySet()) {
            if (managers.get(appId) != null) {
                managers.get(appId).onDestroy();
            }
        }
        managers.clear();
    }

    /**
     * 根据应用ID获取下载管理类
     */
    public ResourceUpdateManager getResourceUpdateManager(String appId) {
        return managers.get(appId);
    }
}
