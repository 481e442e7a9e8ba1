/*
 * Tests CallModuleProcessor against the call engine reached through CallSdkJni. Each test places a
 * call to one meeting number and runs the main looper when engine replies are needed. It then
 * checks the processor's state, the session events gathered by the listener, and the events on the
 * RxBus. setUp builds a fresh processor for every test and makes it the CallSdkJni observer.
 * tearDown clears the camera list that the camera test fills.
 */
package vulture.module.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.valvirex.module.call.data.CallSession;
import com.valvirex.rxbus.BusEvent;
import com.valvirex.rxbus.RxBus;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import vulture.module.call.sdk.CallSdkJni;
import vulture.module.common.Settings;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallModuleProcessorTest {
    private static final String MEETING = "20950731";

    /**
     * Holds the data of every session event in arrival order, so the last element is always the
     * newest state.
     */
    private final List<CallSession> sessionEvents = new ArrayList<>();
    /**
     * With the trampoline scheduler, bus events are handled on the posting thread before post
     * returns, so a test can assert right after posting.
     */
    private final RxBus bus = new RxBus.Builder().setScheduler(Schedulers.trampoline()).build();
    private CallModuleProcessor processor;

    @Before
    public void setUp() {
        processor = new CallModuleProcessor(RuntimeEnvironment.getApplication(), bus,
                new CallHandler(Looper.getMainLooper()), new Settings(), null);
        processor.setSessionListener(event -> sessionEvents.add((CallSession) event.getData()));
        // The observer is set through a class-wide call, so each setUp replaces the previous
        // test's processor as the receiver of engine callbacks.
        CallSdkJni.setObserver(processor);
    }

    @After
    public void tearDown() {
        // ShadowCamera's camera list is class-wide; without clearing it, cameras added in one test
        // would still exist in the next.
        ShadowCamera.clearCameraInfo();
    }

    /** The engine's answers come on the main looper. */
    private void engineAnswers() {
        // Runs every task queued on the paused main looper until the queue is empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CallSession lastSessionEvent() {
        // Throws if no event has arrived yet, so tests call it only after engineAnswers.
        return sessionEvents.get(sessionEvents.size() - 1);
    }

    @Test
    public void placedCallConnectsAndHangupEndsIt() {
        processor.placeCall(MEETING, null, null);
        engineAnswers();
        assertTrue(processor.isConnected());
        assertEquals("CALL_STATE_CONNECTED", lastSessionEvent().getCallState());

        // The reason passed here is expected back unchanged in the disconnected event.
        processor.dropCurrentCall("CANCEL");
        engineAnswers();
        assertFalse(processor.hasActiveCall());
        assertEquals("CALL_STATE_DISCONNECTED", lastSessionEvent().getCallState());
        assertEquals("CANCEL", lastSessionEvent().getReason());
    }

    @Test
    public void audioMuteMutesTheInputAndTellsTheBus() {
        List<BusEvent> muteEvents = new ArrayList<>();
        // Subscribes before the call is placed; because the bus is synchronous, the event is
        // already in the list when requestMediaMute returns.
        bus.observe(3084).subscribe(muteEvents::add);
        int callIndex = processor.placeCall(MEETING, null, null);
        engineAnswers();

        // No engineAnswers follows, so the test requires the mute and its bus event to happen
        // synchronously.
        processor.requestMediaMute(callIndex, true, true, "MeidaType_Audio");

        assertTrue(processor.isMuted());
        assertEquals(1, muteEvents.get(0).getArg1());
        assertEquals("MeidaType_Audio", muteEvents.get(0).getData());
    }

    @Test
    public void switchCameraEventOpensTheAskedCamera() {
        // Two cameras: id 0 faces back and id 1 faces front.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        processor.placeCall(MEETING, null, null);
        // Placing the call alone, with no looper run, is expected to open camera 1, the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // Posting 4160 with 0 must make the processor open camera 0; this is checked at once
        // because the bus is synchronous.
        bus.post(BusEvent.create(4160, 0));

        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }
}
