package com.solvodor.miniprog.hostFramework.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.solvodor.miniprog.hostFramework.listener.NTImageListener;

import org.json.JSONObject;

/**
 * 图片模块接口。
 */
public interface ImageInvokable {

    /**
     * 压缩图片，这里并不会压缩原图，而是返回一个临时路径对应的压缩文件。
     *
     * @param data     压缩规则
     * @param listener 回调方法
     */
    void compressImage(Activity activity, JSONObject data, final NTImageListener listener);

    /**
     * 选择图片。
     *
     * @param options  选择规则
     * @param listener 回调方法
     */
    void chooseImage(Activity activity, JSONObject options, final NTImageListener listener);

    /**
     * 保存图片到系统相册。
     *
     * @param params  filePath
     */
    void saveImage(Activity activity, JSONObject params, NTImageListener listener);

    /**
     * 预览图片。
     *
     * @param params  current,access_token, file_list
     */
    void previewImage(Activity activity, JSONObject params, NTImageListener listener);

    /**
     * 获取图片信息。
     *
     * @param params  filePath
     */
    void getImageInfo(Activity activity, JSONObject params, NTImageListener listener);


    /**
     * 选择图片回调。
     *
     * @param data Intent data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
