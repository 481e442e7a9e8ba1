/*
 * Declares a synchronous permission check and an asynchronous request whose result comes back
 * through NTPermissionListener.
 */
package com.solvodor.miniprog.hostFramework.interfaces;

import android.content.Context;

import com.solvodor.miniprog.hostFramework.listener.NTPermissionListener;

public interface PermissionInvokable {

    boolean isGranted(Context context, String permission);

    /**
     * @param onRequestPermissionResult 权限申请后的回调
     * @param permissionArray           权限数据
     */
    void request(Context context, NTPermissionListener onRequestPermissionResult, String... permissionArray);


    /**
     * Has the same parameters as Android's permission-result callback, so that result can be
     * passed straight through.
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
