/*
 * Receives the requested permissions and their grant results as two arrays.
 */
package com.solvodor.miniprog.hostFramework.listener;

public interface NTPermissionListener {
    void onRequestPermissionResult(String[] permissions, int[] grantResults);
}
