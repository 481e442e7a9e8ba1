package com.solvodor.common.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.solvodor.common.network.download.AppInfoBuilder;
import com.solvodor.common.network.download.DownloadManager;
import com.solvodor.common.network.download.DownloadTask;
import com.solvodor.common.network.download.DownloadTaskListener;
import com.solvodor.common.utils.eventbus.DownloadProgressEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 下载新版本: downloads the package of this app that the version check offered (the extra
 * "app_apk_id"), posting its progress as DownloadProgressEvents tagged with this class (progress
 * out of max 100, equal when done; downloadError on failure), and opens the downloaded package
 * for installation.
 */
public class DownloadUpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String apkId = intent == null ? null : intent.getStringExtra("app_apk_id");
        if (apkId == null) {
            post(0, true);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        DownloadTask task = new AppInfoBuilder(getPackageName(), apkId).build();
        task.setContext(getApplicationContext());
        task.addListener(this, new DownloadTaskListener() {
            @Override
            public void onDownloading(DownloadTask task, long completedSize, long totalSize, String percent) {
                post(Math.min(Integer.parseInt(percent), 99), false);
            }

            @Override
            public void onDownloadSuccess(DownloadTask task, File path) {
                post(100, false);
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(FileProvider.getUriForFile(DownloadUpdateService.this, getPackageName() + ".documents", path), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                stopSelf(startId);
            }

            @Override
            public void onError(DownloadTask task, int error) {
                post(0, true);
                stopSelf(startId);
            }

            @Override
            public void onPause(DownloadTask task, long completedSize, long totalSize, String percent) {
            }

            @Override
            public void onCancel(DownloadTask task) {
                post(0, true);
                stopSelf(startId);
            }
        });
        DownloadManager.getInstance().addDownloadTask(task);
        return START_NOT_STICKY;
    }

    private static void post(int progress, boolean error) {
        DownloadProgressEvent event = new DownloadProgressEvent();
        event.tag = DownloadUpdateService.class;
        event.max = 100;
        event.progress = progress;
        event.downloadError = error;
        EventBus.getDefault().post(event);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
