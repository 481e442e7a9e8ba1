/*
 * Reports an operation's outcome: complete on success, failure with an error message.
 */
package com.solvodor.common.utils;

/**
 * <p>Description: 回调</p>
 */
public interface NTCallback {
    void complete();
    void failure(String error);
}
