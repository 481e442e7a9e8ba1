/*
 * Downloads one URL on a worker thread into the app's internal files directory and reports through
 * a DownloadCallback. It reuses the plugin's shared SyncHttpClient, replacing its client with one
 * that has longer timeouts and, for https, the client's SSL socket factory; that replacement stays
 * on the shared object for later uploads and downloads. The plugin must have set mActivity and
 * mSyncHttp before the task runs.
 */
package com.solvodor.element.fileupload.plugin;

import android.content.Context;

import com.solvodor.common.log.NTLog;
import com.solvodor.element.http.ResultCallback;
import com.solvodor.element.http.SyncHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;

final class DownloadTask implements Runnable {
	
	final NTFilePlugin plugin;
	final String url;
	final String fileName;
	final CallbackContext callback;
	
	DownloadTask(NTFilePlugin plugin, String url, String fileName, CallbackContext callback) {
		this.plugin = plugin;
		this.url = url;
		this.fileName = fileName;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		try {
		SyncHttpClient http = plugin.mSyncHttp;
		Context context = plugin.mActivity;
		ResultCallback resultCallback = new DownloadCallback(this);
		
		// Connect timeout is 10 seconds, read and write 200 seconds each, keeping the same cookie
		// jar in both branches.
		if (new URL(url).getProtocol().equals("https")) {
			http.client = http.client.newBuilder().cookieJar(http.cookieJar).connectTimeout(10L, TimeUnit.SECONDS)
					.writeTimeout(200L, TimeUnit.SECONDS).readTimeout(200L, TimeUnit.SECONDS)
					.sslSocketFactory(http.sslSocketFactory)
					.build();
		} else {
			http.client = http.client.newBuilder().cookieJar(http.cookieJar).connectTimeout(10L, TimeUnit.SECONDS)
					.writeTimeout(200L, TimeUnit.SECONDS).readTimeout(200L, TimeUnit.SECONDS).build();
		}
		
		Request request = new Request.Builder().url(url).build();
		Response response = http.client.newCall(request).execute();
		// Any status below 300 counts as success; 300 and above go straight to the failure below
		// with the status code.
		if (response.code() < 300) {
			byte[] buffer = new byte[2048];
			InputStream input = null;
			FileOutputStream output = null;
			try {
				File filesDir = context.getFilesDir();
				if (!filesDir.exists()) {
					filesDir.mkdirs();
				}
				File file = new File(filesDir, fileName);
				String basePath = filesDir.getCanonicalPath() + File.separator;
				// A name that resolves outside the files directory, e.g. "../x", is rejected
				// before anything is written.
				if (!file.getCanonicalPath().startsWith(basePath)) {
					resultCallback.onFailure("文件路径无效");
					return;
				}
				if (!file.getParentFile().exists()) {
					// Nested names such as "docs/a.pdf" get their subfolder created here.
					file.getParentFile().mkdirs();
				}
				// contentLength is -1 when the server sends no length, so an existing file is then
				// never matched and is downloaded again.
				long contentLength = response.body().contentLength();
				if (file.exists()) {
					// a file of the same size is taken as already downloaded
					if (file.length() == contentLength) {
						resultCallback.onSuccess(file.getAbsolutePath());
						return;
					}
					file.delete();
					file.createNewFile();
				} else {
					file.createNewFile();
				}
				input = response.body().byteStream();
				output = new FileOutputStream(file);
				int read;
				// The body is copied in 2048-byte chunks; onSuccess receives the absolute path
				// only after the flush.
				while ((read = input.read(buffer)) != -1) {
					output.write(buffer, 0, read);
				}
				output.flush();
				resultCallback.onSuccess(file.getAbsolutePath());
			} catch (Exception e) {
				NTLog.e("SyncHttp", e.toString(), e);
				resultCallback.onFailure("下载失败");
			} finally {
				try {
					if (input != null) {
						input.close();
					}
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {
					NTLog.e("SyncHttp", e.toString(), e);
				}
			}
			return;
		}
		resultCallback.onFailure("下载失败：" + response.code());
			} catch (Exception e) {
				// Failures before the file step, such as a malformed URL or a network error, go
				// straight to the callback without the DownloadCallback prefix.
				this.callback.error("下载失败");
			}
	}
}
