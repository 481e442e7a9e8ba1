/*
 * Drives the app end to end from one JUnit test. It reads system properties, starts a PortalHost,
 * gives it a fingerprint when asked, and launches it. It then replays the semicolon-separated
 * steps of -Dsteps and prints host.screen() after the launch and after each step. Each step name
 * maps to exactly one PortalHost call, so a new step needs only a new case in the switch. The host
 * is stopped in a finally block, even when a step throws.
 */
package launcher;

import com.solvodor.portal.PortalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Runs the program under Robolectric, its host here, as a user would (see README, "Start"):
 * <pre>
 * mvn -q test -Dtest=PortalLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="..."
 * </pre>
 * It starts the stub server and the app from the manifest's launcher intent, prints the screen,
 * then takes the steps of -Dsteps (separated by ';') and prints the screen after each:
 * click:ID_OR_TEXT, type:ID=TEXT, back, allow (the permissions asked for), gesture:POINTS
 * (e.g. 1235), finger:ok / finger:other (touch the fingerprint sensor; -Dfingerprint=enrolled
 * gives the device one), wait:SECONDS. -Dlog=1 also prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PortalLauncher {

    @Test
    public void run() throws Exception {
        // ShadowLog.stream makes Robolectric echo android.util.Log output; it is set before the
        // host starts so that startup logging is printed too.
        if (System.getProperty("log") != null) {
            ShadowLog.stream = System.out;
        }
        PortalHost host = PortalHost.start();
        System.out.println("stub server at " + host.server.url());
        try {
            // Only the exact value "enrolled" adds a fingerprint, and it is added before launch so
            // the app already sees it when it starts.
            if ("enrolled".equals(System.getProperty("fingerprint"))) {
                host.fingerprint();
            }
            host.launch();
            System.out.println("\n$ (launcher intent)\n" + host.screen());
            // Without -Dsteps the default "" splits into one empty piece, which is skipped like
            // the empty pieces from a trailing or doubled ';'. For example "click:Sign in; back"
            // gives "click:Sign in" and, after trim, "back".
            for (String step : System.getProperty("steps", "").split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                String[] s = step.split(":", 2);
                String arg = s.length > 1 ? s[1] : "";
                switch (s[0]) {
                    case "click":
                        host.click(arg);
                        break;
                    case "type":
                        // The id ends at the first '=', so the text may contain '=':
                        // "type:name=a=b" types "a=b" into "name". The argument must contain a
                        // '='; otherwise indexOf gives -1 and substring throws.
                        host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                        break;
                    case "back":
                        host.back();
                        break;
                    case "allow":
                        host.allow();
                        break;
                    case "deny":
                        host.deny();
                        break;
                    case "relaunch":
                        host.relaunch();
                        break;
                    case "gesture":
                        host.gesture(arg);
                        break;
                    case "finger":
                        // Any argument other than "ok", including "other" or an empty one, counts
                        // as a non-matching finger.
                        host.finger("ok".equals(arg));
                        break;
                    case "wait":
                        // The argument is a whole number of seconds; anything else throws
                        // NumberFormatException, which ends the run.
                        host.wait(Duration.ofSeconds(Long.parseLong(arg)));
                        break;
                    default:
                        // An unknown step fails the test, and the finally block still stops the
                        // host.
                        throw new IllegalArgumentException("unknown step " + step);
                }
                System.out.println("\n$ " + step + "\n" + host.screen());
            }
        } finally {
            host.stop();
        }
    }
}
