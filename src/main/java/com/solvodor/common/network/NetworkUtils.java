/*
 * Maps the active network to one of three int codes, and those codes to the strings that
 * getNetWorkStateStr returns.
 */
package com.solvodor.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtils {
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    /**
     * @return {@link #NETWORK_NONE} without a connected network, {@link #NETWORK_WIFI} on Wi-Fi or
     * ethernet, {@link #NETWORK_MOBILE} otherwise
     */
    public static int getNetWorkState(Context context) {
        // Looked up through the application context; a null manager counts as no network.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        int type = info.getType();
        // Ethernet counts as Wi-Fi, and every other connected type counts as mobile.
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** The state as the action log records it: "WIFI", "MOBILE" or "NONE". */
    public static String getNetWorkStateStr(Context context) {
        switch (getNetWorkState(context)) {
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_MOBILE:
                return "MOBILE";
            default:
                return "NONE";
        }
    }
}
