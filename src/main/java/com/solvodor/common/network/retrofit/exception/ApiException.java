/*
 * Carries a request failure as a numeric code and a message, wrapping the underlying throwable as
 * its cause.
 */
package com.solvodor.common.network.retrofit.exception;

import com.solvodor.common.log.NTLog;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * @description 专门用于封装Http网络请求异常处理
 */
public class ApiException extends Exception {
    private static final String TAG = ApiException.class.getSimpleName();
    /**
     * 异常编码
     */
    public int errorCode;
    /**
     * 异常信息
     */
    public String errorMsg;
    /**
     * Not set by the constructor, so it stays null unless assigned later, as the response
     * preprocessing does from the server's tips object.
     */
    public String txCode;

    public ApiException(int errorCode, String msg, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        this.errorMsg = msg;
    }

    /**
     * Each printStackTrace overload ignores its stream and logs only the code and message through
     * NTLog, so no stack trace is printed.
     */
    @Override
    public void printStackTrace() {
        NTLog.e(TAG, "ErrorCode:" + errorCode +"\nErrorMsg:"+errorMsg);
    }

    @Override
    public void printStackTrace(PrintStream err) {
        NTLog.e(TAG, "ErrorCode:" + errorCode +"\nErrorMsg:"+errorMsg);
    }

    @Override
    public void printStackTrace(PrintWriter err) {
        NTLog.e(TAG, "ErrorCode:" + errorCode +"\nErrorMsg:"+errorMsg);
    }
}
