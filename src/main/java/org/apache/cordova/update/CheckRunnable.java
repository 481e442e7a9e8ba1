/*
 * Executor task that runs one update check on the manager's controller. The controller is read
 * when the task runs, and results come back through the callback.
 */
package org.apache.cordova.update;

import android.app.Activity;

final class CheckRunnable implements Runnable {
  final ResourceUpdateManager manager;

  final Activity activity;

  final String appId;

  final ResourceUpdateCallback callback;

  CheckRunnable(ResourceUpdateManager manager, Activity activity, String appId, ResourceUpdateCallback callback) {
    this.manager = manager;
    this.activity = activity;
    this.appId = appId;
    this.callback = callback;
  }

  @Override
  public final void run() {
    manager.controller.check(activity, appId, callback);
  }
}
