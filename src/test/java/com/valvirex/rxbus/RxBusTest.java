/*
 * Checks RxBus delivery by event id: a post reaches only observers of its id, and a sticky post is
 * replayed to later observers until removeAllStickies clears it.
 */
package com.valvirex.rxbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxBusTest {
    /**
     * The trampoline scheduler delivers on the calling thread, so the lists are already filled
     * when the asserts read them.
     */
    private final RxBus bus = new RxBus.Builder().setScheduler(Schedulers.trampoline()).build();

    @Test
    public void postReachesOnlySubscribersOfItsId() {
        List<BusEvent> rosters = new ArrayList<>();
        bus.observe(3026).subscribe(rosters::add);

        bus.post(BusEvent.create(3025, "layout"));
        bus.post(BusEvent.create(3026, "roster"));

        assertEquals(1, rosters.size());
        assertEquals("roster", rosters.get(0).getData());
    }

    @Test
    public void stickyEventReachesLaterSubscribersUntilCleared() {
        bus.postSticky(BusEvent.create(3026, "old roster"));
        // Of two stickies with one id, a later observer receives only the second.
        bus.postSticky(BusEvent.create(3026, "roster"));
        List<BusEvent> late = new ArrayList<>();
        bus.observe(3026).subscribe(late::add);

        bus.removeAllStickies();
        List<BusEvent> afterClear = new ArrayList<>();
        bus.observe(3026).subscribe(afterClear::add);

        assertEquals(1, late.size());
        assertEquals("roster", late.get(0).getData());
        assertTrue(afterClear.isEmpty());
    }
}
