/*
 * Declares a Service with no binder: any bind request makes onBind throw
 * UnsupportedOperationException.
 */
package com.solvodor.portal.view.ui.login;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");

    }
}
