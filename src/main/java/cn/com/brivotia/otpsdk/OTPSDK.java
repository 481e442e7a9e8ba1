package cn.com.brivotia.otpsdk;

import android.content.Context;

public class OTPSDK {

    private final Context mContext;

    public OTPSDK(Context context) {
        mContext = context;
    }

    private native boolean initNative(Context context);

    public boolean init() {
        // The library must be loaded before any native method in this package is called, so init
        // has to run first.
        System.loadLibrary("ISOTP");
        return initNative(mContext);
    }

}
