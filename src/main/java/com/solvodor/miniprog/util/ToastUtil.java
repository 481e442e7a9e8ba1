/*
 * Reuses one static Toast: each show writes the text into the TextView with id text inside the
 * toast's view, then shows it.
 */
package com.solvodor.miniprog.util;

import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.miniprog.R;

/**
 * The SDK's one toast, built by MiniProgram.init from the minisdk_toast layout.
 */
public final class ToastUtil {
    /**
     * Must be assigned, with a view that contains R.id.text, before the first call to show.
     */
    public static Toast toast;

    public static void show(String text) {
        ((TextView) toast.getView().findViewById(R.id.text)).setText(text);
        toast.show();
    }
}
