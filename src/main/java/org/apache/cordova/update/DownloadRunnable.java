/*
 * Executor task that hands one UpdateInfo to the manager's controller for download, on the
 * executor's thread rather than the caller's.
 */
package org.apache.cordova.update;

import org.apache.cordova.update.entity.UpdateInfo;

final class DownloadRunnable implements Runnable {
  final ResourceUpdateManager manager;

  final UpdateInfo info;

  DownloadRunnable(ResourceUpdateManager manager, UpdateInfo info) {
    this.manager = manager;
    this.info = info;
  }

  @Override
  public final void run() {
    manager.controller.download(info);
  }
}
