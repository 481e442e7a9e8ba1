/*
 * Declares native cryptographic entry points implemented in the ntesafe library. None takes a key
 * argument, so keys and algorithms live entirely on the native side. Java only passes bytes, paths
 * or a Context in and gets bytes or a boolean back.
 */
package com.solvodor.esafejni;

import android.content.Context;

/**
 * 安全工具类
 */

public class SafeUtil {

    static {
        // Runs once when the class is first initialised; if the library cannot be loaded,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("ntesafe");
    }

    /**
     * 3DES加密测试
     *
     * @param original 要加密的数据
     * @return 加密后的数据
     */
    public native byte[] encrypt3Des(byte[] original);

    /**
     * 3DES解密测试
     *
     * @param encrypted 加密的数据
     * @return 解密后的数据
     */
    public native byte[] decrypt3Des(byte[] encrypted);

    /**
     * 公钥加密
     *
     * @param original 要加密的数据
     * @return 加密后的数据
     */
    public native byte[] rsaEncryptByPublicKey(byte[] original);

    /**
     * 公钥解密
     *
     * @param encrypted 加密的数据
     * @return 解密后的数据
     */
    public native byte[] rsaDecryptByPublicKey(byte[] encrypted);

    /**
     * 私钥加密
     *
     * @param original 要加密的数据
     * @return 加密后的数据
     */
    public native byte[] rsaEncryptByPrivateKey(byte[] original);

    /**
     * 私钥解密
     *
     * @param encrypted 加密的数据
     * @return 解密后的数据
     */
    public native byte[] rsaDecryptByPrivateKey(byte[] encrypted);

    /**
     * 验证
     *
     * @param context
     * @return
     */
    public native boolean verify(Context context);


    public native byte[] encryptRequest(byte[] data);

    public native byte[] decryptResponse(byte[] data);

    /**
     * Takes a file path rather than its contents and returns the transformed bytes, so the file
     * itself is read natively.
     */
    public native byte[] encryptFile(String filePath);

    public native byte[] decryptFile(String filePath);
}
