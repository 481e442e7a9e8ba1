/*
 * Callback pair that receives a request's result text on success or a message on failure.
 */
package com.solvodor.element.http;

public interface ResultCallback {

    void onSuccess(String result);

    void onFailure(String result);

}
