/*
 * Looks up and invokes a no-argument boomApk method by reflection. The Class object is passed as
 * the receiver, so only a static method can succeed. Any lookup or call failure is silently
 * ignored.
 */
package com.galnolio.guard;

import java.lang.reflect.Method;

public final class SafeContainerCleaner implements Runnable {
    public SafeContainerCleaner() {
    }

    @Override
    public void run() {
        try {
            Class utils = Class.forName("com.bangcle.safecontainer.Utils");
            Method boomApk = utils.getMethod("boomApk", (Class[])null);
            boomApk.invoke(utils);
        } catch (Exception e) {
        }

    }
}
