/*
 * Checks how ContainerManager, in multi-window mode, assigns mini-programs to the numbered
 * container activities through createIntent. It also checks that a slot can still be found after
 * its statics are wiped. Each test resets the statics at the start and at the end so nothing leaks
 * in from other tests. The intents are only built and never started.
 */
package com.solvodor.miniprog.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.solvodor.miniprog.MiniProgram;
import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.ui.activity.container.ProgramFifthActivity;
import com.solvodor.miniprog.ui.activity.container.ProgramFirstActivity;
import com.solvodor.miniprog.ui.activity.container.ProgramSecondActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContainerManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The reset comes before init so that init starts from empty statics.
        ContainerManagerReset.reset();
        MiniProgram.init(app);
        MiniProgram.setMultiWindow(true);
    }

    @After
    public void tearDown() {
        MiniProgram.setMultiWindow(false);
        MiniProgram.stop();
        ContainerManagerReset.reset();
    }

    @Test
    public void eachMiniProgramGetsItsOwnWindowUntilTheOldestIsReused() {
        // a and b take the first two slots. When a is started again it returns to the first slot
        // without a reload, but with a start page it is reloaded.
        assertEquals(ProgramFirstActivity.class.getName(), start("a", null).getComponent().getClassName());
        assertEquals(ProgramSecondActivity.class.getName(), start("b", null).getComponent().getClassName());
        Intent again = start("a", null);
        assertEquals(ProgramFirstActivity.class.getName(), again.getComponent().getClassName());
        // Because the default is true, this check passes only when the extra is present and false.
        assertFalse(again.getBooleanExtra(BridgeKeys.needReloadKey, true));
        assertTrue(start("a", "detail.html").getBooleanExtra(BridgeKeys.needReloadKey, false));
        // c and d fill the third and fourth slots and e the fifth. With all five taken, f reuses
        // the oldest slot, the first, which then maps to f.
        start("c", null);
        start("d", null);
        assertEquals(ProgramFifthActivity.class.getName(), start("e", null).getComponent().getClassName());
        assertEquals(ProgramFirstActivity.class.getName(), start("f", null).getComponent().getClassName());
        assertEquals("f", ContainerManager.getAppBean(ProgramFirstActivity.class).getAppId());
    }

    @Test
    public void aWindowFindsItsMiniProgramAgainAfterTheProcessRestarts() {
        start("a", "detail.html");
        // Wiping the statics is the test's process restart; the lookup must still recover the app
        // id and the start page.
        ContainerManagerReset.reset();
        AppBean restored = ContainerManager.getAppBean(ProgramFirstActivity.class);
        assertEquals("a", restored.getAppId());
        assertEquals("detail.html", restored.getStartPage());
    }

    /**
     * Builds the intent for a bean that has only its app id and start page set; nothing is
     * started.
     */
    private Intent start(String appId, String startPage) {
        AppBean bean = new AppBean();
        bean.setAppId(appId);
        bean.setStartPage(startPage);
        return ContainerManager.createIntent(app, bean);
    }
}
