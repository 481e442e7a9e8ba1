/*
 * Handles a dialog button tap by closing the dialog, then running the delegate's clickDelegate 200
 * ms later. The Handler binds to the current thread's Looper, so the click must come from a thread
 * that has one.
 */
package com.solvodor.miniprog.util;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import com.solvodor.miniprog.hostFramework.bean.DialogListener;

/**
 * 关闭弹框后延迟执行点击回调
 */
public final class DialogLeftClickListener implements View.OnClickListener {
    /**
     * Both fields are fixed at construction, so every tap dismisses the same dialog and calls the
     * same delegate.
     */
    final Dialog dialog;
    final DialogListener.OnClickListenerDelegate delegate;

    public DialogLeftClickListener(Dialog dialog, DialogListener.OnClickListenerDelegate delegate) {
        this.dialog = dialog;
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View view) {
        // Dismisses first, then runs the delegate 200 ms later on this thread's looper, so the
        // callback runs after the dialog starts closing.
        this.dialog.dismiss();
        (new Handler()).postDelayed(
                new Runnable() {
                    @Override
                    public final void run() {
                        // Runs on the clicking thread's looper after the delay, even though the
                        // dialog is already gone.
                        delegate.clickDelegate();
                    }
                }, 200L
        );
    }
}
