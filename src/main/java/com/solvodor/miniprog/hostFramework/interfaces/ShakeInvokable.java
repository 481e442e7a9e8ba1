package com.solvodor.miniprog.hostFramework.interfaces;

import android.content.Context;

import com.solvodor.miniprog.hostFramework.listener.NTShakeListener;

/**
 * 摇一摇模块接口。
 */
public interface ShakeInvokable {

    /**
     * 注册监听
     */
    void watchShake(Context context, final NTShakeListener listener);


}
