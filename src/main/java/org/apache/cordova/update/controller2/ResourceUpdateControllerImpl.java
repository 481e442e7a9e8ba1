/*
 * Checks for and installs resource packages, either for the host application or for a stored
 * LightApp, telling the two apart by comparing the app ID with the package name. check saves the
 * activity, app ID and callback in fields that download later reads, so check must run first on
 * the same instance. Every finishing path, success or failure, removes this app's manager from
 * ResourceDownloadManager before notifying the callback.
 */
package org.apache.cordova.update.controller2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solvodor.common.config.Config;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.LightApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Response;

import org.apache.cordova.update.ResourceDownloadManager;
import org.apache.cordova.update.ResourceUpdateCallback;
import org.apache.cordova.update.controller.ResourceUpdateController;
import org.apache.cordova.update.entity.UpdateInfo;
import org.apache.cordova.update.entity.ZipInfo;
import org.apache.cordova.update.utils.NTOkHttpClient;
import org.apache.cordova.update.utils.ZipUtils;

/**
 * 资源包更新控制类，用于进行资源包更新所需的检查、下载等方法逻辑封装
 */
public final class ResourceUpdateControllerImpl implements ResourceUpdateController {

    /* 上下文 */
    Activity activity;

    /* 应用ID */
    String appId;

    /* 更新对象回调 */
    ResourceUpdateCallback callback;

    /**
     * Posts a JSON request whose reply is handled asynchronously by UpdateCheckCallback, which
     * receives this controller. The host app sends its package name and the self_zip_version
     * preference; a LightApp sends its ID and stored zip version.
     */
    @Override
    public final void check(Activity activity, String appId, ResourceUpdateCallback callback) {
        this.activity = activity;
        this.appId = appId;
        this.callback = callback;
        try {
            String address = null;
            String content = null;
            SharedPreferences info = this.activity.getSharedPreferences("common", Context.MODE_PRIVATE);
            String zipVersion = info.getString("self_zip_version", "");
            // The host app is recognised when the app ID equals the package name; any other ID has
            // to match a stored LightApp.
            if (this.activity.getApplicationContext().getPackageName().equals(this.appId)) {
                address = Config.ADDRESSES[0] + "app018";
                content = "{\"bundleid\":\"" + this.activity.getPackageName() + "\", \"zip_version\":\"" + zipVersion + "\", \"platform\":\"Android\"}";
            } else {
                LightApp lightApp = DBManager.getInstance().searchLightAppById(this.appId);
                // An unknown app ID ends the check before any request is sent: the manager is
                // removed and the callback gets a failure message.
                if (lightApp == null) {
                    ResourceDownloadManager.getInstance().removeResourceUpdateManager(this.appId);
                    if (this.callback != null) {
                        this.callback.onFailure("未找到相关信息");
                    }
                    return;
                }
                address = Config.ADDRESSES[0] + "app020";
                // A blank stored version is sent as 0, so a LightApp that was never updated asks
                // with zip_version 0, while one at version 3 sends 3.
                content = "{\"light_app_id\":\"" + this.appId + "\", \"zip_version\":\"" + (TextUtils.isEmpty(lightApp.getZip_version()) ? "0" : lightApp.getZip_version()) + "\", \"platform\":\"Android\"}";
            }
            NTOkHttpClient.httpPostJson(this.activity, address, content, new UpdateCheckCallback(this));
        } catch (Exception ex) {
            // Any exception from reading preferences, querying the database or starting the
            // request is logged, the manager is removed and a check-failure message goes to the
            // callback.
            NTLog.e("NTResourceUpdateControllerImpl", ex.getMessage(), ex);
            ResourceDownloadManager.getInstance().removeResourceUpdateManager(this.appId);
            if (this.callback != null) {
                this.callback.onFailure("检查更新失败");
            }
        }
    }

    @Override
    public final void setCallback(ResourceUpdateCallback callback) {
        // Each report reads this field afresh, so a new callback also receives the remaining
        // reports of a download already running.
        this.callback = callback;
    }

    /**
     * Processes packages in list order and stops at the first download or unpack failure. On
     * success it restores cordova.js, records the final version and reports completion with action
     * 2.
     */
    @Override
    public final void download(UpdateInfo state) {
        try {
            List<ZipInfo> updateInfos = state.getZipInfos();
            // A missing or empty package list counts as a finished download, not a failure.
            if (updateInfos == null || updateInfos.size() <= 0) {
                ResourceDownloadManager.getInstance().removeResourceUpdateManager(this.appId);
                if (this.callback != null) {
                    this.callback.onDownloadComplete(2);
                }
                return;
            }
            // When isHasBaseVerson is true, the app's unpacked tree is wiped first, so packages
            // are applied to an empty directory instead of over old files.
            if (state.isHasBaseVerson()) {
                File temFile = new File(this.activity.getDir("html5", Context.MODE_PRIVATE).toString() + "/"
                        + "unzip" + "/" + this.appId);
                if (temFile.isDirectory() && temFile.exists()) {
                    deleteRecursively(temFile);
                }
            }
            // index + 1 is the 1-based package number used in progress reports; for example, the
            // second of three packages reports 2 of 3.
            for (int index = 0; index < updateInfos.size(); index++) {
                ZipInfo updateInfo = updateInfos.get(index);
                if (!downloadZip(updateInfo, index + 1, updateInfos.size())) {
                    ResourceDownloadManager.getInstance().removeResourceUpdateManager(this.appId);
                    if (this.callback != null) {
                        this.callback.onFailure("下载资源包失败");
                    }
                    return;
                }
                // Verification reads the file just written. A failed MD5 check or unzip stops the
                // loop before this package's version is recorded.
                if (!verifyAndUnzip(updateInfos.get(index))) {
                    ResourceDownloadManager.getInstance().removeResourceUpdateManager(this.appId);
                    if (this.callback != null) {
                        this.callback.onFailure("资源包解压失败");
                    }
                    return;
                }
                // Every package but the last records its version right after unpacking, so a later
                // failure leaves the version at the last package fully applied. The last version
                // is written only after cordova.js is restored.
                if (index != updateInfos.size() - 1) {
                    if (this.activity.getApplicationContext().getPackageName().equals(this.appId)) {
                        SharedPreferences shapreInfo = this.activity.getSharedPreferences("common", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shapreInfo.edit();
                        editor.putString("self_zip_version", updateInfos.get(index).zipVersion);
                        editor.apply();
                    } else {
                        DBManager.getInstance().updateZipVersionById(this.appId, updateInfos.get(index).zipVersion);
                    }
                }
            }
            try {
                File templateFile = this.activity.getDir("html5", Context.MODE_PRIVATE);
                StringBuilder builder = new StringBuilder();
                builder.append(templateFile.toString());
                builder.append("/");
                builder.append("template");
                // After all packages are unpacked, the template folder holding the downloaded zips
                // is deleted, and the next download creates it again.
                File needDeleteTemFile = new File(builder.toString());
                if (needDeleteTemFile.isDirectory() && needDeleteTemFile.exists()) {
                    deleteRecursively(needDeleteTemFile);
                }
                // The cordova.js bundled in the APK assets replaces any copy that the packages put
                // in the app's www folder.
                InputStream in = this.activity.getAssets().open("cordova.js");
                File cordovaJsFile = new File(templateFile + "/" + "unzip" + "/" + this.appId + "/www/cordova.js");
                if (cordovaJsFile.exists()) {
                    cordovaJsFile.delete();
                }
                if (!cordovaJsFile.getParentFile().exists()) {
                    cordovaJsFile.getParentFile().mkdirs();
                }
                cordovaJsFile.createNewFile();
                OutputStream out = new FileOutputStream(cordovaJsFile);
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
                if (this.activity.getApplicationContext().getPackageName().equals(this.appId)) {
                    SharedPreferences shapreInfo = this.activity.getSharedPreferences("common", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shapreInfo.edit();
                    editor.putString("self_zip_version", updateInfos.get(updateInfos.size() - 1).zipVersion);
                    editor.apply();
                } else {
                    DBManager.getInstance().updateZipVersionById(this.appId, updateInfos.get(updateInfos.size() - 1).zipVersion);
                }
                ResourceDownloadManager.getInstance().removeResourceUpdateManager(this.appId);
                if (this.callback != null) {
                    this.callback.onDownloadComplete(2);
                }
            } catch (Exception ex) {
                // A failure in cleanup, in the cordova.js copy or in the version write is reported
                // as a file-operation failure; the unpacked files stay in place.
                NTLog.e("NTResourceUpdateControllerImpl", ex.getMessage(), ex);
                ResourceDownloadManager.getInstance().removeResourceUpdateManager(this.appId);
                if (this.callback != null) {
                    this.callback.onFailure("文件操作失败");
                }
            }
        } catch (Exception ex) {
            // Catches exceptions from the package loop or the wipe, such as a null state, and
            // reports a general download failure.
            NTLog.e("NTResourceUpdateControllerImpl", ex.getMessage(), ex);
            ResourceDownloadManager.getInstance().removeResourceUpdateManager(this.appId);
            if (this.callback != null) {
                this.callback.onFailure("下载失败");
            }
        }
    }

    /**
     * Fetches one package by its t_zip_id into template/<tZipId>.zip and returns true once the
     * file is complete. The caller turns false into a download-failure message.
     */
    private boolean downloadZip(final ZipInfo updateInfo, int downloadNum, int updateNum) {
        try {
            {
                /* 构造下载资源包请求信息 */
                String address = Config.ADDRESSES[1] + "/download?txcode=" + "app019";
                String content = "{\"t_zip_id\":\"" + updateInfo.tZipId + "\"}";

                /* 获取文件下载响应信息 */
                Response response = NTOkHttpClient.downloadFile(this.activity, address, content);
                // Any status of 300 or above counts as failed: the error body is logged and
                // nothing is written.
                if (response.code() >= 300) {
                    NTLog.e("NTResourceUpdateControllerImpl", response.body().string());
                    return false;
                }

                /* 写文件 */
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    byte[] buf = new byte[4096];
                    int len = -1;
                    long downloadSize = 0;

                    /* 保存下载文件的目录 */
                    File templateFile = this.activity.getDir("html5", Context.MODE_PRIVATE);
                    templateFile = new File(templateFile, "template");
                    // The template folder is created on demand, since download deletes it after
                    // each successful run.
                    if (!templateFile.exists()) {
                        boolean isSuccess = templateFile.mkdirs();
                        if (!isSuccess) {
                            NTLog.e("NTResourceUpdateControllerImpl", "Failed to create html5 template folder.");
                            return false;
                        }
                    }
                    File file = new File(templateFile, updateInfo.tZipId + ".zip");
                    // The file name comes from tZipId, so its canonical path must stay under
                    // template; an ID with .. segments that lead out is refused.
                    if (!isInsideFolder(templateFile, file)) {
                        NTLog.e("NTResourceUpdateControllerImpl", "Zip file path is outside html5 template folder.");
                        return false;
                    }
                    // contentLength is -1 when the response gives no length, so such a download
                    // never matches an existing file and is always fetched again.
                    long total = response.body().contentLength();
                    if (file.exists()) {
                        long fileSize = file.length();
                        // A file already of the expected size is reused without reading the body:
                        // a 2048-byte file against a 2048-byte response reports 2048 of 2048 and
                        // returns true. A file of any other size is recreated empty.
                        if (fileSize == total) {
                            if (this.callback != null) {
                                this.callback.onDownloadProgress(total, total, 2, downloadNum, updateNum);
                            }
                            return true;
                        } else {
                            file.delete();
                            file.createNewFile();
                        }
                    } else {
                        file.createNewFile();
                    }

                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    if (this.callback != null) {
                        this.callback.onMessage("正在下载更新包...");
                    }
                    // Progress follows every read with the running total, for example 4096 and
                    // then 8192 after two full 4096-byte reads.
                    while ((len = is.read(buf)) != -1) {
                        downloadSize += len;
                        fos.write(buf, 0, len);
                        if (this.callback != null) {
                            this.callback.onDownloadProgress(total, downloadSize, 2, downloadNum, updateNum);
                        }
                    }
                    fos.flush();
                    return true;
                } catch (Exception ex) {
                    NTLog.e("NTResourceUpdateControllerImpl", ex.toString(), ex);
                    return false;
                } finally {
                    // Both streams are closed on every path; a failed close is only logged and
                    // does not change the result already chosen.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ex) {
                            NTLog.e("NTResourceUpdateControllerImpl", ex.toString(), ex);
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ex) {
                            NTLog.e("NTResourceUpdateControllerImpl", ex.toString(), ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            NTLog.e("NTResourceUpdateControllerImpl", ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Checks the package's path and MD5, then unpacks it into the per-app directory shared by all
     * packages. It returns false at the first failed step, so a package that fails verification is
     * never unpacked.
     */
    private boolean verifyAndUnzip(ZipInfo updateInfo) {
        File templateFile = this.activity.getDir("html5", Context.MODE_PRIVATE);
        File zipFile = new File(templateFile + "/" + "template" + "/" + updateInfo.tZipId + ".zip");
        if (!isInsideFolder(new File(templateFile, "template"), zipFile)) {
            NTLog.e("NTResourceUpdateControllerImpl", "Zip file path is outside html5 template folder.");
            return false;
        }
        // 检查Md5
        if (!ZipUtils.verifyMd5(zipFile, updateInfo.fileMd5)) {
            NTLog.e("NTResourceUpdateControllerImpl", "Failed to verify MD5");
            return false;
        }
        // 解压更新包
        String webviewUpdateZipDest = templateFile.toString() + "/" + "unzip" + "/" + this.appId;
        NTLog.i("NTResourceUpdateControllerImpl", "Html5 work directory[" + webviewUpdateZipDest + "]");

        try {
            if (this.callback != null) {
                this.callback.onMessage("正在解压更新包...");
            }
            return ZipUtils.unzip(
                    zipFile, webviewUpdateZipDest);
        } catch (Exception ex) {
            NTLog.e("NTResourceUpdateControllerImpl", "Failed to unzip template", ex);
        }
        return false;
    }

    /**
     * 判断文件是否位于指定目录之内
     */
    private static boolean isInsideFolder(File folder, File file) {
        // Canonical paths resolve .. and symbolic links first. The appended separator keeps a
        // sibling such as template2 from passing as inside template, and the folder itself is not
        // inside. An IOException counts as outside.
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(folderPath + File.separator);
        } catch (IOException ex) {
            NTLog.e("NTResourceUpdateControllerImpl", ex.toString(), ex);
            return false;
        }
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    private void deleteRecursively(File file) {
        // Files are deleted at once and directories children-first, because a directory must be
        // empty before removal. An empty or unlistable directory is deleted directly; anything
        // else is left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                deleteRecursively(childFiles[i]);
            }
            file.delete();
        }
    }
}
