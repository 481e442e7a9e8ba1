/*
 * Clears cached light-app data on a background thread and reports the result to the ISettingView
 * view. cheanCache() queues the work on the presenter's own executor: DBManager's deleteLightApp
 * runs first, then the files under the html5/unzip folder are removed. copyFiles() recursively
 * copies a path from the app's bundled assets to a file-system path.
 */
package com.solvodor.portal.presenter;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.portal.view.iview.ISettingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SettingPresenter extends BasePresenter<ISettingView> {
    private static final String TAG = "SettingPresenter";

    /**
     * The executor is single-threaded and made once per presenter, so queued cache clears run one
     * after another in call order.
     */
    private ScheduledExecutorService zipExecutor;

    public SettingPresenter() {
        this.zipExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    public synchronized void cheanCache() {
        if(null == mActivity || null == mView) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        // With zero delay, the task runs as soon as the executor's thread is free. The activity's
        // folders are looked up inside the task on that thread.
        zipExecutor.schedule(()->{
            DBManager.getInstance().deleteLightApp();
            String rootDir = mActivity.getDir("html5", Context.MODE_PRIVATE).toString() + "/";
            String unZipDir = rootDir + "unzip";
            deleteDir(unZipDir);
        }, 0, TimeUnit.SECONDS);
        // The view hears true as soon as the task is queued, before any database or file deletion
        // has run.
        mView.onCacheResult(true);
    }

    private void deleteDir(String dirPath) {
        File dir = new File(dirPath);
        deleteDirWihtFile(dir);
    }

    /**
     * Every file is deleted at each level and subfolders are recursed into, while the folders
     * themselves are kept. A null, missing or non-folder path does nothing.
     */
    private void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile()) //删除所有文件
                file.delete();
            else if (file.isDirectory()) //递规的方式删除文件夹
                deleteDirWihtFile(file);
        }
    }

    /**
     * 递归遍历文件目录并复制
     *
     * @param inPath 输入文件路径
     * @param outPath 输出文件路径
     */
    private boolean copyFiles(String inPath, String outPath) {
        AssetManager assetManager = mActivity.getAssets();
        String[] fileNames;
        try { // 获取所有文件名
            // An empty asset folder also lists no names, so it takes the file branch. An empty
            // inPath stands for the asset root.
            fileNames = assetManager.list(inPath);
        } catch (IOException e) {
            NTLog.e(TAG, e.getLocalizedMessage());
            return false;
        }

        // 文件名列表长度大于 0 说明 inpath 是一个文件夹
        if (fileNames.length > 0) {
            // 创建输出文件夹
            File file = new File(outPath);
            // A plain file already at outPath is deleted so that mkdirs can create a folder there.
            // If mkdirs fails, the copy stops and returns false.
            if (file.isFile()) {
                // 删除之前的文件
                if (!file.delete())
                    Log.e(TAG, "delete() FAIL:" + file.getAbsolutePath());
            }
            if (!file.exists()) {
                // 创建输出文件夹
                if (!file.mkdirs()) {
                    Log.e(TAG, "mkdirs() FAIL:" + file.getAbsolutePath());
                    return false;
                }
            }
            for (String fileName : fileNames) {
                // 迭代
                String subInDir = "";
                // Example: inPath "" and fileName "www" give "www", then "www/index.html" one
                // level down.
                if (!inPath.equals(""))
                    subInDir = inPath + File.separator;
                subInDir += fileName;

                String subOutDir = outPath + File.separator;
                subOutDir += fileName;

                // Child results are ignored, so the folder branch returns true whatever they
                // return.
                copyFiles(subInDir, subOutDir);
            }
            NTLog.i(TAG, "copyFiles() inPath:" + inPath + ", outPath:" + outPath);
            return true;
        } else { // 文件名列表长度等于 0 说明 inPath 是一个文件
            try {
                File file = new File(outPath);
                // An existing output file is deleted and recreated, so the copy always replaces
                // earlier content.
                if (file.exists() && !file.delete())
                    Log.e(TAG, "delete() FAIL:" + file.getAbsolutePath());
                if (!file.createNewFile())
                    Log.e(TAG, "createNewFile() FAIL:" + file.getAbsolutePath());

                // 输出流
                FileOutputStream fos = new FileOutputStream(file);
                // 输入流
                InputStream in;
                in = assetManager.open(inPath);
                // 分配字节
                byte[] tmp = new byte[1024];
                // Bytes move in 1024-byte chunks until read reports the end of the asset.
                int len;
                // 开始复制
                while ((len = in.read(tmp)) > 0)
                    fos.write(tmp, 0, len);

                // 刷新输出流
                fos.flush();
                // 关闭输入流
                in.close();
                // 关闭输出流
                fos.close();

                NTLog.i(TAG, "copyFiles() inPath:" + inPath + ", outPath:" + outPath);
                return true;
            } catch (Exception e) {
                // Any failure while opening, reading or writing logs the message and returns
                // false.
                NTLog.e(TAG, e.getLocalizedMessage());
                return false;
            }
        }
    }
}
