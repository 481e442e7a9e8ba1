/*
 * Static switches read across the SDK; appId starts null, while the others start with the values
 * below.
 */
package com.solvodor.miniprog.permission;

/**
 * The SDK's switches, set through MiniProgram's setters.
 */
public final class GlobalConfig {
    public static String appId;
    /**
     * Starts empty rather than null, so it can be concatenated or compared without a null check.
     */
    public static String channel = "";
    public static boolean debug = false;
    public static boolean logable = false;
    public static boolean multiWindow = false;
    /** Whether a container names its task in the recent-apps list after the running mini-program. */
    public static boolean enableTaskDescription = true;
}
