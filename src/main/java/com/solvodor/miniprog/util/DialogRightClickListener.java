/*
 * Closes the given dialog when tapped and runs the delegate's clickDelegate after 200 ms. Creating
 * the Handler needs a Looper on the clicking thread.
 */
package com.solvodor.miniprog.util;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import com.solvodor.miniprog.hostFramework.bean.DialogListener;

/**
 * 关闭弹框后延迟执行点击回调
 */
public final class DialogRightClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor and reused for every tap on the button.
     */
    final Dialog dialog;
    final DialogListener.OnClickListenerDelegate delegate;

    public DialogRightClickListener(Dialog dialog, DialogListener.OnClickListenerDelegate delegate) {
        this.dialog = dialog;
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View view) {
        // Same order as the other listener: dismiss, then call the delegate after 200 ms on the
        // looper of the clicking thread.
        this.dialog.dismiss();
        (new Handler()).postDelayed(
                new Runnable() {
                    @Override
                    public final void run() {
                        // The delegate is only touched when the delayed runnable fires, after
                        // dismiss() has returned.
                        delegate.clickDelegate();
                    }
                }, 200L
        );
    }
}
