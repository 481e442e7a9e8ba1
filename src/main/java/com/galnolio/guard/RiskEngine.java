/*
 * An eagerly created singleton whose context stays null until init is called; each later init
 * replaces it.
 */
package com.galnolio.guard;

import android.content.Context;

/**
 * The engine's Java side; the engine itself comes in the extension that Scheduler2 loads. It
 * holds the application context that a started SDK gives it.
 */
public class RiskEngine {
    public static final RiskEngine instance = new RiskEngine();
    public Context context;

    public void init(Context context) {
        this.context = context;
    }
}
