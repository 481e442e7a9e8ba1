/*
 * Routes messages through a dedicated HandlerThread named negotiator. The worker Handler's
 * callback acts on message.what: setup, user callbacks, alerts, outgoing pairs and bridge posts.
 * Pairs that arrive before a target Handler is known are queued in order. Message 200 supplies the
 * target and flushes them, and after that the queue is dropped so later pairs go straight to the
 * target. Within this callback, queued and target are read and written on the one worker thread.
 */
package com.galnolio.guard;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.bangcle.andJni.JniLib1611212278;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class Reporter {
    public static Reporter instance = null;
    public boolean ready;
    public Looper looper;
    public Handler worker;

    public Map<Integer, Object> pending = new ConcurrentHashMap<>();

    public Handler target;

    /**
     * The thread is started before getLooper, because getLooper waits for a started thread's
     * looper. Without start it would return null, and the worker Handler would have no looper.
     */
    public Reporter() {
        HandlerThread negotiator = new HandlerThread("negotiator");
        negotiator.start();
        this.looper = negotiator.getLooper();
        Reporter.MessageCallback callback = new Reporter.MessageCallback();
        this.worker = new Handler(this.looper, callback);
        this.target = null;
    }

    public static synchronized Reporter getInstance() {
        return (Reporter) JniLib1611212278.cL(70);
    }

    public void dispatch(Object obj, int what) {
        JniLib1611212278.cV(this,obj,what,69);
    }

    public void attach(ClassLoader classLoader, String className) {
        JniLib1611212278.cV(this,classLoader,className,68);
    }

    public class MessageCallback implements Handler.Callback {
        public List<Pair<Integer, Object>> queued;

        /**
         * queued starts empty. It becomes null once a target has been set and the queue flushed.
         */
        public MessageCallback() {
            this.queued = new LinkedList<>();
        }

        @Override
        public boolean handleMessage(Message message) {
            Object obj;
            Message msg2;
            switch (message.what) {
                // Message 200 carries the target Handler. Queued pairs are replayed with
                // obtainMessage(first, second) in insertion order, so (5,a) then (7,b) are sent as
                // what 5 then what 7. A non-Handler object is ignored. A later 200 still replaces
                // target, then throws on the null queue inside the try, and the exception is
                // swallowed.
                case 200:
                    obj = message.obj;
                    try {
                        if (!(obj instanceof Handler)) {
                            String tag = "setupExtensionHandler received object is not Handler. but " + obj.getClass().getName();

                        } else {
                            Reporter.this.target = (Handler)obj;

                            for(int i = 0; i < this.queued.size(); ++i) {
                                Pair<Integer, Object> p = this.queued.get(i);
                                msg2 = Reporter.this.target.obtainMessage(((Integer)p.first).intValue(), p.second);
                                Reporter.this.target.sendMessage(msg2);
                            }

                            this.queued = null;
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Message 201 forwards a JSONObject to EventDispatcher.send. Any other object type
                // is dropped.
                case 201:
                    obj = message.obj;
                    try {
                        if (!(obj instanceof JSONObject)) {
                            String tag = "handleUserCallback received object is not JSONObject. but " + obj.getClass().getName();
                            break;
                        }
                        EventDispatcher.send((JSONObject) obj);
                    } catch (Exception e) {
                    }
                    break;
                    // alert
                case 202:
                    String builder;
                    obj = message.obj;
                    try {
                        builder = "showDialog for " + obj.toString();
                        if (!(obj instanceof HashMap)) {
                            String tag = "showDialog received object is not HashMap. but " + obj.getClass().getName();
                        } else {
                            HashMap map = (HashMap)obj;
                            String title = (String)map.get("title");
                            String body = (String)map.get("message");
                            String action = (String)map.get("action");
                            AlertHelper.getInstance().show(title, body, action);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Message 1000 carries a Pair of (what, payload) meant for the target. It is sent
                // at once when a target exists and the queue has been flushed. Before message 200
                // arrives, it is queued. In any other state it is dropped.
                case 1000:
                    obj = message.obj;
                    if (!(obj instanceof Pair)) {
                        String builder1 = "object to send is not pair, but " + obj.getClass().getName();
                        return true;
                    }

                    Pair item = (Pair)obj;
                    Handler target = null;
                    if (this.queued == null && Reporter.this.target != null) {

                            target = Reporter.this.target;
                            msg2 = target.obtainMessage(((Integer)item.first).intValue(), item.second);
                            Reporter.this.target.sendMessage(msg2);
                            break;
                    }

                    if (this.queued != null && Reporter.this.target == null) {
                        this.queued.add(item);
                    }
                    break;
                // Message 203 passes its object to NativeBridge without any type check.
                case 203:
                    NativeBridge.getInstance().post(message.obj);
                    break;
                // Unknown codes are ignored, and the method still returns true, marking the
                // message as handled.
                default:
                    String builder2 = "unexpected message : " + message.what;
            }

            return true;
        }
    }
}
