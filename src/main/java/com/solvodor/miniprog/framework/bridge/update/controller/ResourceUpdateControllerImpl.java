/*
 * Checks for and applies two kinds of update: a whole application package (type 1) and versioned
 * web resource zips (type 2) that are unpacked under the app's private "html5" directory.
 * checkUpdate stores the activity, flags, account id and callback in fields that every later
 * method reads, so it must run before downloadUpdate. With serverCheck it first posts an
 * app-version query. If that finds nothing, it either asks the server for resource zips
 * (queryServerUpdate) or only refreshes from the zip bundled in assets (prepareLocalBundle).
 * downloadUpdate then either fetches, checks the signature of and opens the installer for an APK,
 * or downloads, MD5-checks and unzips each resource zip in order, recording the version reached
 * under "zip_version" in the "ZipInfo" preferences. Results and errors reach the caller only
 * through the callback.
 */
package com.solvodor.miniprog.framework.bridge.update.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.solvodor.miniprog.config2.AppConfig;
import org.apache.cordova.update.ResourceUpdateCallback;
import com.solvodor.miniprog.framework.bridge.update.controller.ResourceUpdateController;
import org.apache.cordova.update.entity.UpdateInfo;
import org.apache.cordova.update.entity.ZipInfo;
import com.solvodor.miniprog.framework.bridge.update.utils.SyncHttp;
import com.solvodor.miniprog.framework.bridge.update.utils.VersionComparator;
import com.solvodor.miniprog.framework.bridge.update.utils.ZipFileUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.solvodor.miniprog.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *	资源更新的控制实现 
 *
 */
public final class ResourceUpdateControllerImpl implements ResourceUpdateController {
	/**
	 * Endpoint for check queries; the transaction code is sent as the txcode query parameter:
	 * app022 for the app-version check and app018 for the resource list.
	 */
	private final String TX_CTRL_URL = AppConfig.serverUrl + "/txCtrl";
	/**
	 * Endpoint for file downloads, used with txcode and007 for APKs and app019 for resource zips.
	 */
	private final String DOWNLOAD_URL = AppConfig.serverUrl + "/download";
	/**
	 * Set by checkUpdate and then used by downloadUpdate and every helper for assets, preferences,
	 * private directories and starting the installer.
	 */
	Activity activity;
	/**是否检查服务器更新版本**/
	private boolean serverCheck;
	/**是否检查本地包优先**/
	boolean localFirst;
	/**
	 * Optional; it is added to the resource-list request only when non-empty.
	 */
	private String accountId;
	/**
	 * The only channel for results: failures are reported here as messages instead of being thrown
	 * to the caller.
	 */
	ResourceUpdateCallback callback;
	
	/**
	 * The fields are assigned first because the asynchronous handlers, and a later downloadUpdate,
	 * read them rather than the parameters.
	 */
	@Override
	public final void checkUpdate(Activity activity, boolean serverCheck, boolean localFirst, String accountId, ResourceUpdateCallback callback) {
		this.activity = activity;
		this.serverCheck = serverCheck;
		this.localFirst = localFirst;
		this.accountId = accountId;
		this.callback = callback;
		try {
			final UpdateInfo updateInfo = new UpdateInfo();
			// Without the server app check, localFirst sends the resource-list query, which
			// prepares the local bundle itself first. Otherwise only the bundled zip is compared
			// and unpacked, and the check completes with no update. If prepareLocalBundle returns
			// false it has already reported onFailure, so nothing more is sent.
			if(!serverCheck) {
				if(localFirst) {
					queryServerUpdate(updateInfo);
				} else {
					if(prepareLocalBundle()) {//检查本地包是否有新版本
						updateInfo.setHasUpdate(false);
						callback.onCheckComplete(updateInfo);
					}
				}
			} else {
				// The body is hand-built JSON, for example {"bundleid":"<package>",
				// "platform":"Android", "app_version":"1.2.0"}, using the installed versionName.
				String url = TX_CTRL_URL + "?txcode=app022";
				// A failed package lookup throws, and the outer catch turns that into a check
				// failure.
				PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				String versionName = packageInfo.versionName;
				StringBuilder jsonStr = new StringBuilder();
				jsonStr.append("{\"bundleid\":\"").append(activity.getPackageName()).append("\", \"platform\":\"Android\", \"app_version\":\"").append(versionName).append("\"}");
				SyncHttp.postAsync(activity, url, jsonStr.toString(), new Callback() {

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						try {
							String rspStr = response.body().string();
							Logger.error("NTResourceUpdateControllerImpl", rspStr);
							// Any status below 300 counts as success; every other status reports a
							// check failure.
							if (response.code() < 300) {
								JSONObject object = new JSONObject(rspStr);
								JSONObject data = object.getJSONObject("data");
								// Only the string "1" means an update. getString throws if a field
								// is missing, and the catch below reports that as a check failure.
								boolean hasUpdate = "1".equals(data.getString("hasUpdate"));//1是有更新
								if(hasUpdate) {
									String version_desc = data.getString("version_desc");
									updateInfo.setHasUpdate(hasUpdate);
									updateInfo.setUpdateMsg(version_desc);
									updateInfo.setApp_version(data.getString("app_version"));
									updateInfo.setApp_apk_id(data.getString("app_apk_id"));
									// Type 1 marks an application-package update, which
									// downloadUpdate handles by downloading and installing an APK.
									updateInfo.setType(1);
									ResourceUpdateControllerImpl.this.callback.onCheckComplete(updateInfo);
								} else {
									//检查是否本地包优先
									if(ResourceUpdateControllerImpl.this.localFirst) {
										// No app update was found, so the same local-first
										// branching as the non-server path above runs inside this
										// response handler.
										queryServerUpdate(updateInfo);
									} else {
										if(prepareLocalBundle()) {//检查本地包是否有新版本
											updateInfo.setHasUpdate(false);
											ResourceUpdateControllerImpl.this.callback.onCheckComplete(updateInfo);
										}
									}
								}
								
							} else {
								Logger.warn("NTResourceUpdateControllerImpl", rspStr);
								ResourceUpdateControllerImpl.this.callback.onFailure("检查更新失败");
								return;
							}
						} catch (Exception e) {
							Logger.error("NTResourceUpdateControllerImpl", e.getMessage(), e);
							ResourceUpdateControllerImpl.this.callback.onFailure("检查更新失败");
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						Logger.error("NTResourceUpdateControllerImpl", e.getMessage(), e);
						// A timeout is recognised either by exception type or by the message
						// "timeout", and both get the timeout message. Every other IO error gets a
						// generic connection-failure message.
						if (e instanceof SocketTimeoutException) {
							ResourceUpdateControllerImpl.this.callback.onFailure("服务器连接超时");
						} else {
							if("timeout".equals(e.getMessage())) {
								ResourceUpdateControllerImpl.this.callback.onFailure("服务器连接超时");
							} else {
								ResourceUpdateControllerImpl.this.callback.onFailure("连接服务器失败");
							}
						}
					}
					
				});
			}
			
		} catch (Exception e) {
			// Catches failures before the request is sent, such as the package lookup, as well as
			// anything thrown on the local path.
			Logger.error("NTResourceUpdateControllerImpl", e.getMessage(), e);
			callback.onFailure("检查更新失败");
		}
	}

	/**
	 * Relies on the activity and callback set by an earlier checkUpdate. Type 1 takes the APK
	 * branch; any other type takes the resource branch.
	 */
	@Override
	public final void downloadUpdate(final UpdateInfo updateInfo) {
		try {
			if(updateInfo.getType() == 1) {
				String app_apk_id = updateInfo.getApp_apk_id();
				try {
					// Without an APK id no request is made and the caller gets a parameter error.
					if(TextUtils.isEmpty(app_apk_id)) {
						callback.onFailure("参数异常");
						return;
					}
					
					StringBuilder jsonStr = new StringBuilder();
					jsonStr.append("{\"app_apk_id\":\"").append(app_apk_id).append("\"}");
					callback.onMessage("正在下载更新包...");
					String url = DOWNLOAD_URL + "?txcode=and007";
					// The APK is always saved to the same fixed path, NT/nt_temp.apk under
					// external storage.
					SyncHttp.download(activity, url, jsonStr.toString(), Environment.getExternalStorageDirectory().toString()+"/NT/nt_temp.apk", new SyncHttp.DownloadCallback() {
						
						@Override
						public void onProgress(long total_length, long current_length) {
							// Reported as stage 1, item 1 of 1, so the caller's progress display
							// treats the APK as a single item.
							callback.onDownloadProgress(total_length, current_length, 1, 1, 1);
						}
						
						@Override
						public void onFailure(String msg) {
							callback.onFailure(msg);
						}
						
						@Override
						public void onComplete(String filepath, String url, String reqJsonStr) {
							// The file is installed only if it names this app's package and
							// carries identical signatures. Otherwise it is deleted and a download
							// failure is reported.
							if (!isSignedLikeThisApp(filepath)) {
								Logger.warn("NTResourceUpdateControllerImpl", "Downloaded package signature mismatch");
								new File(filepath).delete();
								callback.onFailure("下载更新包失败");
								return;
							}
							Intent intent = new Intent();  
							intent.setAction("android.intent.action.VIEW");  
							// The installer reads the package through the app's file provider.
							Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".documents", new File(filepath));
							intent.setDataAndType(uri, "application/vnd.android.package-archive");  
							// The authority is the package name plus ".documents" and must match a
							// file provider the app declares. NEW_TASK lets the installer start as
							// its own task, and the read-permission flag lets it open the content
							// URI.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							activity.startActivity(intent);
							// Completion code 1 means the installer was opened, not that
							// installation finished.
							callback.onDownloadComplete(1);
						}
					});
				} catch (Exception e) {
					Logger.error("NTResourceUpdateControllerImpl", e.getMessage(), e);
					callback.onFailure("下载更新包失败");
				}
				
			} else {//==========资源更新=========
				List<ZipInfo> updateItems = updateInfo.getZipInfos();
				// A missing or empty list counts as done: completion 2 is reported and nothing is
				// written.
				if(updateItems == null || updateItems.size() <= 0) {
					//没有更新资源
					callback.onDownloadComplete(2);
					return;
				}
				// A base version replaces the whole tree, so the old unzip folder is removed
				// before the first package is applied. Without one, packages unpack into the
				// existing files.
				if(updateInfo.isHasBaseVerson()){
					//如果有整体更新，删除之前解压的文件夹
					String rootPath = activity.getDir("html5", Context.MODE_PRIVATE).toString() + "/unzip";
					File oldRoot = new File(rootPath);
					if (oldRoot.isDirectory() && oldRoot.exists()) {
						deleteRecursively(oldRoot);
					}
				}
				// Items are applied in list order, which queryServerUpdate sorted with
				// VersionComparator. Each item must download and unzip before the next one starts.
				// The first failure stops the loop and leaves earlier items applied.
				for (int i = 0; i < updateItems.size(); i++) {
					ZipInfo item = updateItems.get(i);
					// downloadZipPackage returns only after the file is fully written or found
					// complete, so this loop blocks its thread until each package is on disk.
					boolean download = downloadZipPackage(item, i + 1, updateItems.size());
					if (!download) {
						callback.onFailure("下载资源包失败");
						return;
					}
					boolean unzip = verifyAndUnzip(updateItems.get(i));
					if (!unzip) {
						callback.onFailure("资源包解压失败");
						return;
					}
					//如果有多个版本依次更新，每更新一个就将本地版本号写入存储
					if(i != updateItems.size()-1){
						SharedPreferences preferences = activity.getSharedPreferences("ZipInfo", Context.MODE_PRIVATE);
						Editor edit = preferences.edit();
						edit.putString("zip_version", updateItems.get(i).zipVersion);
						edit.commit();
					}
				}
				
				try {
					//复制bridge.js
					//删除template文件夹 
					String mainPath = activity.getDir("html5", Context.MODE_PRIVATE).toString();
					// template holds the downloaded zips and the bundled temp.zip; it is removed
					// once all packages are unpacked.
					String tmpPath = mainPath + "/template";
					File root = new File(tmpPath);
					if (root.isDirectory() && root.exists()) {
						deleteRecursively(root);
					}
					
					//在assets中读取bridge.js，将此js复制到html5/unzip/www/bridge.js
					InputStream is = activity.getAssets().open("bridge.js");
					File dst = new File(mainPath+"/unzip/www/bridge.js");
					if(dst.exists()) { //如果文件存在则删除
						dst.delete();
					} 
					// createNewFile needs the www folder, which comes from the unpacked packages.
					// If it is absent, the IOException reaches the catch below and a
					// file-operation failure is reported.
					dst.createNewFile();
					FileOutputStream fos = new FileOutputStream(dst);
					
					//读取
					byte [] bty = new byte[1024*4];
					int len = is.read(bty);
					// Copies in 4 KB chunks until read returns -1 at end of stream.
					while(len>0) {
						//输出到bridge.js
						fos.write(bty, 0, len);
						len = is.read(bty);
					}
					fos.flush();
					fos.close();
					is.close();
					
					//写入版本号到本地
					SharedPreferences preferences = activity.getSharedPreferences("ZipInfo", Context.MODE_PRIVATE);
					Editor edit = preferences.edit();
					// Stores the last item's version, which is the newest after sorting.
					edit.putString("zip_version", updateItems.get(updateItems.size() - 1).zipVersion);
					edit.commit();
					
					// Completion code 2 marks a finished resource update.
					callback.onDownloadComplete(2);
				} catch (Exception e) {
					Logger.error("NTResourceUpdateControllerImpl", e.getMessage(), e);
					callback.onFailure("文件操作失败");
				}
				
			}
			
		} catch (Exception e) {
			Logger.error("NTResourceUpdateControllerImpl", e.getMessage(), e);
			callback.onFailure("下载失败");
		}
	}
	
	/**
	 * 判断是否需要将本地版本包升级，如果需要则将本地包复制到指定目录并解压成目标文件夹
	 */
	final boolean prepareLocalBundle(){
		// Returns true when there is nothing to do or unpacking succeeded. It returns false only
		// after a failure has already gone through the callback, so callers stop without sending a
		// second message.
		boolean prepared = true;
		//如果不是server环境，则不操作更新
		if(!"server".equals(AppConfig.environment)){
			return prepared;
		}
		
		try {
			AssetManager assetManager = activity.getAssets();
			String zipAssetPath = "";
			String verison = "";
			// Takes the first asset in zipRes named zipRes_<version>.zip. For example,
			// zipRes_2.3.1.zip gives version "2.3.1" and path zipRes/zipRes_2.3.1.zip.
			String[] resNames = assetManager.list("zipRes");
			if(resNames != null && resNames.length > 0){
				for (String item : resNames) {
					if (item.startsWith("zipRes_") && item.endsWith(".zip")) {
						verison = item.substring(item.indexOf("_")+1, item.indexOf(".zip"));
						zipAssetPath = "zipRes/"+item;
						break;
					}
				}
			}
			// No matching asset means there is nothing to unpack, which counts as success.
			if(TextUtils.isEmpty(verison)){
				return prepared;
			}
		
			
			SharedPreferences preferences = activity.getSharedPreferences(
					"ZipInfo", Context.MODE_PRIVATE);
			String local_version = preferences.getString("zip_version", "");
			// With no stored version (first run), the bundle is always unpacked. Later it is
			// unpacked only when the stored version is older, so a newer version applied from the
			// server is kept.
			if(TextUtils.isEmpty(local_version)){
				return unzipAssetBundle(verison, zipAssetPath);
			}else{
				// Example: stored "1.9" against bundled "1.10". The second parts differ in length
				// (1 against 2), so the result is -1 and the bundle is unpacked.
				int comp = compareVersion(local_version, verison);
				if(comp < 0){
					return unzipAssetBundle(verison, zipAssetPath);
				}
			}
		} catch (IOException e) {
			Logger.error("NTResourceUpdateControllerImpl", e.getMessage(), e);
			callback.onFailure("本地检查失败，请稍后重试");
			return false;
		}
		
		return prepared;
	}
	
	/**
	 * 比较版本号：各段去掉前导0后逐段比较，先比长度再比字典序；小于0表示v1比v2旧
	 */
	private static int compareVersion(String v1, String v2) {
		// A null on either side counts as equal, so nothing is unpacked.
		if (v1 == null || v2 == null) {
			return 0;
		}
		String[] parts1 = v1.split("\\.");
		String[] parts2 = v2.split("\\.");
		for (int i = 0; i < parts1.length; i++) {
			String part = parts1[i];
			// Leading zeros are stripped, so "007" equals "7"; an all-zero part such as "00"
			// becomes "".
			while (part.startsWith("0")) {
				part = part.substring(1);
			}
			parts1[i] = part;
		}
		for (int i = 0; i < parts2.length; i++) {
			String part = parts2[i];
			while (part.startsWith("0")) {
				part = part.substring(1);
			}
			parts2[i] = part;
		}
		int min = Math.min(parts1.length, parts2.length);
		int diff = 0;
		for (int i = 0; i < min; i++) {
			// A longer part is larger, so digit parts compare by value: "10" beats "9" on length.
			// Equal lengths fall back to compareTo, so "12" is less than "13".
			diff = parts1[i].length() - parts2[i].length();
			if (diff != 0) {
				break;
			}
			diff = parts1[i].compareTo(parts2[i]);
			if (diff != 0) {
				break;
			}
		}
		// When all shared parts match, the version with more parts is newer: "1.2" against "1.2.1"
		// gives 2 - 3 = -1.
		return diff != 0 ? diff : parts1.length - parts2.length;
	}
	
	/**
	 * Copies the asset zip to template/temp.zip, unpacks it into html5/unzip, puts bridge.js into
	 * unzip/www and deletes temp.zip. Version and start page are saved only if the unzip
	 * succeeded. Returns the unzip result, or false after any exception, which is also reported.
	 */
	private boolean unzipAssetBundle(String version, String zipAssetPath){
		boolean ok = false;
		File html5dir = activity.getDir("html5", Context.MODE_PRIVATE);
		String html5DataDir = html5dir.toString() + "/unzip";
		try {
			//1、如果html5目录不存在，则创建
			if(!html5dir.exists()){
				html5dir.mkdirs();
			}
			//2、如果template目录不存在，则创建
			File tempDir = new File(html5dir+"/template");
			// The template folder must exist before createNewFile, which throws if the parent is
			// missing.
			if(!tempDir.exists()){
				tempDir.mkdirs();
			}
			//3、获取tempDir绝对路径，创建temp.zip文件
			File file = new File(tempDir.getAbsolutePath() + "/temp.zip");
			if(file.exists()) {
				file.delete();
			}
			file.createNewFile();
			
			//4、将assets中的zip包读入temp.zip
			InputStream inputStream = activity.getAssets().open(zipAssetPath);
			FileOutputStream fos = new FileOutputStream(file);
			byte [] bty = new byte[1024*4];
			int len = inputStream.read(bty);
			while(len>0) {
				fos.write(bty, 0, len);
				len = inputStream.read(bty);
			}
			fos.flush();
			fos.close();
			inputStream.close();
			//5、解压zip包
			boolean un1 = ZipFileUtils.unzip(file, html5DataDir);
			//6、读取assets中bridge.js，移动到unzip/www
			InputStream is = activity.getAssets().open("bridge.js");
			File dst = new File(html5dir+"/unzip/www/bridge.js");
			if(dst.exists()) { //如果文件存在则删除
				dst.delete();
			} 
			dst.createNewFile();
			FileOutputStream fnos = new FileOutputStream(dst);
			//读取
			byte [] btnya = new byte[1024*4];
			int lenn = is.read(btnya);
			while(lenn>0) {
				//输出到bridge.js
				fnos.write(btnya, 0, lenn);
				lenn = is.read(btnya);
			}
			fnos.flush();
			fnos.close();
			is.close();
			//7、删除template/temp.zip 
			deleteRecursively(file); 
			if(un1) {
				//保留version信息
				SharedPreferences preferences = activity.getSharedPreferences("ZipInfo", Context.MODE_PRIVATE);
				Editor edit = preferences.edit();
				edit.putString("zip_version", version);
				// Resets the start page to the configured index page along with the bundled
				// version.
				edit.putString("firstPageName", AppConfig.indexPage);
				edit.commit();
			} else {
				callback.onFailure("本地资源解压失败，请稍后重试");
			}
			ok = un1;
		} catch (Exception e) {
			Logger.error("NTResourceUpdateControllerImpl", e.getMessage(), e);
			callback.onFailure("本地资源解压失败，请稍后重试");
		}
		return ok;
	}
	
	/**
	 *	查询资源包列表
	 *
	 * @param updateInfo 更新信息
	 */
	final void queryServerUpdate(final UpdateInfo updateInfo){
		// When localFirst is false, no update is reported at once and the server is not contacted.
		if(!localFirst) {//如果不是本地包优先模式，直接返回无更新
			updateInfo.setHasUpdate(false);
			callback.onCheckComplete(updateInfo);
			return ;
		}
		// The bundled zip is applied first, so the request carries the version stored after that
		// step. If it returns false, the failure has already been reported.
		if(!prepareLocalBundle()){
			return;
		}
		try {
			final SharedPreferences preferences = activity.getSharedPreferences(
					"ZipInfo", Context.MODE_PRIVATE);
			String url = TX_CTRL_URL + "?txcode=app018";
			StringBuilder jsonStr = new StringBuilder();
			// Example body: {"bundleid":"<package>", "zip_version":"2.3.1", "platform":"Android",
			// "account_id":"u1"}. zip_version is "" when none is stored. account_id is quoted with
			// JSONObject.quote and added only when non-empty.
			jsonStr.append("{\"bundleid\":\"").append(activity.getPackageName())
					.append("\", \"zip_version\":\"").append(preferences.getString("zip_version", ""))
					.append("\", \"platform\":\"Android\"")
					.append(!TextUtils.isEmpty(accountId) ? ", \"account_id\":" + JSONObject.quote(accountId) : "")
					.append("}");
			SyncHttp.postAsync(activity, url, jsonStr.toString(), new Callback() {
				
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					try {
						String rspStr = response.body().string();
						Logger.error("NTResourceUpdateControllerImpl", rspStr);
						if (response.code() < 300) {
							JSONObject object = new JSONObject(rspStr);
							JSONObject data = object.getJSONObject("data");
							List<ZipInfo> updateItems = new ArrayList<ZipInfo>();
							// getJSONArray throws when "version" is missing, which is reported as
							// a check failure. An empty array sets nothing on updateInfo, but the
							// check still completes.
							JSONArray verison = data.getJSONArray("version");
							if(verison != null && verison.length() > 0) {//有更新
								updateInfo.setIsstatic("1".equals(data.getString("isstatic")));
								updateInfo.setForceupdate("1".equals(data.getString("forceupdate")));
								updateInfo.setStartpage(data.getString("startpage"));
								updateInfo.setHasBaseVerson("1".equals(data.getString("hasBaseVerson")));
								updateInfo.setUpdateMsg(data.getString("version_msg"));
								//设置启动页
								if(!TextUtils.isEmpty(updateInfo.getStartpage())){
									Editor edit = preferences.edit();
									edit.putString("firstPageName", updateInfo.getStartpage());
									edit.commit();
								}
								//若有版本块更新
								for (int i = 0; i < verison.length(); i++) {
									JSONObject itemObj = verison.getJSONObject(i);
									ZipInfo item = new ZipInfo();
									item.appId = itemObj.getString("app_id");
									item.tZipId = itemObj.getString("t_zip_id");
									item.fileMd5 = itemObj.getString("file_md5");
									item.zipType = itemObj.getString("zip_type");
									item.zipVersion = itemObj.getString("zip_version");
									updateItems.add(item);
								}
								// This sort fixes the order in which downloadUpdate applies the
								// packages.
								Collections.sort(updateItems, new VersionComparator());
								updateInfo.setHasUpdate(updateItems.size() > 0);
								// Type 2 sends downloadUpdate to the resource branch.
								updateInfo.setType(2);
								updateInfo.setZipInfos(updateItems);
							}
							// Runs whether or not any items were found.
							callback.onCheckComplete(updateInfo);
						} else {
							Logger.warn("NTResourceUpdateControllerImpl", rspStr);
							callback.onFailure("检查更新失败");
							return;
						}
					} catch (Exception e) {
						Logger.error("NTResourceUpdateControllerImpl", e.getMessage(), e);
						callback.onFailure("检查更新失败");
					}
				}
				
				@Override
				public void onFailure(Call call, IOException e) {
					Logger.error("NTResourceUpdateControllerImpl", e.getMessage(), e);
					if (e instanceof SocketTimeoutException) {
						callback.onFailure("服务器连接超时");
					} else {
						if("timeout".equals(e.getMessage())) {
							callback.onFailure("服务器连接超时");
						} else {
							callback.onFailure("连接服务器失败");
						}
					}
				}
			});
		} catch (Exception e) {
			Logger.error("NTResourceUpdateControllerImpl", e.getMessage(), e);
			callback.onFailure("检查更新失败");
		}
	}
	
	/**
	 *	下载资源更新包
	 *
	 * @param item 资源包信息
	 * @param currentIndex 当前序号
	 * @param totalCount 总数
	 */
	private boolean downloadZipPackage(final ZipInfo item, int currentIndex, int totalCount) {
		// Makes a blocking POST and saves the zip as template/<tZipId>.zip. Returns true only when
		// the file was written or already present with the expected length; every error becomes
		// false.
		try {
			String url = DOWNLOAD_URL + "?txcode=app019";
			StringBuilder json = new StringBuilder();
			json.append("{\"t_zip_id\":\"").append(item.tZipId).append("\", \"app_version\":\"").append(item.zipVersion)
			.append("\", \"zip_type\":\"").append(item.zipType).append("\"}");
			Response response = SyncHttp.postSync(activity, url, json.toString());
			if (response.code() < 300) {
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					final int readBufferSize = 4096;
					byte[] writeBuffer = new byte[readBufferSize];
					File html5dir = activity.getDir("html5", Context.MODE_PRIVATE);
					File tempDir = new File(html5dir, "template");
					// mkdirs is tried only when the folder is missing. If it fails, the package is
					// reported as failed.
					if(tempDir.exists() || tempDir.mkdirs()) {
						File file = new File(tempDir, item.tZipId + ".zip");
						long contentLength = response.body().contentLength();
						long totalLoadedLength = 0;
						// A leftover file whose size equals Content-Length is reused without
						// downloading, and full progress is reported. Any other size is recreated.
						// An unknown length (-1) never matches, so the file is downloaded again.
						if(file.exists()) {
							long fileLength = file.length();
							if(fileLength == contentLength) {
								callback.onDownloadProgress(contentLength, contentLength, 2, currentIndex, totalCount);
								return true;
							} else {
								file.delete();
								file.createNewFile();
							}
						} else {
							file.createNewFile();
						}
						inputStream = response.body().byteStream();
						fileOutputStream = new FileOutputStream(file);
						callback.onMessage("正在下载更新包...");
						for (int idx = inputStream.read(writeBuffer); idx != -1; idx = inputStream.read(writeBuffer)) {
							totalLoadedLength += idx;
							fileOutputStream.write(writeBuffer, 0, idx);
							// Progress is reported per chunk as stage 2, item currentIndex of
							// totalCount. The total may be -1 when the server sends no length.
							callback.onDownloadProgress(contentLength, totalLoadedLength, 2, currentIndex, totalCount);
						}
						fileOutputStream.flush();
						return true;
					} else {
						Logger.warn("NTResourceUpdateControllerImpl", "Failed to create html5 template folder.");
						return false;
					}
				} catch (Exception e) {
					Logger.error("NTResourceUpdateControllerImpl", e.toString(), e);
					return false;
				} finally {
					// Closes whichever streams were opened. On the reuse path both are still null.
					try {
						if (inputStream != null) {
							inputStream.close();
						}
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
						Logger.error("NTResourceUpdateControllerImpl", e.toString(), e);
					}
				}
			} else {
				// Logs the error body before returning false.
				Logger.warn("NTResourceUpdateControllerImpl", response.body().string());
				return false;
			}
		} catch (Exception e) {
			Logger.error("NTResourceUpdateControllerImpl", e.getMessage(), e);
			return false;
		}
	}
	
	/**
	 * 校验MD5并解压资源包
	 * 
	 * @param item 资源包信息
	 */
	private boolean verifyAndUnzip(ZipInfo item) {
		// Reads the same path downloadZipPackage wrote. An MD5 mismatch rejects the package before
		// anything is extracted.
		File html5dir = activity.getDir("html5", Context.MODE_PRIVATE);
		File file = new File(html5dir + "/template/" + item.tZipId + ".zip");
		if (!ZipFileUtils.verifyMd5(file, item.fileMd5)) {
			Logger.warn("NTResourceUpdateControllerImpl", "Failed to verify MD5");
			return false;
		}
		String html5DataDir = html5dir.toString() + "/unzip";
		Logger.error("NTResourceUpdateControllerImpl", "Html5 work directory[" + html5DataDir + "]");
		try {
			callback.onMessage("正在解压更新包...");
			// Unpacks into html5/unzip, the same target used for the bundled zip.
			return ZipFileUtils.unzip(file, html5DataDir);
		} catch (Exception e) {
			Logger.error("NTResourceUpdateControllerImpl", "Failed to unzip template", e);
		}
		return false;
	}
	

	/**
	 * 判断安装包的包名和签名是否与当前应用一致
	 * @param apkPath 安装包路径
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		try {
			PackageManager pm = activity.getPackageManager();
			// getPackageArchiveInfo gives null for an archive it cannot parse, which is rejected
			// here along with any other package name.
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || !activity.getPackageName().equals(archive.packageName)) {
				return false;
			}
			Signature[] own = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			Signature[] apk = archive.signatures;
			// Arrays.equals needs the same count and order. A missing or empty signature array on
			// either side is rejected.
			return own != null && apk != null && own.length > 0 && Arrays.equals(own, apk);
		} catch (Exception e) {
			Logger.error("NTResourceUpdateControllerImpl", e.getMessage(), e);
			return false;
		}
	}

	/**
	 * 删除指定文件夹
	 * @param root 要删除的文件或文件夹
	 */
	private void deleteRecursively(File root) {
		// Works depth-first: a directory is deleted after its children, because File.delete
		// removes only empty directories. A path that is neither a file nor a directory is
		// ignored, and delete results are not checked.
		if (root.isFile()) {
			root.delete();
		} else if(root.isDirectory()) {
			File[] listFiles = root.listFiles();
			if (listFiles == null || listFiles.length == 0) {
				root.delete();
			} else {
				for (int i = 0; i < listFiles.length; i++) {
					deleteRecursively(listFiles[i]);
				}
				root.delete();
			}
		}
	}
	
}
