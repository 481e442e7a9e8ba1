/*
 * Dispatches file upload, deletion and download actions from the web view. execute records the
 * current activity and, after the storage permission check, lazily creates one SyncHttpClient that
 * DownloadTask and UploadTask read from this plugin. Uploads and downloads then run on Cordova's
 * thread pool and call back from there, while deletion runs on the calling thread.
 */
package com.solvodor.element.fileupload.plugin;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.solvodor.common.network.NetworkUtils;
import com.solvodor.element.http.SyncHttpClient;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/** File transfer plugin */
public class NTFilePlugin extends CordovaPlugin {
    
    private static final String TAG = "NTFilePlugin";
    
    Activity mActivity;
    SyncHttpClient mSyncHttp;
    
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        
        // Any existing client is dropped here; execute builds a new one on first use.
        if (mSyncHttp != null) {
            mSyncHttp = null;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mActivity = cordova.getActivity();
        
        this.permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Without the storage permissions the method returns without calling back.
        if (!this.hasPermissions()) return true;
        
        if (mSyncHttp == null) mSyncHttp = new SyncHttpClient(mActivity, false);
        
        if (action.equals("fileUpload")) {
            // -1: no network available
            if (NetworkUtils.getNetWorkState(mActivity) == -1) {
                callbackContext.error("网络连接失败，请检查网络设置");
                return true;
            }
            
            // The raw argument array is handed over; UploadTask reads the paths, host, path and
            // delete flag from it.
            cordova.getThreadPool().execute(new UploadTask(this, args, callbackContext));
        } else if (action.equals("deleteFile")) {
	try {
		String imageurl = args.getString(0);
	    // The first argument is a string holding a JSON array of paths; files that do not exist
	    // are skipped silently.
	    JSONArray imgs = new JSONArray(imageurl);
	    if(imgs.length() <= 0){
                callbackContext.error("文件路径为空");
                return true;  
	    } else {
                for (int i = 0; i < imgs.length(); i++){
		    File file=new File(imgs.getString(i));
			if(file.exists()){
                    file.delete();
		    }
                }
		callbackContext.success("文件删除成功");
	    }
        } catch (JSONException e) {
            callbackContext.error("上传文件路径格式解析异常");
            e.printStackTrace();
        } catch (Exception e) {
	    e.printStackTrace();
            callbackContext.error("删除失败");
        }
    }	
else if (action.equals("fileDownload")) {
		try {
        String hhosturl=args.getString(1)+'/';
		String imgurl=hhosturl+args.getString(0);
		String filename=args.getString(2);
		if (TextUtils.isEmpty(filename)) {
			callbackContext.error("文件名称为空");
			return true;
		}
				
		cordova.getThreadPool().execute(new DownloadTask(this, imgurl, filename, callbackContext));
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			callbackContext.error("访问地址不存在，请检查配置");
		}
    }
    // All actions return true; an unrecognized one receives no callback.
    return true;
  }
}
