/*
 * Plain constants for online events; registerService takes one of them together with the CallBack
 * to notify.
 */
package com.bangcle.everisk.core;

/**
 * The online risk events a CallBack can be registered for.
 */
public enum Type {
    DEVINFO, APKINFO, START, CRASH, EMULATOR, LOCATION, ROOT, ENV_CHECK, HOST_FRAUD,
    DEVICES_REUSE, MOC_DEV, INJECT, DEBUG, GAME_PLUGIN, SPEED, MULTI_OPEN, MODIFY, UDID
}
