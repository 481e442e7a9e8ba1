/*
 * Turns a raw Retrofit response into a file on disk. A status below 400 streams the body into
 * fileName in 4 KB chunks, reporting progress through the overridable onProgress, and returns a
 * Result carrying the path through the overridable onOther; an existing file whose size equals the
 * reported content length is reused without reading the body. A status of 400 or above becomes an
 * ApiException using tips.message from the error body when it parses. Every failure in the write
 * path, including the ApiExceptions thrown there, surfaces as one generic download-failed
 * ApiException with the response code.
 */
package com.solvodor.common.network.retrofit.func;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.exception.ApiException;

import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * @description HTTP下载的结果后台预处理
 */
public class DownloadPretreatmentFunction implements Function<Response<ResponseBody>, Result<String>> {

    private static final String TAG = DownloadPretreatmentFunction.class.getSimpleName();
    /**
     * Full target path; missing parent directories are created before writing.
     */
    private String fileName;

    public DownloadPretreatmentFunction(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public Result<String> apply(Response<ResponseBody> listResponse) throws Exception {
        int code = listResponse.code();
        if (code < 400) {
            int len = 0;
            InputStream is = null;
            FileOutputStream fos = null;
            byte[] buf = new byte[1024 * 4];
            try {
                // A null name raises an ApiException that the catch below replaces with the
                // generic download failure.
                if (fileName == null) {
                    throw new ApiException(code, "文件名称路径为空", new FileNotFoundException());
                } else {
                    File file = new File(fileName);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    ResponseBody responseBody = listResponse.body();
                    // contentLength() is -1 when the length is unknown; the length check below is
                    // then skipped.
                    final long totalByte = responseBody.contentLength();
                    long downloadedByte = 0;
                    if (file.exists()) {
                        // Completeness is judged by size only: a 10240-byte file against
                        // contentLength 10240 is reused, while with unknown length (-1) the sizes
                        // never match and the file is downloaded again.
                        if (file.length() == totalByte) {//检查文件完整性
                            return onOther(new Result<>(code, fileName, null), null);
                        }
                        // The old file is deleted and the stream opened without append, so a
                        // partial file is never resumed.
                        file.delete();
                        fos = new FileOutputStream(file, false);
                    } else {
                        file.createNewFile();
                        fos = new FileOutputStream(file, false);
                    }
                    is = responseBody.byteStream();
                    while ((len = is.read(buf)) != -1) {
                        downloadedByte += len;
                        fos.write(buf, 0, len);
                        // Reading more bytes than the declared length deletes the partial file and
                        // aborts, e.g. totalByte 8192 with 8193 bytes read.
                        if (totalByte >= 0 && totalByte < downloadedByte) {
                            file.delete();
                            NTLog.e(TAG, "数据流异常");
                            throw new ApiException(code, "数据流异常", new RuntimeException());
                        } else {
                            // Called after each chunk with the running byte total.
                            onProgress(totalByte, downloadedByte);
                        }
                    }
                    fos.flush();
                    return onOther(new Result<>(code, fileName, null), null);
                }
            } catch (Exception e) {
                // The caught exception is not kept as cause; only the status code and a fixed
                // message remain.
                throw new ApiException(code, "文件下载失败", new RuntimeException());
            } finally {
                // Runs on every path, including the early return for a complete file, where both
                // streams are still null.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        NTLog.e(TAG, e.toString());
                    }
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    NTLog.e(TAG, e.toString());
                }
            }
        } else {
            // Expected error body shape is {"tips":{"message":...}}; any mismatch yields the
            // generic connect-failure message with the same code.
            String errorResultString = listResponse.errorBody().string();
            try {
                String message = new JSONObject(errorResultString).getJSONObject("tips").getString("message");
                throw new ApiException(code, message, new RuntimeException());
            } catch (JSONException e) {
                throw new ApiException(code, "连接服务器失败", new RuntimeException());
            }
        }
    }

    /**
     * No-op hook for subclasses; total is -1 when the content length is unknown.
     */
    public void onProgress(long total, long progress) {

    }

    /**
     * Post-processing hook; this class always passes null as param.
     */
    public Result<String> onOther(Result<String> result, String param) throws Exception {
        return result;
    }
}
