/*
 * Static shortcuts to EventBus's default instance, so posts and subscriptions from anywhere in the
 * SDK meet on one bus.
 */
package com.solvodor.miniprog.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The SDK's events (recent list and collection changes) on EventBus's default bus.
 */
public final class EventBus2 {
    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static void post(Object event) {
        getDefault().post(event);
    }

    public static void register(Object subscriber) {
        // EventBus throws when a subscriber registers twice, so a repeated register is skipped
        // instead.
        if (!getDefault().isRegistered(subscriber)) {
            getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        getDefault().unregister(subscriber);
    }
}
