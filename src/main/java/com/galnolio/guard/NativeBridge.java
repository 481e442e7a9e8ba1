/*
 * Holds a process-wide map from latches to requests and a request type carrying name, body and
 * extra along with a result slot. getInstance, call, submit and post each delegate to
 * JniLib1611212278, passing the receiver and arguments with a fixed number per method.
 */
package com.galnolio.guard;

import com.bangcle.andJni.JniLib1611212278;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class NativeBridge {
    public static NativeBridge instance;
    /**
     * Each single get, put or remove locks the wrapped map; iterating over it requires
     * synchronizing on the map by hand.
     */
    public static Map<CountDownLatch, Request2> pendingRequests = Collections.synchronizedMap(new HashMap<CountDownLatch, Request2>());

    public synchronized static NativeBridge getInstance() {
        return (NativeBridge) JniLib1611212278.cL(80);
    }

    public String call(String name, String body, String extra) {
        return (String) JniLib1611212278.cL(this, name, body, extra, 77);
    }

    public final void submit(Request2 request) {
        JniLib1611212278.cV(this, request, 78);
    }

    public void post(Object latch) {
        JniLib1611212278.cV(this, latch, 79);
    }

    /**
     * A non-static inner class, so each request is tied to a NativeBridge instance and must be
     * created through one.
     */
    public class Request2 {
        public String body;
        public String extra;
        public String name;
        /**
         * Left null by the constructor.
         */
        public String result;

        public Request2(String name, String body, String extra) {
            this.name = name;
            this.body = body;
            this.extra = extra;
        }
    }
}
