/*
 * A plain holder of scan rules in public fields; the nested Builder carries the same fields with
 * the same default timeout.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.scan;

import java.util.UUID;

/**
 * What a scan looks for: devices offering one of the services, named (or, fuzzy, naming part of)
 * one of the names, or with the address; null or empty means any. A scan ends after scanTimeout ms.
 */
public final class BleScanRuleConfig {
    public UUID[] serviceUuids;
    public String[] deviceNames;
    public String deviceMac;
    public boolean autoConnect;
    public boolean fuzzy;
    /**
     * 10000 ms, that is ten seconds, unless set otherwise.
     */
    public long scanTimeout = 10000L;

    /**
     * Mirrors the outer fields one for one, including the ten-second default.
     */
    public static final class Builder {
        public UUID[] serviceUuids;
        public String[] deviceNames;
        public String deviceMac;
        public boolean autoConnect;
        public boolean fuzzy;
        public long scanTimeout = 10000L;
    }
}
