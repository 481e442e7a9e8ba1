package com.valvirex.sdk.otf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Message;

import com.valvirex.module.call.data.CallSession;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.LayoutData;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.rxbus.BusEvent;
import com.valvirex.rxbus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import vulture.module.call.CallHandler;
import vulture.module.call.CallModuleProcessor;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.call.sdk.CallSdkJniListener;
import vulture.module.common.Settings;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): the
 * SDK's front. It runs the project's call module (CallModuleProcessor, CameraHelper, RxBus) over
 * the stand-in engine of CallSdkJni, on the main thread:
 * <ul>
 * <li>connect signs in any non-empty account (there is no account server);</li>
 * <li>makeCall places the call through the call module; its MakeCallResponse hears whether the
 * engine connected it or ended it (a wrong number ends with CallSdkJni.REASON_INVALID_NUMBER), and
 * the listener hears every call state;</li>
 * <li>the roster the engine is given (CallSdkJni.receiveRoster) goes to the listener, then through
 * the app's LayoutBuilder to the engine as a custom layout; the layout it answers reaches the
 * listener as VideoInfos;</li>
 * <li>the server's sign-out (CallSdkJni.kickOut) reaches the listener;</li>
 * <li>mute, video mute, far-end camera control and camera switch go to the call module as asked;
 * hangup ends the call through it.</li>
 * </ul>
 */
public class NemoSDK {
    private static NemoSDK instance;

    private CallModuleProcessor processor;
    private RxBus bus;
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private String meetingHost;
    private boolean connected;
    private NemoSDKListener listener;
    private LayoutPolicy.LayoutBuilder layoutBuilder;
    private MakeCallResponse pendingCall;
    private int callIndex = -1;
    private boolean handUp;

    public static synchronized NemoSDK getInstance() {
        if (instance == null) {
            instance = new NemoSDK();
        }
        return instance;
    }

    public static int defaultCameraId() {
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Starts the call module. meetingHost is the meeting's web page (getMeetingHost). Must run on
     * the main thread.
     */
    public void init(Context context, String meetingHost) {
        subscriptions.clear();
        this.meetingHost = meetingHost;
        connected = false;
        pendingCall = null;
        callIndex = -1;
        bus = new RxBus.Builder().setScheduler(AndroidSchedulers.mainThread()).build();
        processor = new CallModuleProcessor(context.getApplicationContext(), bus,
                new CallHandler(Looper.getMainLooper()), new Settings(), null);
        processor.setSessionListener(this::onSessionEvent);
        CallSdkJni.setObserver(processor);
        CallSdkJni.setKickOutListener((code, reason) -> {
            connected = false;
            if (listener != null) {
                listener.onKickOut(code, reason);
            }
        });
        subscriptions.add(bus.observe(3026).subscribe(event -> onRoster((CallSdkJniListener.PostRosterInfo) event.getData())));
        subscriptions.add(bus.observe(3025).subscribe(event -> onLayout((LayoutData) event.getData())));
        subscriptions.add(bus.observe(3103).subscribe(event -> onConfMgmt((Message) event.getData())));
    }

    public void connect(String account, ConnectNemoCallback callback) {
        connected = processor != null && account != null && !account.isEmpty();
        if (connected) {
            callback.onSuccess();
        } else {
            callback.onFailed(processor == null ? "not initialised" : "no account");
        }
    }

    public void logout() {
        connected = false;
    }

    public void setNemoSDKListener(NemoSDKListener listener) {
        this.listener = listener;
    }

    public void setLayoutBuilder(LayoutPolicy.LayoutBuilder layoutBuilder) {
        this.layoutBuilder = layoutBuilder;
    }

    public void releaseLayout() {
        layoutBuilder = null;
    }

    public void makeCall(String number, MakeCallResponse response) {
        if (!connected) {
            response.onCallFail("not connected");
            return;
        }
        pendingCall = response;
        processor.placeCall(number, null, null);
    }

    public void hangup() {
        if (processor != null) {
            processor.dropCurrentCall("CANCEL");
        }
    }

    public String getMeetingHost() {
        return meetingHost;
    }

    public boolean isMicMuted() {
        return processor != null && processor.isMuted();
    }

    public void enableMic(boolean enabled, boolean mutePeer) {
        requestMute(!enabled, mutePeer, "MeidaType_Audio");
    }

    public void setAudioMute(boolean mute) {
        requestMute(mute, true, "MeidaType_Audio");
    }

    public void setVideoMute(boolean mute) {
        requestMute(mute, false, "MeidaType_PeopleVideo");
    }

    public void switchCamera(int cameraId) {
        if (bus != null) {
            bus.post(BusEvent.create(4160, cameraId));
        }
    }

    public void farEndHardwareControl(int participantId, FECCCommand command, int parameter) {
        if (processor != null) {
            processor.farEndControl(participantId, command, parameter);
        }
    }

    /**
     * The meeting server would show the raised hand to the host; here it is only kept.
     */
    public void handUp() {
        handUp = true;
    }

    public void handDown() {
        handUp = false;
    }

    /**
     * The call module closes the camera itself when the last call ends.
     */
    public void releaseCamera() {
    }

    private void requestMute(boolean mute, boolean mutePeer, String mediaType) {
        if (processor != null) {
            processor.requestMediaMute(callIndex, mute, mutePeer, mediaType);
        }
    }

    private void onSessionEvent(BusEvent event) {
        CallSession session = (CallSession) event.getData();
        String state = session.getCallState();
        MakeCallResponse response = pendingCall;
        if ("CALL_STATE_CONNECTED".equals(state)) {
            callIndex = session.callIndex;
            pendingCall = null;
            if (response != null) {
                response.onCallSuccess();
            }
        } else if ("CALL_STATE_DISCONNECTED".equals(state)) {
            callIndex = -1;
            pendingCall = null;
            bus.removeAllStickies();
            if (response != null) {
                response.onCallFail(session.getReason());
            }
        }
        if (listener != null) {
            listener.onCallStateChange(state, session.getReason());
        }
    }

    private void onRoster(CallSdkJniListener.PostRosterInfo rosterInfo) {
        if (listener != null) {
            listener.onRosterChange(new RosterWrapper(new ArrayList<>(rosterInfo.getPeopleRosterElements())));
        }
        if (layoutBuilder != null) {
            processor.setCustomLayout(new CustomLayout(layoutBuilder.compute(new LayoutPolicy(rosterInfo))));
        }
    }

    private void onLayout(LayoutData layoutData) {
        List<VideoInfo> videoInfos = new ArrayList<>();
        for (SDKLayoutInfo info : layoutData.getLayoutInfos()) {
            videoInfos.add(new VideoInfo(info.getParticipantId(), info.getRemoteName()));
        }
        if (listener != null) {
            listener.onVideoDataSourceChange(videoInfos);
        }
    }

    private void onConfMgmt(Message msg) {
        if (listener != null) {
            listener.onConfMgmtStateChanged(msg.getData().getString("opeartion"),
                    msg.getData().getBoolean("muteDisable"), msg.getData().getString("chairmanUri"));
        }
    }
}
