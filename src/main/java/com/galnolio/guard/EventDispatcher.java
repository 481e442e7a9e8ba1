/*
 * Routes incoming JSON events to listeners by their protol_type string. The constructor picks one
 * of two tables from the static offlineMode flag. Each table maps a protocol name to one or more
 * Type or OfflineType constants. dispatch looks up the name and, for each mapped type that has a
 * listener in callbacks, queues a CallbackTask on a single worker thread, so listeners run one at
 * a time in queue order. offlineMode must be set before construction, since the table is fixed
 * then while CallbackTask rereads the flag when it runs.
 */
package com.galnolio.guard;

import com.bangcle.andJni.JniLib1611212278;
import com.bangcle.everisk.core.OfflineType;
import com.bangcle.everisk.core.Type;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class EventDispatcher {

    /**
     * volatile so a change made on one thread is seen by the worker thread running CallbackTask.
     */
    public static volatile boolean offlineMode = false;
    public static EventDispatcher instance;

    public final ExecutorService executor;
    /**
     * Keyed by event-type constant with one listener per key, so a second put for the same type
     * replaces the first listener.
     */
    public final Map<Object, Object> callbacks;
    /**
     * A list per name lets one protocol name fan out to several listeners.
     */
    public final Map<String, List<Object>> eventTypes;

    public EventDispatcher() {
        // A single thread means callbacks never overlap and run in the order dispatch queued them.
        executor = Executors.newSingleThreadExecutor();
        callbacks = new HashMap<>();

        if (!offlineMode) {
            // Double-brace initialization creates an anonymous HashMap subclass whose contents are
            // filled in during construction.
            eventTypes = new HashMap<String, List<Object>>() {
                {
                    put("devinfo", Collections.singletonList((Object) Type.DEVINFO));
                    put("apkinfo", Collections.singletonList((Object) Type.APKINFO));
                    put("start", Collections.singletonList((Object) Type.START));
                    put("crash", Collections.singletonList((Object) Type.CRASH));
                    put("emulator", Collections.singletonList((Object) Type.EMULATOR));
                    put("location", Collections.singletonList((Object) Type.LOCATION));
                    // An env_check event reaches the ROOT listener and then the ENV_CHECK
                    // listener, in list order.
                    put("env_check", Arrays.asList((Object) Type.ROOT, Type.ENV_CHECK));
                    put("host_fraud", Collections.singletonList((Object) Type.HOST_FRAUD));
                    // A moc_dev event reaches DEVICES_REUSE first, then MOC_DEV.
                    put("moc_dev", Arrays.asList((Object) Type.DEVICES_REUSE, Type.MOC_DEV));
                    put("inject", Collections.singletonList((Object) Type.INJECT));
                    put("debug", Collections.singletonList((Object) Type.DEBUG));
                    put("game_plugin", Collections.singletonList((Object) Type.GAME_PLUGIN));
                    put("speed0", Collections.singletonList((Object) Type.SPEED));
                    put("multi_open", Collections.singletonList((Object) Type.MULTI_OPEN));
                    put("modify", Collections.singletonList((Object) Type.MODIFY));
                    put("udid", Collections.singletonList((Object) Type.UDID));
                }
            };
        } else {
            eventTypes = new HashMap<String, List<Object>>() {
                {
                    // Offline names mostly differ from the online table; only emulator,
                    // multi_open, moc_dev, inject, debug and udid appear in both.
                    put("root", Collections.singletonList((Object) OfflineType.ROOT));
                    put("risk_frame", Collections.singletonList((Object) OfflineType.RISK_FRAME));
                    put("risk_app", Collections.singletonList((Object) OfflineType.RISK_APP));
                    put("risk_process", Collections.singletonList((Object) OfflineType.RISK_PROCESS));
                    put("risk_env", Collections.singletonList((Object) OfflineType.RISK_ENV));
                    put("emulator", Collections.singletonList((Object) OfflineType.EMULATOR));
                    put("multi_open", Collections.singletonList((Object) OfflineType.MULTI_OPEN));
                    put("moc_dev", Collections.singletonList((Object) OfflineType.MOC_DEV));
                    put("moc_location", Collections.singletonList((Object) OfflineType.MOC_LOCATION));
                    put("inject", Collections.singletonList((Object) OfflineType.INJECT));
                    put("debug", Collections.singletonList((Object) OfflineType.DEBUG));
                    put("resign", Collections.singletonList((Object) OfflineType.RESIGN));
                    put("https", Collections.singletonList((Object) OfflineType.HTTPS));
                    put("game_cheating", Collections.singletonList((Object) OfflineType.GAME_CHEATING));
                    put("accelerate", Collections.singletonList((Object) OfflineType.ACCELERATE));
                    put("udid", Collections.singletonList((Object) OfflineType.UDID));
                }
            };
        }
    }

    public final void dispatch(JSONObject event) {
        // optString returns an empty string when the key is missing, so an event without
        // protol_type takes the unregistered branch.
        String prolType =  event.optString("protol_type");
        if (prolType.length() == 0 || !this.eventTypes.containsKey(prolType)) {
            String message = "protol_type <" + prolType + "> is not register";
        } else {
            String message = "receive callback event of " + prolType;
            List<Object> types = eventTypes.get(prolType);
            // Every table value is a non-null list, so after the containsKey test this return is
            // reached only if a null list had been stored.
            if (types == null) {
                return;
            }

            for (Object type : types) {
                // Types with no listener are skipped; for example, a devinfo event with no DEVINFO
                // listener queues nothing.
                if (callbacks.containsKey(type)) {
                    Object callback = callbacks.get(type);
                    // Every task queued for one event receives the same JSONObject instance.
                    executor.execute(new CallbackTask(this, callback, type, event));
                }
            }
        }
    }

    public synchronized static boolean register(Object type, Object callback) {
        return JniLib1611212278.cZ(type, callback, 81);
    }

    public synchronized static void send(JSONObject event) {
        JniLib1611212278.cV(event, 82);
    }
}
