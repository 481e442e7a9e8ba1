/*
 * Adapts the HTTP layer's result callback to a DownloadTask's Cordova callback, passing the saved
 * file path on success and prefixing failure messages.
 */
package com.solvodor.element.fileupload.plugin;

import com.solvodor.element.http.ResultCallback;

final class DownloadCallback implements ResultCallback {

	final DownloadTask task;

	DownloadCallback(DownloadTask task) {
		this.task = task;
	}
	
	@Override
	public final void onFailure(String result) {
		task.callback.error("下载失败："+result);
	}
	
	@Override
	public final void onSuccess(String result) {
		task.callback.success(result);
	}
	
}
