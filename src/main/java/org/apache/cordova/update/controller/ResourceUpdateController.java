package org.apache.cordova.update.controller;

import android.app.Activity;

import org.apache.cordova.update.ResourceUpdateCallback;
import org.apache.cordova.update.entity.UpdateInfo;

/**
 * 资源
 * 包更新功能
 */
public interface ResourceUpdateController {

    /**
     * 查询是否有更新
     *
     * @param activity 上下文
     * @param appId    应用ID
     * @param callback 回调
     */
    void check(Activity activity, String appId, ResourceUpdateCallback callback);

    /**
     * 设置回调
     */
    void setCallback(ResourceUpdateCallback callback);

    /**
     * 下载资源包
     *
     * @param state 更新信息
     */
    void download(UpdateInfo state);

}
