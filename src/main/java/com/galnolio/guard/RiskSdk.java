/*
 * Starts the SDK once per process. start2 counts calls and refuses any after the first, refuses
 * processes whose name contains a colon, derives the caller's package from the stack, and builds a
 * RiskSdk whose LicenseConfig decides whether startup continues. On success it runs DeviceId.init,
 * sends a udid event through EventDispatcher, initializes RiskEngine and starts Scheduler2 on a
 * new thread. Each refusal records a negative code through InitStatus and returns false.
 */
package com.galnolio.guard;

import android.app.ActivityManager;
import android.content.Context;

import com.bangcle.andJni.JniLib1611212278;
import com.bangcle.everisk.core.Type;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskSdk {

    /**
     * Nothing here resets the count, so even a failed first start blocks every later call.
     */
    public static int initCount;
    public static RiskSdk instance;
    public final String callerPackage;
    public final Context context;
    public final LicenseConfig config;
    public String sdkVersion = "0-0-0";

    public static synchronized boolean start2(Context context, final String licenseFile) {
        try {
            initCount++;
            // For example, a second call records -100#2 and returns false.
            if (initCount != 1) {
                InitStatus.record("-100" + "#" + initCount);
                return false;
            } else {
                Context appContext = context.getApplicationContext();
                boolean processMode = true;

                // Only the main process (no ":" in its name) may start the SDK.
                try {
                    int pid = android.os.Process.myPid();
                    String processName = "";
                    ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                    // getRunningAppProcesses may return null; the resulting exception is caught
                    // and processMode stays true.
                    for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                        if (p.pid == pid) {
                            processName = p.processName;
                            break;
                        }
                    }
                    // If no entry matches the pid, processName stays empty and the process counts
                    // as main.
                    processMode = !processName.contains(":");
                } catch (Exception e) {
                }

                if (!processMode) {
                    InitStatus.record("-101");
                    return false;
                }

                // Find the class that called RiskStubAPI and take its package prefix.
                StackTraceElement[] stack = Thread.currentThread().getStackTrace();
                int riskStatckIndex = -1;
                for (int i = 0; i < stack.length; ++i) {
                    // A prefix match also finds inner classes of RiskStubAPI; the first matching
                    // frame is used.
                    if (stack[i].getClassName().startsWith("com.bangcle.everisk.core.RiskStubAPI")) {
                        riskStatckIndex = i;
                        break;
                    }
                }

                String callerPackage = null;
                // The frame after RiskStubAPI is its caller; with no such frame, callerPackage
                // stays null and any offline package binding fails.
                if (riskStatckIndex != -1 && riskStatckIndex + 1 < stack.length) {
                    String callerName = stack[riskStatckIndex + 1].getClassName();
                    int index = 0;
                    // Stops just past the third dot. For example, com.acme.app.Main ends at index
                    // 13, and the decrement below moves back onto the dot, giving com.acme.app.
                    for (int j = 0; j < 3 && index < callerName.length(); ++index) {
                        if (callerName.charAt(index) == '.') {
                            ++j;
                        }
                    }

                    // With fewer than three dots the loop ends at the length and the whole class
                    // name is kept, for example a.b.C.
                    if (index != callerName.length()) {
                        --index;
                    }

                    callerPackage = callerName.substring(0, index);
                }

                // Check if license valid
                instance = new RiskSdk(appContext, licenseFile, callerPackage);
                // Only an offline-enabled license can fail here, since licenseValid is true
                // whenever offline is off.
                boolean licenseInvalid = instance.config.offlineEnabled && !instance.config.licenseValid;
                if (licenseInvalid) {
                    InitStatus.record("-106");
                    return false;
                }

                DeviceId.init(appContext);
                try {
                    // Failures while fetching or sending the udid are ignored and startup
                    // continues.
                    String udid = DeviceId.getUdid();
                    JSONObject obj = new JSONObject();
                    // udid is a protol_type key in both EventDispatcher tables.
                    obj.put("protol_type", "udid");
                    obj.put(Type.UDID.toString(), udid);
                    EventDispatcher.send(obj);
                } catch (Exception e) {
                }

                RiskEngine.instance.init(appContext);
                // start2 returns true without waiting for Scheduler2.start, and exceptions it
                // throws are not caught here.
                new Thread(new Runnable() {
                    public void run() {
                        Scheduler2.start();
                    }
                }).start();
                return true;
            }
        } catch (Exception ex) {
            // getMessage may be null, which gives -102#null.
            InitStatus.record("-102" + "#" + ex.getMessage());
            return false;
        }
    }

    public RiskSdk(Context context, String licenseFile, String callerPackage) throws JSONException {
        this.context = context;
        config = new LicenseConfig(context, licenseFile, callerPackage);
        this.callerPackage = callerPackage;
    }

    public String getAppKey() {
        return (String) JniLib1611212278.cL(this, 71);
    }

    public List<String> getDownloadUrls() {
        return (List) JniLib1611212278.cL(this, 72);
    }

    public List<String> getBusinessUrls() {
        return (List) JniLib1611212278.cL(this, 73);
    }

}
