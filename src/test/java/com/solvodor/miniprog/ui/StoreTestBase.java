/*
 * Gives each store-screen test a new stub server and a freshly reset SDK before it runs, pointed
 * at that server's miniprogsve path, and stops both afterwards, SDK first. Answers from the server
 * arrive on other threads and are delivered through the main looper. Tests therefore call waitFor
 * to idle that looper until a condition holds, then read state with count, item and text.
 */
package com.solvodor.miniprog.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvodor.miniprog.MiniProgram;
import com.solvodor.miniprog.helper.ContainerManagerReset;
import com.solvodor.miniprog.hostFramework.impl.DefaultAppInvoker;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The store screens' tests: the stub server, the SDK set up as the portal sets it up, and waits for
 * the server's answers.
 */
public abstract class StoreTestBase {
    protected StubServer server;
    protected Application app;

    @Before
    public void startSdk() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // The container manager is reset before init so that state left by an earlier test does
        // not reach this one.
        ContainerManagerReset.reset();
        MiniProgram.init(app);
        // Only the first URL points at the stub server; the share and QR prefixes are fixed
        // strings. WholeListTest's scanned codes are built on the QR prefix.
        MiniProgram.setSDKUrl(server.url() + "miniprogsve/", "http://127.0.0.1/share.jsp?", "http://127.0.0.1/qr?MINIPROGJUMP=MP&");
        MiniProgram.setAppId("com.solvodor.portal");
        MiniProgram.setAppInvoker(new DefaultAppInvoker());
    }

    @After
    public void stopSdk() {
        MiniProgram.stop();
        server.stop();
    }

    /** Runs the main looper until done holds (answers come from the server's threads). */
    protected static void waitFor(BooleanSupplier done) {
        // The deadline is 15000 ms of real time. Each pass sleeps at least 20 ms, so the condition
        // is checked at most about 750 times before the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idleFor advances the main looper's clock by 50 ms and runs the tasks due by then,
            // which delivers answers posted from other threads. The sleep gives the server's
            // threads real time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, which fails the test instead of looping
                // on.
                throw new AssertionError(e);
            }
        }
    }

    protected static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        // A list with no adapter yet counts as 0. This lets waitFor(() -> count(list) == n) poll
        // before the first answer arrives.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row of a list at position, once laid out. */
    protected static View item(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        // A view holder exists only once layout has placed that position, so the looper is run
        // until it does. A position that is never laid out ends in the timeout.
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        // If the id is missing from parent this throws a NullPointerException; if the id is not a
        // TextView it throws a ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
