/*
 * A one-method listener that RiskStubAPI.registerService pairs with an online event Type.
 */
package com.bangcle.everisk.core;

import org.json.JSONObject;

/**
 * Receives one online risk event with its data.
 */
public interface CallBack {
    void onResult(Type type, JSONObject data);
}
