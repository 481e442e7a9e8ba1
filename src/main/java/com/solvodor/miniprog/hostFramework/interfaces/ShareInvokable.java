package com.solvodor.miniprog.hostFramework.interfaces;

import android.app.Activity;

import com.solvodor.miniprog.hostFramework.listener.NTShareListener;

import org.json.JSONObject;

/**
 * 分享模块接口。
 */
public interface ShareInvokable {

    /**
     * 分享。
     *
     * @param params   分享消息链接相关参数
     * @param listener 回调方法
     */
    void share(Activity activity, JSONObject params, final NTShareListener listener);

}
