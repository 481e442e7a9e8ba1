/*
 * Uploads a list of local files in one request on a worker thread through the plugin's shared
 * SyncHttpClient, then optionally deletes them. Argument 0 is a JSON array of paths encoded as a
 * string, 1 the host, 2 the path joined to it with '/', and 3 the delete flag.
 */
package com.solvodor.element.fileupload.plugin;

import com.solvodor.common.log.NTLog;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

final class UploadTask implements Runnable {
	
	final NTFilePlugin plugin;
	final JSONArray array;
	final CallbackContext callback;
	
	UploadTask(NTFilePlugin plugin, JSONArray array, CallbackContext callback) {
		this.plugin = plugin;
		this.array = array;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		try {
		String hhosturl=array.getString(1)+'/';
		String imgurl=hhosturl+array.getString(2);
		
		try {
			JSONArray imgs = new JSONArray(array.getString(0));
			
			if (imgs.length() <= 0) {
				this.callback.error("上传文件路径为空");
				return;
			}
			
			List<File> files = new ArrayList<File>();
			
			for (int i = 0; i < imgs.length(); i++) {
				File file = new File(imgs.getString(i));
				// Every path is checked before any upload, so one missing file aborts the whole
				// request.
				if(!file.exists()){
				this.callback.error("文件" + imgs.getString(i) + "不存在");
				return;
				}
				files.add(file);
			}
			
			// No extra form fields are sent, only the files.
			Response response = plugin.mSyncHttp.uploadFiles(imgurl, new HashMap<String, String>(), files);
			if (response == null) {
				this.callback.error("上传失败，未知异常");
				return;
			}
			
			if (response.code() <= 300) { //服务器接收成功后才开始删除
				String remove = array.getString(3);
				for (File file : files) {
					if ("1".equals(remove) && file.exists()){ //需要删除且文件存在
						file.delete();
					}
				}
			}
			
			// The body is passed to success for any status, including error codes such as 500.
			this.callback.success(response.body().string());
			} catch (Exception e) {
				NTLog.e("NTFilePlugin", e.getMessage(), e);
				if (e instanceof SocketTimeoutException) {
					this.callback.error("服务器连接超时");
				} else {
					// A timeout reported only through the message "timeout" is treated the same as
					// a socket timeout.
					if("timeout".equals(e.getMessage()))
					{
					this.callback.error("服务器连接超时");
					}
					else
					{
					this.callback.error("连接服务器失败");
					}
				}
			}
		} catch (JSONException e) {
            this.callback.error("上传文件路径格式解析异常");
            e.printStackTrace();
        }
	}
	
}
