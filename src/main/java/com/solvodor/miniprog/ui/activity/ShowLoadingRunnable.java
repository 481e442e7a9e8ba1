/*
 * Holds a base activity and, when run, asks the shared dialog invoker to show a loading indicator
 * for it.
 */
package com.solvodor.miniprog.ui.activity;

import com.solvodor.miniprog.permission.AppContext;

final class ShowLoadingRunnable implements Runnable {
    final BaseActivity activity;

    ShowLoadingRunnable(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppContext.getDialogInvoker().showLoading(this.activity);
    }
}
