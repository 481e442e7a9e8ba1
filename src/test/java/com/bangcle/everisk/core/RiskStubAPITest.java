/*
 * Runs the risk SDK's static calls in the order a login screen makes them, under Robolectric, and
 * checks two things: init reports failure for the licence, and the later registration, login-info
 * and extra-data calls return without throwing. RiskSdk's init counter and the InitStatus record
 * list are static, so they are reset first; otherwise records from other tests would shift the
 * indexes read here.
 */
package com.bangcle.everisk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.galnolio.guard.InitStatus;
import com.galnolio.guard.RiskSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RiskStubAPITest {
    // The licence LoginActivity starts the SDK with.
    private static final String LICENCE = "zFQQNLRW9JWKfd6rfPANynpNF7IA53jtMRGcUdy1/BAa3o6FWVKhFeVejD//waNVYAW1CdSq9oDcZnvLJmsh9YlWvNbRezLmzohgqlGQvwfVmRjp9zhz0QNZFuX7LWv3Xg4vdrHUtklA71gg4eG/6SdHOcaAHZxav1Bz5NDo4MkfsBUDnVMFFq4YonYcQIXcGTVRbJBYuDg17GhLC5Y7XD4FRS+0EJzINAxgUFfTodBzUjMNym7pc12VlWuZUzcd3UcsfGTsrx4ZT+kd2xb86uUY2mMCBOw1m4UQpeSmx/l1QNBmlbGuCxNLcaukOSfK5cBr+2RlqbCTvzLanYZKcu==";

    @Test
    public void theSdkRefusesTheGivenLicenceAndLaterCallsPassHarmlessly() throws Exception {
        RiskSdk.initCount = 0;
        InitStatus.records.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // As BaseActivity, then LoginActivity's onCreate and its login call it.
        RiskStubAPI.initEveriskPermission(activity);
        assertFalse(RiskStubAPI.initBangcleEverisk(activity.getApplicationContext(), LICENCE));
        RiskStubAPI.registerService((type, data) -> { }, Type.UDID);
        RiskStubAPI.setLoginInfo("alice");
        RiskStubAPI.addExtraUserData(new JSONObject().put("userdata", "alice"));

        // The permission request is read back through the activity's shadow, which keeps the last
        // requested permission together with its request code.
        assertEquals(892746, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(1, InitStatus.records.size());
        assertTrue(InitStatus.records.get(0).startsWith("-102#"));
        // A second init on the same context also fails and appends its own record, so index 1
        // exists only because the first record is kept.
        assertFalse(RiskStubAPI.initBangcleEverisk(activity.getApplicationContext(), LICENCE));
        assertEquals("-100#2", InitStatus.records.get(1));
    }
}
