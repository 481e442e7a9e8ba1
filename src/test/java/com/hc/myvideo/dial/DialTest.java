/*
 * Sends real down and up touch events to the Dial's gesture pad and zoom buttons, then checks
 * which DialListener methods fire and in what order. A dynamic proxy implements the listener and
 * logs every method name into the shared calls list, so the test does not depend on the listener's
 * signatures. press clears that list and holds each touch for 50 ms of main-looper time.
 */
package com.hc.myvideo.dial;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hc.myvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialTest {
    private final List<String> calls = new ArrayList<>();

    private Dial dial() {
        Dial dial = new Dial(RuntimeEnvironment.getApplication());
        // Every listener method, whatever its name, is logged by name in the order it is called.
        dial.setDialListener((DialListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DialListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        return dial;
    }

    /** One press, held for one repeat, at (dx, dy) from the view's centre; returns the kinds of call made, in order. */
    private List<String> press(View v, float dx, float dy) {
        calls.clear();
        long t = SystemClock.uptimeMillis();
        // Positions are offsets from the view's centre; for example dx 200, dy 100 lands well
        // right of centre and a little below it.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f + dx, v.getHeight() / 2f + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The up event is sent at 0,0, so ending the press depends on the action, not on where the
        // finger lifts.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The LinkedHashSet drops repeats from the hold but keeps first-seen order, so a held
        // right press reads right, stop however often right fired.
        return new ArrayList<>(new LinkedHashSet<>(calls));
    }

    /** The pad's quarter around the touch is the direction; near the centre there is none. */
    @Test
    public void padTurnsTowardTheTouchedQuarterUntilReleased() {
        View pad = dial().findViewById(R.id.v_gesture);
        // With dx 200 and dy 100 the horizontal offset is larger, giving the right quarter;
        // swapping the values to 100, 200 gives down.
        assertEquals(List.of("right", "stop"), press(pad, 200, 100));
        assertEquals(List.of("down", "stop"), press(pad, 100, 200));
        assertEquals(List.of("left", "stop"), press(pad, -200, -100));
        assertEquals(List.of("up", "stop"), press(pad, -100, -200));
        // An offset of 30, -30 counts as near the centre, so only stop is reported.
        assertEquals(List.of("stop"), press(pad, 30, -30));
    }

    @Test
    public void zoomButtonsZoomUntilReleased() {
        Dial dial = dial();
        assertEquals(List.of("zoomIn", "stop"), press(dial.findViewById(R.id.btn_zoom_in), 0, 0));
        assertEquals(List.of("zoomOut", "stop"), press(dial.findViewById(R.id.btn_zoom_out), 0, 0));
    }
}
