/*
 * Delivers one dispatched event to its listener on the dispatcher's worker thread. The global
 * offline flag, read when the task runs, decides whether the listener and event type are cast to
 * the online or the offline callback interfaces.
 */
package com.galnolio.guard;

import com.bangcle.everisk.core.CallBack;
import com.bangcle.everisk.core.OfflineCallBack;
import com.bangcle.everisk.core.OfflineType;
import com.bangcle.everisk.core.Type;

import org.json.JSONObject;

public class CallbackTask implements Runnable {

    public final Object callback;
    public final Object eventType;
    public final JSONObject payload;

    public CallbackTask(EventDispatcher dispatcher, Object callback, Object eventType, JSONObject payload) {
        this.callback = callback;
        this.eventType = eventType;
        this.payload = payload;
    }

    @Override
    public void run() {
        synchronized (this) {
            // The casts below succeed only if the stored callback and type belong to the mode this
            // flag selects.
            if (!EventDispatcher.offlineMode) {
                ((CallBack) this.callback).onResult((Type) this.eventType, this.payload);
            } else {
                ((OfflineCallBack) this.callback).onResult((OfflineType) this.eventType, this.payload);
            }
        }
    }
}
