/*
 * Downloads one file over HTTP on whatever thread runs it, resuming from the bytes already on disk
 * by sending a Range header on a POST whose JSON body is the stored params. Progress, completion,
 * pause, cancel and errors are signalled by setting the integer downloadStatus and posting it to a
 * main-looper Handler. That Handler calls every registered listener and, on cancel, error or
 * success, clears them. The Builder subclass persists progress through its two abstract hooks,
 * which are called during the transfer and once more from the finally block according to the final
 * status. Other threads pause or cancel a running task through setDownloadStatus, which the copy
 * loop polls.
 */
package com.solvodor.common.network.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    private static final String TAG = "DownloadTask";
    private static String FILE_MODE = "rwd";
    private Context mContext;
    /**
     * Current state; the handler reacts to 2 (progress), 3 (cancel), 4 (error), 5 (success) and 6
     * (pause), while the builder default 1 posts nothing to listeners.
     */
    private int downloadStatus;
    private long totalSize;//总大小
    private long completedSize;//下载完成的大小
    /**
     * Set to 7 when the target file cannot be opened and to 8 for HTTP errors, length overruns and
     * other exceptions; passed to onError.
     */
    private int errorCode;

    /**
     * Keyed by a caller-chosen object, so adding with an existing key replaces that listener;
     * emptied after cancel, error and success but kept across pauses.
     */
    private Map<Object, DownloadTaskListener> mListenerMap = new HashMap<>();

    // 创建任务时的构造参数
    private Builder mBuilder;
    /**
     * 任务ID
     */
    private String id;
    /**
     * 文件url地址
     */
    private String url;
    /**
     * post参数
     */
    private String params;
    /**
     * 保存文件路径
     */
    private String saveDirPath;
    /**
     * 文件名
     */
    private String fileName;

    Handler mHandler;

    /**
     * Bytes to accumulate between progress posts: one hundredth of totalSize by long division, so
     * a total of 1,000,000 gives 10,000 and any total under 100 gives 0, meaning every read posts.
     */
    private double updateSize;

    private DownloadTask(Builder builder) {
        // Runs on the main thread, so listeners are called there; sizes and percent are read when
        // the message is handled, not when it was sent.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 6: {
                        for (DownloadTaskListener listener : mListenerMap.values()) {
                            listener.onPause(DownloadTask.this, completedSize, totalSize, getDownLoadPercent());
                        }
                    }
                    break;
                    case 2: {
                        for (DownloadTaskListener listener : mListenerMap.values()) {
                            listener.onDownloading(DownloadTask.this, completedSize, totalSize, getDownLoadPercent());
                        }
                    }
                    break;
                    case 3: {
                        for (DownloadTaskListener listener : mListenerMap.values()) {
                            listener.onCancel(DownloadTask.this);
                        }
                        mListenerMap.clear();
                        // cancel() removes the database record and deletes the partial file, so
                        // neither cancel nor error leaves resumable data behind.
                        cancel();
                    }
                    break;
                    case 4: {
                        for (DownloadTaskListener listener : mListenerMap.values()) {
                            listener.onError(DownloadTask.this, errorCode);
                        }
                        mListenerMap.clear();
                        cancel();
                    }
                    break;
                    case 5: {
                        for (DownloadTaskListener listener : mListenerMap.values()) {
                            listener.onDownloadSuccess(DownloadTask.this, new File(getFilePath()));
                        }
                        mListenerMap.clear();
                        // Uses the id field as given, without the url fallback of getId().
                        DownloadManager.getInstance().downloadTaskComplete(id);
                    }
                    break;
                }
            }
        };

        this.mBuilder = builder;
        this.id = mBuilder.id;
        this.url = mBuilder.url;
        this.params = mBuilder.params;
        this.saveDirPath = mBuilder.saveDirPath;
        this.fileName = mBuilder.fileName;
        this.downloadStatus = mBuilder.downloadStatus;
    }

    public void setContext(Context context) {
        // Passed to RetrofitUtils in run() to obtain the OkHttp client.
        mContext = context;
    }

    public void addListener(Object key, DownloadTaskListener listener) {
        mListenerMap.put(key, listener);
    }

    @Override
    public void run() {
        InputStream inputstream = null;
        FileOutputStream fos = null;
        BufferedInputStream is = null;
        try {
            String filePath = getFilePath();
            File tempFile = new File(filePath);
            // A builder-set fileName may include subdirectories, so the file's own parent is
            // created as well as saveDirPath.
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }

            if (tempFile.exists()) {
                // The existing file length becomes the resume offset sent in the Range header.
                completedSize = tempFile.length();
            }
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Accept", "application/octet-stream;application/json")
                    .addHeader("Range", "bytes=" + completedSize + "-")
                    .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params))
                    .build();
            Response response = RetrofitUtils.getInstance(mContext, false).getOkHttpClient().newCall(request).execute();
            // A 416 whose Content-Range confirms the file on disk is complete counts as finished.
            // Any other HTTP 4xx or 5xx response fails with code 8 before any file is opened for
            // writing.
            if (response.code() == 416 && completedSize > 0
                    && ("bytes */" + completedSize).equals(response.header("Content-Range"))) {
                //服务器确认已下载长度等于总长度,下载完成
                totalSize = completedSize;
                getBuilder().updateDownloadDataToDB(completedSize, totalSize, 2);
                onCallBack();
                return;
            }
            if (response.code() >= 400) {
                // Logs the server's error body; reading it with string() also consumes and closes
                // the body.
                NTLog.e(TAG, response.body().string());
                setDownloadStatus(4);
                errorCode = 8;
                onCallBack();
                return;
            }
            ResponseBody body = response.body();
            if (body != null) {
                // For a 206 the body holds only the remainder, so 3000 bytes remaining after 5000
                // on disk give 8000; an unknown length (-1) yields completedSize - 1.
                totalSize = body.contentLength() + completedSize;
                if (totalSize == completedSize) {//已经下载完成
                    //返回的长度等于已经下载长度,下载完成
                    getBuilder().updateDownloadDataToDB(completedSize, totalSize, 2);
                    onCallBack();
                    return;
                }
                if (tempFile.exists()) {//如果文件已存在
                    // Outside a 206 partial response, a total smaller than the local file means the
                    // local copy cannot be a prefix of this resource, so it is discarded and written
                    // from byte zero.
                    if (totalSize < completedSize && response.code() != 206) {
                        //返回的长度小于已经下载长度,重头下载
                        completedSize = 0;
                        // With 5000 bytes on disk and length -1 the total is 4999, below 5000, so
                        // this branch runs; it is reached only when the length is unknown.
                        getBuilder().updateDownloadDataToDB(completedSize, totalSize, 2);
                        tempFile.delete();
                        tempFile.createNewFile();
                        fos = new FileOutputStream(tempFile, false);
                    } else {
                        // Appends after the bytes already on disk, matching the Range offset.
                        fos = new FileOutputStream(tempFile, true);
                    }
                } else {
                    tempFile.createNewFile();
                    fos = new FileOutputStream(tempFile, false);
                }

                int perTime = 0;
                int read;
                byte buffer[] = new byte[1024 * 4];
                updateSize = totalSize / 100;
                inputstream = body.byteStream();
                is = new BufferedInputStream(inputstream);
                // 将 CompleteSize 和 TotalSize 写入数据库，用于保存任务的进度
                getBuilder().updateDownloadDataToDB(completedSize, totalSize, 1);
                NTLog.i(TAG, "totalSize:" + totalSize + ",completedSize:" + completedSize + ", DownloadStatus:" + downloadStatus);
                // Stops at end of stream or once another thread has set status 3 (cancel) or 6
                // (pause).
                while ((read = is.read(buffer)) > 0 && downloadStatus != 3 && downloadStatus != 6) {
                    fos.write(buffer, 0, read);
                    completedSize += read;
                    perTime += read;
                    // Only checked when the length is known; the partial file is deleted before
                    // the error is posted.
                    if (body.contentLength() >= 0 && totalSize < completedSize) {
                        // 写入的数据超过总长度，按出错处理
                        setDownloadStatus(4);
                        errorCode = 8;
                        tempFile.delete();
                        NTLog.e(TAG, "\u6570\u636e\u6d41\u5f02\u5e38");
                        onCallBack();
                        return;
                    }
                    // Checked again after writing so the chunk just read is kept and counted
                    // before stopping.
                    if (downloadStatus == 3 || downloadStatus == 6) {
                        NTLog.i(TAG, "DownloadStatus:" + downloadStatus);
                        break;
                    }
                    if (perTime >= updateSize) {//每次更新都耗时，进度最多一定百分比更新一次
                        // Saves progress and posts status 2 each time about one percent of
                        // totalSize has arrived, e.g. every third 4 KB read when the threshold is
                        // 10,000 bytes.
                        getBuilder().updateDownloadDataToDB(completedSize, totalSize, 1);
                        setDownloadStatus(2);
                        onCallBack();
                        perTime = 0;
                    }
                }
                // Without an announced length the whole stream read is the file.
                if (body.contentLength() < 0 && read <= 0) {
                    totalSize = completedSize;
                }
                // Posts the state the loop ended in: 3 or 6 after a cancel or pause, otherwise the
                // last status; success is posted from the finally block.
                onCallBack();
            }
        } catch (FileNotFoundException e) {
            NTLog.e(TAG, e.getMessage(), e);
            setDownloadStatus(4);
            errorCode = 7;
            onCallBack();
        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            setDownloadStatus(4);
            errorCode = 8;
            onCallBack();
        } finally {
            // Runs on every path: when both sizes are positive and equal, status becomes 5 and
            // success is posted, even if a pause stopped the loop at the last byte.
            if (isDownloadFinish()) {
                onCallBack();
            }
            // Persists the final status through the builder: progress for 1 and 2, removal for 3
            // and 4, completion (2) for 5, and for 6 status 3 unless the sizes already match.
            switch (downloadStatus) {
                case 1:
                case 2:
                    // 更新数据库下载进度
                    getBuilder().updateDownloadDataToDB(completedSize, totalSize, 1);
                    break;
                case 3:
                case 4:
                    // 将任务从数据库删除
                    getBuilder().deleteDownloadDataToDB();
                    break;
                case 5:
                    // 标记为下载完成
                    getBuilder().updateDownloadDataToDB(completedSize, totalSize, 2);
                    break;
                case 6:
                    // 暂停时保存进度
                    getBuilder().updateDownloadDataToDB(completedSize, totalSize, completedSize == totalSize ? 2 : 3);
                    break;
            }
            // Closes the buffered wrapper, the raw body stream and the file, each guarded so a
            // failure in one is only logged.
            if (is != null) {
                close(is);
            }
            if (inputstream != null) {
                close(inputstream);
            }
            if (fos != null) {
                close(fos);
            }
        }
    }

    private boolean isDownloadFinish() {
        // Requiring both sizes above zero keeps a never-started transfer, where both are 0, from
        // counting as finished.
        if (totalSize > 0 && completedSize > 0) {
            if (totalSize == completedSize) {//下载成功
                setDownloadStatus(5);
                return true;
            }
        }
        return false;
    }

    private void cancel() {
        getBuilder().deleteDownloadDataToDB();
        File tempFile = new File(getFilePath());
        if (tempFile.exists()) {
            tempFile.delete();
            NTLog.i(TAG, "Delete file:" + tempFile.getAbsolutePath());
        }
    }

    private synchronized void onCallBack() {
        // The message code is the status itself, so status 1, with no handler case, reaches no
        // listener; the manager is told on every call.
        mHandler.sendEmptyMessage(downloadStatus);
        DownloadManager.getInstance().updateDownloadTask(this);
    }

    private String getDownLoadPercent() {
        // For example, 2500 of 10000 gives 0.25, formatted with no decimals as "25"; a zero or
        // negative total gives "0".
        double mCompletedSize = completedSize * 1.00d;
        double mTotalSize = totalSize * 1.00d;
        if (mTotalSize > 0) {
            double downloadPercent = mCompletedSize / mTotalSize;
            DecimalFormat df = new DecimalFormat("0"); // 设置保留位数
            return df.format(downloadPercent * 100);
        }
        return "0";
    }

    private String getFilePath() {
        // Fills fileName and saveDirPath on first use and stores them, so later calls and
        // getFileName or getSaveDirPath see the derived values; a trailing slash is added so the
        // name can be appended directly.
        if (TextUtils.isEmpty(fileName)) {
            fileName = getFileNameFromUrl(url);
        }

        if (TextUtils.isEmpty(saveDirPath)) {
            saveDirPath = CommonUtils.getDownloadApkDir();
        } else {
            if (!saveDirPath.endsWith("/")) {
                saveDirPath += "/";
            }
        }
        File dirFilePath = new File(saveDirPath);
        if (!dirFilePath.exists()) {
            dirFilePath.mkdirs();
        }
        return saveDirPath + fileName;
    }

    private String getFileNameFromUrl(String url) {
        String fileName = "";
        if (!TextUtils.isEmpty(url)) {
            // Takes everything after the last slash, so a/b/app.apk gives app.apk and a url ending
            // in a slash gives an empty name; a url with no slash is used whole.
            fileName = url.substring(url.lastIndexOf("/") + 1);
        } else {
            // Without a url, the current time in milliseconds serves as the name; getFilePath
            // stores it, so it stays fixed afterwards.
            fileName = "" + System.currentTimeMillis();
        }
        return fileName;
    }

    private void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            NTLog.e(TAG, e.getLocalizedMessage());
        }
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    public void setBuilder(Builder builder) {
        this.mBuilder = builder;
    }

    public String getId() {
        // Falls back to the url, storing it, when no id was given.
        if (TextUtils.isEmpty(id)) {
            id = url;
        }
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    /**
     * Synchronized like onCallBack; this is how other threads pause or cancel a running copy loop.
     */
    public synchronized void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Holds construction values and is kept by the task as its persistence hook; subclasses decide
     * where progress records go.
     */
    public static abstract class Builder {
        private String id;
        private String url;
        private String params;
        private String saveDirPath;
        /**
         * Status 1 is the starting state unless a stored task is rebuilt with another.
         */
        private int downloadStatus = 1;
        private String fileName;

        public Builder() {
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setSaveDirPath(String saveDirPath) {
            this.saveDirPath = saveDirPath;
            return this;
        }

        public Builder setDownloadStatus(int downloadStatus) {
            this.downloadStatus = downloadStatus;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }

        /**
         * Called with status 1 during transfer, 2 when complete, and 3 when paused before the end.
         */
        public abstract void updateDownloadDataToDB(long completedSize, long totalSize, int status);

        /**
         * Called on cancel and error, both from the finally block and from cancel().
         */
        public abstract void deleteDownloadDataToDB();
    }
}
