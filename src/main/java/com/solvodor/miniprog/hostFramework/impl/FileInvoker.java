/*
 * Copies, inspects, lists and deletes files for mini-programs under a fixed NTMiniProg folder on
 * external storage, and reports each result through NTFileListener. saveFile copies a source file
 * into NTMiniProg/[dirName/]File/ under a timestamp name. getSavedFileList, getSavedFileInfo and
 * removeSavedFile work on that same location. isInRootDir is the shared guard that keeps their
 * paths inside the NTMiniProg folder; getFileInfo does not use it and accepts any existing path.
 * Every method catches all exceptions, logs them and reports ErrorFactory.unknownError().
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.solvodor.miniprog.framework.plugin.file.FileSizeUtil;
import com.solvodor.miniprog.framework.plugin.file.Md5Util;
import com.solvodor.miniprog.hostFramework.interfaces.FileInvokable;
import com.solvodor.miniprog.hostFramework.listener.NTFileListener;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FileInvoker implements FileInvokable {
    /**
     * Relative to the external storage root. The slashes on both sides let it be joined directly
     * with the absolute storage path and a dirName.
     */
    private String rootDirPath = "/NTMiniProg/";

    /**
     * Canonical paths resolve ".." segments and symbolic links, so a path such as "../x" is judged
     * by where it really points. Adding the separator makes "/NTMiniProg2/a" fail the prefix test,
     * and it also means the root folder itself does not count as inside. An IOException from
     * getCanonicalPath reaches the caller's catch.
     */
    private boolean isInRootDir(File file) throws IOException {
        String root = new File(Environment.getExternalStorageDirectory(), rootDirPath).getCanonicalPath();
        return file.getCanonicalPath().startsWith(root + File.separator);
    }

    @Override
    public final void saveFile(Context context, JSONObject params, NTFileListener listener) {
        try {
            // optString returns "" for a missing key, so a missing path and an empty path both
            // fail with invalidParams.
            String filePath = params.optString("apFilePath");
            if (TextUtils.isEmpty(filePath)) {
                listener.onError(ErrorFactory.invalidParams());
                return;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                // A missing source file is reported with code 20001 and a fixed message, not with
                // invalidParams.
                listener.onError(ErrorFactory.error("文件不存在", "20001"));
                return;
            }
            String fileName = file.getName();
            String dirPath = "";
            // dirName is inserted as given. A value like "a/b" creates nested folders, and a value
            // that climbs out with ".." is rejected by isInRootDir once the full path has been
            // built.
            if (!TextUtils.isEmpty(params.optString("dirName"))) {
                dirPath = rootDirPath + params.getString("dirName") + "/File/";
            } else {
                dirPath = rootDirPath + "File/";
            }
            // keep the original extension, if the file has one
            int dotIndex = fileName.lastIndexOf(".");
            // The extension starts at the last dot: "photo.jpg" gives ".jpg", "a.tar.gz" gives
            // ".gz", and "README" gives "". A name like ".nomedia" is taken whole as the
            // extension, so the saved name becomes the millisecond timestamp followed by
            // ".nomedia".
            String extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
            String saveFileName =
                    Environment.getExternalStorageDirectory().getAbsolutePath()+dirPath + System.currentTimeMillis() + extension;
            File targetFile = new File(saveFileName);
            if (!isInRootDir(targetFile)) {
                listener.onError(ErrorFactory.invalidParams());
                return;
            }
            // mkdirs creates every missing folder in the chain. If that fails, opening the output
            // stream below throws and the error is reported as unknownError.
            File parentDir = targetFile.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            FileInputStream in = new FileInputStream(file);
            FileOutputStream out = new FileOutputStream(targetFile);
            int byteCount = 0;
            byte[] bytes = new byte[4096];
            // The file is copied in 4096-byte chunks until read returns -1. write uses byteCount
            // because the last chunk is usually partial.
            while ((byteCount = in.read(bytes)) != -1) {
                out.write(bytes, 0, byteCount);
            }
            out.flush();
            out.close();
            in.close();

            JSONObject data = new JSONObject();
            // Returns the absolute target path, which callers pass back to the saved-file methods.
            data.put("apFilePath", saveFileName);

            listener.onSuccess(data);

        } catch (Exception e) {
            Logger.log(e);
            listener.onError(ErrorFactory.unknownError());
        }
    }

    @Override
    public final void getFileInfo(Context context, JSONObject params, NTFileListener listener) {
        try {
            String filePath = params.optString("apFilePath");
            String digestAlgorithm = params.optString("digestAlgorithm");
            if (TextUtils.isEmpty(filePath)) {
                listener.onError(ErrorFactory.invalidParams());
                return;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                listener.onError(ErrorFactory.error("文件不存在", "20001"));
                return;
            }

            JSONObject data = new JSONObject();
            // The size is given in thousands of bytes as a double, so 2500 bytes gives 2.5.
            // getSavedFileInfo, by contrast, returns raw bytes.
            data.put("size", file.length() / 1000.0);

            // Only the exact lowercase "md5" adds a digest; any other value returns the size
            // alone, with no error.
            if (!TextUtils.isEmpty(digestAlgorithm) && digestAlgorithm.equals("md5")) {
                data.put("digest", Md5Util.getFileMd5(file));
            }
            Logger.log(data.toString());
            listener.onSuccess(data);
        } catch (Exception e) {
            Logger.log(e);
            listener.onError(ErrorFactory.unknownError());
        }
    }

    @Override
    public final void getSavedFileInfo(Context context, JSONObject params, NTFileListener listener) {
        try {
            String filePath = params.optString("apFilePath");
            String needData = params.optString("needData");
            if (TextUtils.isEmpty(filePath)) {
                listener.onError(ErrorFactory.invalidParams());
                return;
            }
            File file = new File(filePath);
            // The path must be inside the root folder and must exist. Either failure gives
            // invalidParams, not the 20001 code used by saveFile.
            if (!isInRootDir(file) || !file.exists()) {
                listener.onError(ErrorFactory.invalidParams());
                return;
            }
            FileInputStream fis = new FileInputStream(file);
            long fileSize = file.length();
            JSONObject data = new JSONObject();
            // Here the size is in raw bytes, and createTime is the last-modified time in
            // milliseconds, not a true creation time.
            data.put("size", fileSize);
            data.put("createTime", file.lastModified());
            // Only the exact string "1" includes the file content. The whole file goes into one
            // array sized from its length, and Base64.DEFAULT wraps the output with line breaks.
            if (!TextUtils.isEmpty(needData) && needData.equals("1")) {
                byte[] bytes = new byte[(int) file.length()];
                fis.read(bytes);
                String base64Data = Base64.encodeToString(bytes, Base64.DEFAULT);
                data.put("base64String", base64Data);
            }
            fis.close();
            Logger.log(data.toString());
            listener.onSuccess(data);
        } catch (Exception e) {
            Logger.log(e);
            listener.onError(ErrorFactory.unknownError());
        }
    }

    @Override
    public final void getSavedFileList(Context context, JSONObject params, NTFileListener listener) {
        try {
            String dirPath = "";
            if (!TextUtils.isEmpty(params.optString("dirName"))) {
                // Builds the same folder layout that saveFile writes to, so the same dirName lists
                // the files saved under it.
                dirPath = rootDirPath + params.getString("dirName") + "/File/";
            } else {
                dirPath = rootDirPath + "File/";
            }
            // same location that saveFile writes to
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + dirPath);
            // A dirName that resolves outside the root folder is rejected before any listing.
            if (!isInRootDir(file)) {
                listener.onError(ErrorFactory.invalidParams());
                return;
            }
            JSONArray data = new JSONArray();
            // listFiles returns null when the folder does not exist yet, which gives an empty
            // fileList instead of an error. Subfolders are skipped by the isFile check.
            for (File f : file.listFiles() != null ? file.listFiles() : new File[0]) {
                if (f.isFile()) {
                    JSONObject item = new JSONObject();
                    item.put("size",
                            FileSizeUtil.getFileSize(f.getAbsolutePath()));
                    item.put("createTime", f.lastModified());
                    item.put("apFilePath", f.getAbsoluteFile());
                    data.put(item);
                }
            }
            JSONObject result = new JSONObject();
            result.put("fileList", data);
            listener.onSuccess(result);
        } catch (Exception e) {
            Logger.log(e);
            listener.onError(ErrorFactory.unknownError());
        }
    }

    @Override
    public final void removeSavedFile(Context context, JSONObject params, NTFileListener listener) {
        try {
            String filePath = params.optString("apFilePath");
            if (TextUtils.isEmpty(filePath)) {
                listener.onError(ErrorFactory.invalidParams());
                return;
            }
            File file = new File(filePath);
            // The root check comes before the existence check, so a path outside the folder is
            // always invalidParams, even when nothing is there.
            if (!isInRootDir(file)) {
                listener.onError(ErrorFactory.invalidParams());
                return;
            }
            // Removing a file that is already gone still reports success, so repeated removes all
            // succeed.
            if (!file.exists()) {
                listener.onSuccess(ErrorFactory.success("ok", "0"));
                return;
            }
            file.delete();
            listener.onSuccess(ErrorFactory.success("ok", "0"));
        }catch (Exception e){
            Logger.log(e);
            listener.onError(ErrorFactory.unknownError());
        }

    }

}
