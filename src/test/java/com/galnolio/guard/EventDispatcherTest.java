/*
 * Checks that EventDispatcher sends a JSON event, chosen by its protol_type field, to each
 * registered callback whose Type matches. The test uses the package-visible callbacks map and
 * executor directly. Callbacks run on the executor, so the test shuts it down and waits for
 * termination before reading what they recorded.
 */
package com.galnolio.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bangcle.everisk.core.CallBack;
import com.bangcle.everisk.core.Type;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventDispatcherTest {

    @Test
    public void anEventReachesTheCallbacksOfEachOfItsTypesAndAnUnknownOneNone() throws Exception {
        EventDispatcher dispatcher = new EventDispatcher();
        List<Object> seen = new ArrayList<>();
        JSONObject event = new JSONObject().put("protol_type", "env_check");
        // The callback records the type when it receives the very event object and the data
        // otherwise, so any other payload would make the list differ.
        CallBack callBack = (type, data) -> seen.add(data == event ? type : data);
        dispatcher.callbacks.put(Type.ROOT, callBack);
        dispatcher.callbacks.put(Type.ENV_CHECK, callBack);
        dispatcher.callbacks.put(Type.UDID, callBack);

        dispatcher.dispatch(new JSONObject().put("protol_type", "unknown"));
        dispatcher.dispatch(new JSONObject());
        dispatcher.dispatch(event);
        dispatcher.executor.shutdown();
        assertTrue(dispatcher.executor.awaitTermination(5, TimeUnit.SECONDS));

        // ROOT and ENV_CHECK both get the env_check event and UDID does not; the unknown and
        // typeless events add nothing.
        assertEquals(Arrays.asList(Type.ROOT, Type.ENV_CHECK), seen);
    }
}
