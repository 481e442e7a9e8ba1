package com.solvodor.miniprog.hostFramework.interfaces;

import android.content.Context;

import com.solvodor.miniprog.hostFramework.listener.NTFingerprintListener;

import org.json.JSONObject;

/**
 * 指纹模块接口。
 */
public interface FingerprintInvokable {

    /**
     * 设备是否有指纹模块硬件
     *
     * @param context  上下文
     * @param listener 回调
     */
    boolean isSupport(Context context, final NTFingerprintListener listener);

    /**
     * 当前手机是否已经打开指纹
     *
     * @return true 打开，false未打开
     */
    boolean isChange(Context context, final NTFingerprintListener listener);

    /**
     * 开始指纹认证
     *
     * @param context  上下文
     * @param options  可选：{data}：可选的代表客户端加密数据，由客户端直接传递给小程序；{prompt}：可选的代表指纹弹窗上的描述信息；{scene}：可选的代表是否加密交易场景，值可为 TRANS_DATA 、SIGN 和 LOGIN，说明如下：
     *                 TRANS_DATA 场景：使用系统的签名接口完成对代入的交易数据的签名，签名的摘要算法采用 sha256；
     *                 SIGN 场景：使用系统提供的签名接口完成对代入的交易数据的签名，摘要算法采用 sha256；
     *                 LOGIN 场景：验证指纹的合法性，不对交易数据进行加密；不填入 scene 值时不进行加密，仅对代入的交易数据进行验证
     *                 {pagekey}；{appid}：小程序的id
     * @param listener 回调
     */
    void startAuth(Context context, JSONObject options, final NTFingerprintListener listener);

    /**
     * 取消指纹认证
     *
     * @param context  上下文
     * @param listener 回调
     */
    void cancelAuth(Context context, final NTFingerprintListener listener);

    /**
     * Frees fingerprint resources when the host is destroyed; an authentication still running
     * should not outlive this.
     */
    void onDestroy();

    /**
     * Called when the host page stops, so an authentication in progress can be cancelled or paused
     * while the page is not visible.
     */
    void onStop();
}
