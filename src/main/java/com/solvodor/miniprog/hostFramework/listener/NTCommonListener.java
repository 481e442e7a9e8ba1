/*
 * Generic callback that delivers a typed result, or a Throwable on failure.
 */
package com.solvodor.miniprog.hostFramework.listener;

public interface NTCommonListener<T> {

    void onSuccess(T t);

    void onFail(Throwable throwable);
}
