/*
 * Implementations report the check's outcome to the callback. downloadUpdate then takes the
 * UpdateInfo that outcome carried, so a check must come before a download.
 */
package com.solvodor.miniprog.framework.bridge.update.controller;

import android.app.Activity;

import org.apache.cordova.update.ResourceUpdateCallback;
import org.apache.cordova.update.entity.UpdateInfo;

/**
 * Checks the portal server for a newer app (serverCheck) or newer resource packages, and
 * downloads what the check found.
 */
public interface ResourceUpdateController {
    void checkUpdate(Activity activity, boolean serverCheck, boolean localFirst, String accountId, ResourceUpdateCallback callback);

    void downloadUpdate(UpdateInfo updateInfo);
}
