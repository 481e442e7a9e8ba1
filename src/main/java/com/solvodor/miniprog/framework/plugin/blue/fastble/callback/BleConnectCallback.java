/*
 * BleBluetooth calls these on the main thread: onStartConnect once per connect, then either
 * onConnectFail after the retries or onConnectSuccess. onDisConnect comes only after a success.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.callback;

/** What becomes of a connection: started, failed, made (services discovered), or ended. */
public abstract class BleConnectCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail();

    public abstract void onConnectSuccess();

    /** @param isActiveDisConnected true when this side ended the connection */
    public abstract void onDisConnect(boolean isActiveDisConnected);
}
