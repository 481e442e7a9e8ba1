/*
 * Holds a response's integer code, its raw string and a parsed object of type T.
 */
package com.solvodor.common.network.retrofit;

public class Result<T> {
    public int code;
    public String respStr;
    public T bean;

    public Result(int code, T t, String respStr) {
        this.code = code;
        this.respStr = respStr;
        this.bean = t;
    }

}
