/*
 * Per-app entry point for updates. check and download each queue a task on one single-thread
 * executor, so tasks run one at a time in submission order, off the caller's thread, and share one
 * lazily created controller.
 */
package org.apache.cordova.update;

import android.app.Activity;

import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.LightApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.update.controller.ResourceUpdateController;
import org.apache.cordova.update.controller2.ResourceUpdateControllerImpl;
import org.apache.cordova.update.entity.UpdateInfo;

public class ResourceUpdateManager {

    /**
     * Null until the first check or download, so setCallback before then does nothing.
     */
    ResourceUpdateController controller;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 检查是否有更新包
     */
    public synchronized void check(Activity activity, String appId, ResourceUpdateCallback callback) {
        if (controller == null) {
            controller = new ResourceUpdateControllerImpl();
        }
        executor.execute(new CheckRunnable(this, activity, appId, callback));
    }

    public synchronized void download(UpdateInfo state) {
        if (controller == null) {
            controller = new ResourceUpdateControllerImpl();
        }
        executor.execute(new DownloadRunnable(this, state));
    }

    public void setCallback(ResourceUpdateCallback callback) {
        if (controller != null) {
            controller.setCallback(callback);
        }
    }

    /**
     * 根据应用ID查询相应应用首页
     *
     * @param appId LightApp ID
     * @return 相应应用首页
     */
    public String getFirstPageName(String appId) {
        // Returns the stored LightApp's index page, or null when no record has this ID.
        LightApp lightApp = DBManager.getInstance().searchLightAppById(appId);
        if (lightApp != null) {
            return lightApp.getIndex_page();
        }
        return null;
    }

    public void onDestroy() {
        // Interrupts the running task and drops queued ones; after this the executor rejects any
        // further check or download on this manager.
        executor.shutdownNow();
    }
}
