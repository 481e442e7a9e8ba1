package com.solvodor.miniprog.hostFramework.interfaces;

import android.content.Context;

import com.solvodor.miniprog.bean.AppBean;

import org.json.JSONObject;

/**
 * 缓存接口。
 */
public interface CacheInvokable {

    /**
     * 获取当前storage的相关信息。
     */
    JSONObject getStorageInfo(Context context, AppBean app);

    /**
     * 同步设置storage中的内容。
     *
     * @param data 需要存储的内容。
     */
    boolean setStorage(Context context, AppBean app, JSONObject data);

    /**
     * 从本地缓存中同步获取指定 key 对应的内容。
     * getStorage 接口只能操作当前小程序的缓存数据，获取小程序间共享的数据需要使用 getGlobalStorage 接口。
     *
     * @param data 需要获取的 key。
     * @return 返回 key 对应的内容。
     */
    String getStorage(Context context, AppBean app, JSONObject data);

    /**
     * 从本地缓存中同步移除指定 key。
     * 使用 getStorage 接口只能操作当前小程序的缓存数据，操作小程序间共享的数据需要使用 getGlobalStorage 接口。
     *
     * @param data 需要移除的 key。
     */
    boolean removeStorage(Context context, AppBean app, JSONObject data);

    /**
     * 清空本地数据缓存。
     */
    boolean clearStorage(Context context, AppBean app);
}
