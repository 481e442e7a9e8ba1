/*
 * Opens or deletes document files for a Cordova web view. Both actions first require the storage
 * permission check to pass; otherwise execute returns without calling back. openDocument sends PDF
 * and text files to PDFActivity and hands other types to DocumentIntents, choosing its overload by
 * whether the file lies under the app's internal files directory. deleteDocuments takes a JSON
 * array of paths encoded as a string and removes those that exist.
 */
package com.solvodor.element.documents.plugin;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import com.artifex.mupdflib.PDFActivity;
import com.solvodor.element.documents.DocumentIntents;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/** Documents plugin */
public class NTDocumentsPlugin extends CordovaPlugin {
    
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }
    
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // The permission list is set before every action, so deleteDocuments also needs read and
        // write storage access.
        if (!this.hasPermissions()) return true;
        
        if (action.equals("openDocument")) {
            String path = args.getString(0);
            // Any nonzero second argument turns on removal and is passed to PDFActivity as the
            // isDelete extra; other document types ignore it.
            boolean remove = args.getInt(1) != 0;
            
            try {
                if (TextUtils.isEmpty(path)) {
                    callbackContext.error("文档路径为空");
                    return true;
                }
                
                File file = new File(path);
                if (!file.exists()) {
                    callbackContext.error("文档不存在");
                    return true;
                }
                
                // The extension test is case-insensitive, so "REPORT.PDF" also goes to
                // PDFActivity.
                if (path.toLowerCase().endsWith(".pdf") || path.toLowerCase().endsWith(".txt")) {
                    Intent intent = new Intent(cordova.getActivity(), PDFActivity.class);
                    intent.putExtra("fileName", path);
                    intent.putExtra("isDelete", remove);
                    cordova.getActivity().startActivity(intent);
                } else {
                    Intent open = null;
                    // A prefix match on lowercased strings against getFilesDir(), so any path
                    // inside that directory, in any letter case, counts as in-app.
                    boolean inApp = path.toLowerCase().startsWith(cordova.getActivity().getFilesDir().toString().toLowerCase());
                    if (inApp) {
                        open = DocumentIntents.createIntent(cordova.getActivity(), file);
                    } else {
                        open = DocumentIntents.createIntent(cordova.getActivity(), file, new Intent());
                    }
                    
                    // When DocumentIntents returns null nothing is started and no callback is
                    // sent; a successful open sends no callback either.
                    if (open != null) cordova.getActivity().startActivity(open);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("文档打开失败");
            }
        } else if (action.equals("deleteDocuments")) {
	try {
        String path = args.getString(0);
	// The first argument is itself JSON text, e.g. the string ["/sdcard/a.doc"], so it is parsed a
	// second time here.
	JSONArray imgs = new JSONArray(path);
	if(imgs.length() <= 0){
            callbackContext.error("文档路径为空");
            return true;  
	} else {
            for (int i = 0; i < imgs.length(); i++){
		File file=new File(imgs.getString(i));
		if(file.exists()){
                    // The result of delete is not checked, so a file that cannot be removed still
                    // leads to the success message.
                    file.delete();
		}
            }
            callbackContext.success("文档删除成功");
	}
        } catch (JSONException e) {
            callbackContext.error("文件路径格式解析异常");
            e.printStackTrace();
        } catch (Exception e) {
	    e.printStackTrace();
            callbackContext.error("删除失败");
        }
    }
			// True is returned for every action, including unknown ones, which get no callback at
			// all.
			return true;
    }
}
