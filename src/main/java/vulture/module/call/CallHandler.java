/*
 * Binds to the Looper it is given. invalidate compares the caller's Looper with it, so a thread
 * with no Looper also gets true.
 */
package vulture.module.call;

import android.os.Handler;
import android.os.Looper;

/**
 * The call module's handler thread. invalidate() tells a caller that it is not on that thread.
 */
public class CallHandler extends Handler {

    public CallHandler(Looper looper) {
        super(looper);
    }

    public boolean invalidate() {
        return Looper.myLooper() != getLooper();
    }
}
