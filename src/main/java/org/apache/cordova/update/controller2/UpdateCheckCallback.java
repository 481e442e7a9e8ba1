/*
 * Turns the raw update-check response into an UpdateInfo and reports it to the controller's
 * callback. An empty body, a body starting with "@", any parsing error, a login demand and a
 * transport failure all remove the controller's appId entry from ResourceDownloadManager before
 * reporting. Only a response that yields at least one zip keeps that entry. Along the way the
 * advertised start page is stored either in the app's own preferences or in the database row for
 * appId.
 */
package org.apache.cordova.update.controller2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.eventbus.CommonEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.update.ResourceDownloadManager;
import org.apache.cordova.update.entity.UpdateInfo;
import org.apache.cordova.update.entity.ZipInfo;
import org.apache.cordova.update.utils.NTHbHttpCallback;
import org.apache.cordova.update.utils.VersionComparator;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查更新回调
 */
final class UpdateCheckCallback implements NTHbHttpCallback {

    /**
     * Read on every response for appId, activity and callback, so these must be set before the
     * request completes.
     */
    final ResourceUpdateControllerImpl controller;

    UpdateCheckCallback(ResourceUpdateControllerImpl controller) {
        this.controller = controller;
    }

    @Override
    public final void onSuccess(String result) {
        NTLog.i("NTResourceUpdateControllerImpl", result);
        try {
            // An empty body counts as a failed check and reports a generic failure message.
            if (TextUtils.isEmpty(result)) {
                NTLog.e("NTResourceUpdateControllerImpl", result);
                ResourceDownloadManager.getInstance().removeResourceUpdateManager(controller.appId);
                if (controller.callback != null) {
                    controller.callback.onFailure("检查更新失败");
                }
                return;
            }
            // A leading "@" marks an error payload: the rest is parsed as JSON and its
            // tips.message is passed on. If that JSON is malformed or lacks the keys, the catch
            // below reports the generic message instead.
            if (result.startsWith("@")) {
                NTLog.e("NTResourceUpdateControllerImpl", result);
                ResourceDownloadManager.getInstance().removeResourceUpdateManager(controller.appId);
                JSONObject errorJson = new JSONObject(result.substring(1));
                if (controller.callback != null) {
                    controller.callback.onFailure(errorJson.getJSONObject("tips").getString("message"));
                }
                return;
            }
            // getJSONObject and getJSONArray throw when "data" or "version" is missing, so such a
            // response ends in the catch rather than as "no update".
            JSONObject jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("data");
            List<ZipInfo> zipInfos = new ArrayList<>();
            JSONArray versionArray = jsonObject.getJSONArray("version");

            // With an empty version array this object stays unfilled and is still delivered
            // through onCheckComplete.
            UpdateInfo updateInfo = new UpdateInfo();
            if (versionArray != null && versionArray.length() > 0) {
                //填充对象数据
                updateInfo.setIsstatic("1".equals(jsonObject.getString("isstatic")));
                updateInfo.setForceupdate("1".equals(jsonObject.getString("forceupdate")));
                updateInfo.setStartpage(jsonObject.getString("startpage"));
                updateInfo.setHasBaseVerson("1".equals(jsonObject.getString("hasBaseVerson")));
                updateInfo.setUpdateMsg(jsonObject.getString("version_msg"));
                //保存启动页
                if (!TextUtils.isEmpty(updateInfo.getStartpage())) {
                    //检查启动页是不是自己的
                    if (controller.activity.getApplicationContext().getPackageName()
                            .equals(controller.appId)) {
                        SharedPreferences sp = controller.activity.getSharedPreferences("common", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("self_start_pager", updateInfo.getStartpage());
                        editor.apply();
                    } else {
                        //其他app的启动页保存到数据库
                        DBManager.getInstance().updateStartPageById(
                                controller.appId,
                                updateInfo.getStartpage()
                        );
                    }
                }
                //处理data
                for (int i = 0; i < versionArray.length(); i++) {
                    // Every entry must carry all five keys; one missing key aborts the whole check
                    // through the catch, not just this entry.
                    JSONObject versionObj = versionArray.getJSONObject(i);
                    ZipInfo zipInfo = new ZipInfo();
                    zipInfo.appId = versionObj.getString("app_id");
                    zipInfo.tZipId = versionObj.getString("t_zip_id");
                    zipInfo.fileMd5 = versionObj.getString("file_md5");
                    zipInfo.zipType = versionObj.getString("zip_type");
                    zipInfo.zipVersion = versionObj.getString("zip_version");
                    zipInfos.add(zipInfo);
                }
                Collections.sort(zipInfos, new VersionComparator());
                // Each array element adds exactly one ZipInfo, so this is true whenever the array
                // was non-empty.
                updateInfo.setHasUpdate(zipInfos.size() > 0);
                updateInfo.setType(2);
                updateInfo.setZipInfos(zipInfos);
            }

            if (!updateInfo.isHasUpdate()) {
                ResourceDownloadManager.getInstance().removeResourceUpdateManager(controller.appId);
            }
            if (controller.callback != null) {
                controller.callback.onCheckComplete(updateInfo);
            }
        } catch (Exception e) {
            // Besides parse errors, an exception thrown from the callback's onCheckComplete also
            // lands here, so that callback then receives onFailure as well.
            NTLog.e("NTResourceUpdateControllerImpl", result, e);
            ResourceDownloadManager.getInstance().removeResourceUpdateManager(controller.appId);
            if (controller.callback != null) {
                controller.callback.onFailure("检查更新失败");
            }
        }
    }

    /**
     * A login demand does not reach controller.callback; instead a "needLogin" CommonEvent is
     * posted on the default EventBus.
     */
    @Override
    public final void onLogin(String cause) {
        NTLog.e("NTResourceUpdateControllerImpl", cause);
        //发送需要登录通知
        ResourceDownloadManager.getInstance().removeResourceUpdateManager(controller.appId);
        EventBus.getDefault().post(new CommonEvent("needLogin"));
    }

    @Override
    public final void onFailure(String cause) {
        NTLog.e("NTResourceUpdateControllerImpl", cause);
        ResourceDownloadManager.getInstance().removeResourceUpdateManager(controller.appId);
        if (controller.callback != null) {
            controller.callback.onFailure(cause);
        }
    }
}
