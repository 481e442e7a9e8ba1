/*
 * Has no getters, so its values leave only through reflective serialization; Gson, as JsonUtil
 * uses it, keys them by field name, so renaming a field changes the JSON.
 */
package com.valvirex.module.call.data;

/**
 * The account provisioning the call engine takes as JSON: the access server, the account, and the
 * user and device ids (-1 when unset).
 */
public class Provision {
    private final String accessServer;
    private final String account;
    private final long userId;
    private final long deviceId;

    public Provision(String accessServer, String account, long userId, long deviceId) {
        this.accessServer = accessServer;
        this.account = account;
        this.userId = userId;
        this.deviceId = deviceId;
    }
}
