/*
 * Checks that NTLog, once initialised with a WARN threshold, writes to a per-package log file only
 * messages at or above that level, together with the thrown exception's type and message, and that
 * calling init again with false as the last argument leaves no log file.
 */
package com.solvodor.common.log;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTLogTest {

    @Test
    public void writesItsLogFileWhenAsked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With the threshold at WARN, the info message on the next line must be dropped and the
        // error on the line after must be kept; the assertions below check both.
        NTLog.init(context, true, NTLog.WARN, true);
        NTLog.i("Test", "below the level");
        NTLog.e("Test", "went wrong", new IllegalStateException("cause"));

        File file = NTLog.getLogFile();
        // The failure message is the actual path, so a wrong directory shows up directly in the
        // report.
        assertTrue(file.getPath(), file.getPath().contains("NTLog/" + context.getPackageName() + "/log/"));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("E/Test: went wrong") && text.contains("IllegalStateException: cause"));
        assertFalse(text.contains("below the level"));

        // With false as the last argument, init leaves no current log file, so getLogFile returns
        // null.
        NTLog.init(context, true, NTLog.INFO, false);
        assertNull(NTLog.getLogFile());
    }
}
