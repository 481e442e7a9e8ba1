package org.apache.cordova.update;

import org.apache.cordova.update.entity.UpdateInfo;

/**
 * 版本更新回调
 */
public interface ResourceUpdateCallback {

    /**
     * 检查完成
     *
     * @param state UpdateInfo对象
     */
    void onCheckComplete(UpdateInfo state);

    /**
     * 下载进度
     *
     * @param total              当前包总大小
     * @param size               当前包已下载大小
     * @param action             当前包的操作类型
     * @param currentDownloadNum 当前包下载序号
     * @param updateNum          本次下载总包数
     */
    void onDownloadProgress(long total, long size, int action, int currentDownloadNum, int updateNum);

    /**
     * 下载完成
     *
     * @param action 当前包的操作类型
     */
    void onDownloadComplete(int action);

    /**
     * 错误信息回调
     *
     * @param errMsg 错误消息对于的用户提示
     */
    void onFailure(String errMsg);

    /**
     * 提示信息回调
     */

    void onMessage(String message);
}
