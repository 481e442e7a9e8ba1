/*
 * Presenter contract: SDK initialisation with a Context, login through a callback, start, and
 * joining a meeting from a call response.
 */
package com.hc.myvideo;

import android.content.Context;

import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.valvirex.sdk.otf.MakeCallResponse;

public interface BasePresenter {
    /**
     * 登录
     */
    void login(final ConnectNemoCallback connectNemoCallback);

    void initXY(Context context);


    void start();

    void joinMeeting(MakeCallResponse response);

}
