/*
 * Plain constants with no data or behaviour; some names match constants in Type, but the two enums
 * are separate types.
 */
package com.bangcle.everisk.core;

/**
 * The risk events of an offline licence that an OfflineCallBack can be registered for.
 */
public enum OfflineType {
    ROOT, RISK_FRAME, RISK_APP, RISK_PROCESS, RISK_ENV, EMULATOR, MULTI_OPEN, MOC_DEV,
    MOC_LOCATION, INJECT, DEBUG, RESIGN, HTTPS, GAME_CHEATING, ACCELERATE, UDID
}
