// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: there is no map engine or key to start.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private SDKInitializer() {
    }

    /** Nothing to start: the stand-in's places and searches need no engine, network or key. */
    public static void initialize(Context context) {
    }
}
