/*
 * Callbacks through which a DownloadTask reports progress, success with the saved file, error
 * codes, pauses and cancellation; DownloadTask invokes them on the main thread.
 */
package com.solvodor.common.network.download;

import java.io.File;

public interface DownloadTaskListener {
    void onDownloading(DownloadTask task, long completedSize, long totalSize, String percent);

    void onDownloadSuccess(DownloadTask task, File path);

    void onError(DownloadTask task, int error);

    void onPause(DownloadTask task, long completedSize, long totalSize, String percent);

    void onCancel(DownloadTask task);
}
