/*
 * Maps any throwable from a network call to an ApiException by its type, so subscribers get one
 * error shape. HTTP errors keep their status as the code, parse failures get 0, connection
 * failures and timeouts get 1, an existing ApiException passes through unchanged, and anything
 * else gets -1.
 */
package com.solvodor.common.network.retrofit.exception;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * @description 专门用于封装网络请求的异常处理引擎
 */
public class ExceptionEngine {

    /**
     * 401 错误
     */
    private static final int UNAUTHORIZED = 401;

    /**
     * 403 错误
     */
    private static final int FORBIDDEN = 403;

    /**
     * 404 错误
     */
    private static final int NOT_FOUND = 404;

    /**
     * 408 错误
     */
    private static final int REQUEST_TIMEOUT = 408;

    /**
     * 500 错误
     */
    private static final int INTERNAL_SERVER_ERROR = 500;

    /**
     * 502 错误
     */
    private static final int BAD_GATEWAY = 502;

    /**
     * 503 错误
     */
    private static final int SERVICE_UNAVAILABLE = 503;

    /**
     * 504 错误
     */
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * 根据传递异常信息处理异常
     *
     * @param e 异常信息
     * @return 返回指定对应关系的异常
     */
    public static ApiException handleException(Throwable e) {
        ApiException ex;
        // The HTTP status becomes the error code, e.g. a 404 response yields errorCode 404, while
        // the message is the same for every status.
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            int code = httpException.code();
            ex = new ApiException(code, "连接服务器失败", e);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException) {    //均视为解析错误
            // Gson and org.json parse failures share code 0.
            ex = new ApiException(0, "解析错误", e);
        } else if (e instanceof ConnectException) {//均视为网络错误
            // Refused connections and socket timeouts share code 1 and differ only in their
            // message.
            ex = new ApiException(1, "服务器连接失败", e);
        } else if (e instanceof SocketTimeoutException) {//均视为网络错误
            ex = new ApiException(1, "服务器连接超时", e);
        } else if (e instanceof ApiException) {        //服务器返回的错误信息
            // Returned as is, so the server-side code, message and txCode survive.
            ex = (ApiException) e;
        } else {
            // Code -1 also covers a null argument, since instanceof is false for null.
            ex = new ApiException(-1, "未知异常", e);
            //未知错误
        }
        return ex;
    }
}
