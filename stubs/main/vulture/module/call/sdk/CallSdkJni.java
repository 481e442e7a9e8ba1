package vulture.module.call.sdk;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.sdk.otf.CustomLayout;
import com.valvirex.sdk.otf.LayoutElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): the
 * engine behind CallSdkImpl, which would be native code talking to the meeting server. It keeps
 * the calls it was asked to place and answers on the main thread, as the server would:
 * <ul>
 * <li>a call to a meeting number connects; a number that is empty or not all digits is refused,
 * the call ending with reason {@link #REASON_INVALID_NUMBER} (meeting numbers are digits: the
 * device numbers the app's layout builder admits are);</li>
 * <li>ending a live call reports it disconnected with the given reason;</li>
 * <li>the roster is what {@link #receiveRoster} is given, and a custom layout is answered with the
 * roster members it asks for, each as a received video;</li>
 * <li>{@link #receiveConfMgmtState} is the meeting host muting or unmuting the participants;</li>
 * <li>{@link #kickOut} is the server signing the account out.</li>
 * </ul>
 * receiveRoster, receiveConfMgmtState and kickOut are the meeting server's side: a test calls them.
 */
public class CallSdkJni {
    public static final String REASON_INVALID_NUMBER = "INVALID_NUMBER";

    private static ICallSdkObserver observer;
    private static KickOutListener kickOutListener;
    private static int lastCallIndex;
    private static final Map<Integer, String> calls = new HashMap<>();
    private static List<CallSdkJniListener.MiniRosterInfo> roster = Collections.emptyList();

    /**
     * The call module that takes the engine's callbacks.
     */
    public static void setObserver(ICallSdkObserver callObserver) {
        observer = callObserver;
        calls.clear();
        roster = Collections.emptyList();
    }

    /**
     * Who hears that the meeting server signed the account out (the SDK's front).
     */
    public interface KickOutListener {
        void onKickOut(int code, String reason);
    }

    public static void setKickOutListener(KickOutListener listener) {
        kickOutListener = listener;
    }

    /**
     * The meeting server signs the account out, e.g. when it signs in elsewhere.
     */
    public static void kickOut(int code, String reason) {
        answer(() -> kickOutListener.onKickOut(code, reason));
    }

    public static void initFaceDetectModel(AssetManager assets) {
        // no face detection here
    }

    static synchronized int generateCallIndex() {
        return ++lastCallIndex;
    }

    static void startCall(int callIndex, String number) {
        answer(() -> {
            if (TextUtils.isEmpty(number) || !TextUtils.isDigitsOnly(number)) {
                observer.onCallStateChanged(callIndex, "CALL_STATE_DISCONNECTED", REASON_INVALID_NUMBER, number, number, "");
            } else {
                calls.put(callIndex, number);
                observer.onCallStateChanged(callIndex, "CALL_STATE_CONNECTED", "", number, number, "");
            }
        });
    }

    static void endCall(int callIndex, String reason) {
        answer(() -> {
            String number = calls.remove(callIndex);
            if (number != null) {
                if (calls.isEmpty()) {
                    roster = Collections.emptyList();
                }
                observer.onCallStateChanged(callIndex, "CALL_STATE_DISCONNECTED", reason, number, number, "");
            }
        });
    }

    static void customLayout(CustomLayout layout) {
        answer(() -> {
            ArrayList<SDKLayoutInfo> infos = new ArrayList<>();
            for (LayoutElement element : layout.getElements()) {
                for (CallSdkJniListener.MiniRosterInfo member : roster) {
                    if (member.getParticipantId() == element.getParticipantId()) {
                        infos.add(new SDKLayoutInfo(member.getParticipantId(), member.getDeviceName(), "kLayoutStateReceived"));
                    }
                }
            }
            observer.onLayoutChanged(false, false, false, 0, infos);
        });
    }

    /**
     * The meeting server sends the roster of the connected meeting. Ignored with no call.
     */
    public static void receiveRoster(List<CallSdkJniListener.MiniRosterInfo> members) {
        answer(() -> {
            if (!calls.isEmpty()) {
                roster = new ArrayList<>(members);
                observer.onRosterChanged(new CallSdkJniListener.PostRosterInfo(new ArrayList<>(members)));
            }
        });
    }

    /**
     * The meeting host mutes ("mute") or unmutes ("unmute") the participants; muteDisable keeps
     * them from unmuting themselves. Ignored with no call.
     */
    public static void receiveConfMgmtState(String operation, boolean muteDisable) {
        answer(() -> {
            for (int callIndex : calls.keySet()) {
                observer.onConfMgmtStateChanged(callIndex, operation, "", muteDisable, false, false);
            }
        });
    }

    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
