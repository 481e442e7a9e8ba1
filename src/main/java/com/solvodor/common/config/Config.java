/*
 * Static fields that setHost rebuilds together. host loses at most one trailing slash, and the
 * other addresses are made by appending fixed paths to it. A reader gets the values current at the
 * moment it reads, so anything that copied an address earlier keeps the old one.
 */
package com.solvodor.common.config;

/**
 * 全局配置: the addresses of the servers and the log switches that every part reads.
 * <p>
 * All server addresses derive from one setting, {@link #DEFAULT_HOST}, which ships with the app
 * and points at this machine. The system property {@code portal.host} overrides it when the class
 * loads, and {@link #setHost(String)} changes it at run time (tests and the launcher point the app
 * at the stub server's port this way; build a new Retrofit afterwards with
 * RetrofitUtils.getInstance(context, true)).
 */
public class Config {

    /** The shipped server address: scheme, host and port, without a trailing slash. */
    public static final String DEFAULT_HOST = "http://127.0.0.1:8080";

    /** The portal server, e.g. http://127.0.0.1:8080; paths are appended with a leading slash. */
    public static String host;
    /** The mini-program server's base address, ending in a slash (MiniProgram.setSDKUrl). */
    public static String miniprogHost;
    /** [0] the portal transactions (a txcode is appended), [1] the portal context (emm2). */
    public static String[] ADDRESSES;
    /** The assistant's (IVA) question-answering service. */
    public static String LINGYUN_Host;
    public static final String LINGYUN_robotHashCode = "portal-robot";
    public static final int LINGYUN_platformConnType = 1;

    /** Log to logcat. */
    public static final boolean LOG_PRINT = true;
    /** Write the log to files under NTLog/&lt;package&gt;/log on external storage. */
    public static final boolean LOG_WRITE = true;

    static {
        // Runs once, when the class loads; without the property the shipped default is used.
        setHost(System.getProperty("portal.host", DEFAULT_HOST));
    }

    /**
     * synchronized, so two concurrent calls cannot interleave their four writes.
     */
    public static synchronized void setHost(String address) {
        host = address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
        miniprogHost = host + "/miniprogsve/";
        // Builds a new array each time, so a caller holding the old array keeps the old addresses.
        ADDRESSES = new String[]{host + "/emm2/txCtrl?txcode=", host + "/emm2"};
        LINGYUN_Host = host + "/lingyun/robot";
    }
}
