/*
 * A process-wide list of failure codes that is only ever appended to; each record also writes a
 * warning under the RiskSdk tag.
 */
package com.galnolio.guard;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The codes of a start that failed (-100 a second start, -101 not the main process, -102 an
 * error, -105 an expired licence, -106 a licence refused), kept in order and logged.
 */
public class InitStatus {
    /**
     * Synchronized, so adds from several threads don't corrupt it; iterating over it still needs a
     * lock on the list.
     */
    public static final List<String> records = Collections.synchronizedList(new ArrayList<String>());

    public static void record(String code) {
        records.add(code);
        Log.w("RiskSdk", "init status " + code);
    }
}
