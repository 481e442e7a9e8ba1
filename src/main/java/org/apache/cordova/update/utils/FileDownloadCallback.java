package org.apache.cordova.update.utils;

import com.solvodor.common.log.NTLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Downloads the response body to filePath. If the file already exists and the server sends a
 * partial (206) response, it is appended to.
 */
final class FileDownloadCallback implements Callback {

    final String filePath;
    final DownloadListener listener;

    FileDownloadCallback(String path, DownloadListener listener) {
        filePath = path;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        if (response.code() < 300) {
            byte[] buffer = new byte[4096];
            File file = new File(filePath);
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            long downloadTotal = 0;
            try {
                // mkdirs may fail quietly; its result is not checked.
                if (!file.getParentFile().exists()) {
                    boolean result = file.getParentFile().mkdirs();
                }
                // contentLength is -1 when the length is unknown; the overflow check below is
                // then skipped.
                long total = response.body().contentLength();
                //如果文件已存在
                if (file.exists()) {
                    //如果存在, 但文件尺寸与服务器相同, 表明已经下载过了, 直接返回
                    if (file.length() == total) {
                        String path = file.getAbsolutePath();
                        return;
                    }//否则续传
                    else {
                        // Resume only on a partial (206) response: total becomes the bytes already
                        // on disk plus the bytes in this body, so the overflow check counts both.
                        // Any other response carries the full body and overwrites the file.
                        boolean resume = response.code() == 206;
                        downloadTotal = resume ? file.length() : 0;
                        total = resume ? total + downloadTotal : total;
                        fileOutputStream = new FileOutputStream(file, resume);
                    }
                } else {
                    boolean result = file.createNewFile();
                    //直接写入
                    fileOutputStream = new FileOutputStream(file, false);
                }
                inputStream = response.body().byteStream();
                while (true) {
                    int realCount = inputStream.read(buffer);
                    if (realCount == -1) {
                        break;
                    }
                    downloadTotal += realCount;
                    fileOutputStream.write(buffer, 0, realCount);
                    // If more bytes arrive than expected, the file is deleted and the download
                    // stops.
                    if (response.body().contentLength() >= 0 && total < downloadTotal) {
                        file.delete();
                        NTLog.e("NTOkHttpClient", "数据流异常");
                        return;
                    }
                }
                // Reached only after the stream ends normally; the finally block then closes both
                // streams.
                fileOutputStream.flush();
                return;
            } catch (IOException e) {
                NTLog.e("NTOkHttpClient", e.toString(), e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    NTLog.e("NTOkHttpClient", e.toString());
                }
            }

        } else {
            String msg = "下载失败：" + response.code() + ", " + response.body().string();

        }
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        String errorMessage = e.getMessage();

    }
}
