/*
 * Single callback with no data, invoked for a shake event.
 */
package com.solvodor.miniprog.hostFramework.listener;

public interface NTShakeListener {

    void onShake();
}
