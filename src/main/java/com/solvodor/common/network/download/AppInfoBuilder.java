/*
 * Sets up an APK download task with an id, a file name of the form bundle_version.apk, a server
 * URL and a JSON request body. Only the AppInfo constructor keeps an AppInfo, so only its tasks
 * write progress to, or delete rows from, the database; for tasks from the other constructor both
 * database hooks return at once.
 */
package com.solvodor.common.network.download;

import com.solvodor.common.config.Config;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.AppInfo;

public class AppInfoBuilder extends DownloadTask.Builder {
	private AppInfo mAppInfo;

	private AppInfoBuilder() {

	}

	public AppInfoBuilder(AppInfo appInfo) {
		if (appInfo == null) {
			throw new NullPointerException("AppInfo is null object");
		}
		mAppInfo = appInfo;
		setId(appInfo.getBundleid());
		setFileName(appInfo.getBundleid() + "_" + appInfo.getApp_version() + ".apk");
		setUrl(Config.host + "/emm2/download?txcode=and007");
		setParams("{\"appid\":\"" + appInfo.getApp_apk_id() + "\"}");
	}
	public AppInfoBuilder(String bundle_id, String version) {
		// The id joins bundle id and version, e.g. "a.b" and "2" give "a.b_2", so each version of
		// a bundle is tracked as a separate task.
		setId(bundle_id + "_" + version);
		setFileName(bundle_id + "_" + version + ".apk");
		setUrl(Config.host + "/emm2/download?txcode=and008");
		setParams("{\"app_apk_id\":\"" + version + "\"}");
	}

	public AppInfo getAppInfo() {
		return mAppInfo;
	}

	@Override
	public void updateDownloadDataToDB(long downloadSize, long fileSize, int status) {
		if (mAppInfo == null) {
			return;
		}
		DBManager.getInstance().insertOrUpdateDownloadApp(mAppInfo.getApp_id(), mAppInfo.getBundleid(),
				mAppInfo.getApp_version(), (int) downloadSize, (int) fileSize, status);
	}

	@Override
	public void deleteDownloadDataToDB() {
		if (mAppInfo == null) {
			return;
		}
		DBManager.getInstance().deleteDownload(mAppInfo.getApp_id());
	}
}
