/*
 * Connects a native call SDK to the rest of the app. Outgoing requests such as placing, accepting
 * and dropping calls, mute, recording, layout and config go through ICallSdk. SDK callbacks arrive
 * through ICallSdkObserver and are turned into RxBus events, many of them sticky, or into
 * SessionListener dispatches. The shared state is a SparseArray of CallSession keyed by SDK call
 * index. createSession, addSession and onCallReplace add entries. removeSession drops them, and
 * when the last one goes it resets the MediaManager and closes and destroys the CameraHelper.
 * Methods that call checkHandlerThread first throw unless they run where the handler accepts them.
 */
package vulture.module.call;

import android.content.Context;
import android.log.L;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.valvirex.module.call.camera.CameraHelper;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallSession;
import com.valvirex.module.call.data.CdrEvent;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.LayoutData;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.module.call.data.Provision;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.rxbus.BusEvent;
import com.valvirex.rxbus.RxBus;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.otf.CustomLayout;
import com.valvirex.sdk.otf.RecordingState;
import com.valvirex.sdk.otf.SessionListener;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;
import com.valvirex.util.Optionals;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vulture.module.common.MediaManager;
import vulture.module.common.Settings;
import vulture.module.call.sdk.CallSdkImpl;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.call.sdk.CallSdkJniListener;
import vulture.module.call.sdk.ICallSdk;
import vulture.module.call.sdk.ICallSdkObserver;

public class CallModuleProcessor implements ICallSdkObserver {

    private static final String TAG = "CallModuleProcessor";
    private Context context;
    /**
     * Created in the constructor as CallSdkImpl; every command to the native side passes through
     * this one instance.
     */
    private ICallSdk callSdk;
    /**
     * Consulted only by checkHandlerThread; a null handler turns the thread check off.
     */
    private CallHandler handler;
    private RxBus messageBus;
    /**
     * Camera source for outgoing video: toggled for each new outgoing session and accepted call,
     * muted or unmuted by mode and mute requests, and closed and destroyed when the session map
     * empties.
     */
    private CameraHelper videoSender;
    /**
     * Calls keyed by SDK call index. An empty map triggers media and camera teardown in
     * removeSession and a synthetic disconnect in dropCurrentCall.
     */
    private SparseArray<CallSession> sessions = new SparseArray<>();
    /**
     * Last value from setNetworkState, possibly rebuilt by onPushStateChanged; handed to the SDK
     * only while pushEnabled is true.
     */
    private android.util.a networkState;
    /**
     * Set by onVideoStreamRequested and read by getRequestedStreamId; nothing in this class clears
     * it.
     */
    private String requestedStreamId;
    private MediaManager mediaManager;
    private Settings settings;
    /**
     * Chooses in notifyNetworkChanged between networkState and android.util.a.a; stays false until
     * onPushStateChanged runs with a non-null networkState.
     */
    private boolean pushEnabled;
    /**
     * Layout list from the previous onLayoutChanged, kept so the next call can detect a change out
     * of the all-observing state.
     */
    private ArrayList<SDKLayoutInfo> layoutInfos = null;
    /**
     * Optional; while null, the disconnect and state-change dispatches are skipped.
     */
    private SessionListener sessionListener;

    ///audio call
    private boolean audioOnlyMode;

    public interface SessionMarker {

    }

    public void setNemoAppLayout() {
        // Throws unless on the handler thread, then passes a fixed layout mode name to the SDK.
        checkHandlerThread();
        callSdk.setLayoutConfig("kLayoutModeNemoApp");
    }


    public void setDefaultAudioFeature() {
        // Passes three fixed integers to the SDK audio feature setting, with no thread check.
        callSdk.setAudioFeature(1, 478, 100);
    }

    /**
     * Builds the SDK facade, media manager and camera helper first, because the bus handlers
     * subscribed next use them. The marker argument is not stored. The face-detect model is loaded
     * from the app assets before any call can start.
     */
    public CallModuleProcessor(Context context, RxBus bus, CallHandler handler, Settings settings, SessionMarker marker) {
        callSdk = new CallSdkImpl();
        this.context = context;
        this.messageBus = bus;
        this.handler = handler;
        this.settings = settings;
        this.mediaManager = new MediaManager(context, settings);
        this.videoSender = new CameraHelper(context);

        // Each subscription routes one bus id to a private handler; the handlers read integer
        // arguments from the BusEvent.
        messageBus.observe(3078).subscribe(event -> onContentSupportEvent(event));
        messageBus.observe(4120).subscribe(event -> onCdrResultEvent(event));
        messageBus.observe(4160).subscribe(event -> onSwitchCameraEvent(event));

        CallSdkJni.initFaceDetectModel(this.context.getAssets());
    }

    private void onContentSupportEvent(BusEvent event) throws Exception {
        // arg1 is an int flag; Booleans.i2b turns it into the boolean the SDK setter takes.
        setContentSupport(Booleans.i2b(event.getArg1()));
    }

    private void onCdrResultEvent(BusEvent event) throws Exception {
        // arg1 becomes the success flag and arg2 is passed through unchanged as the result code.
        notifyCdrResult(Booleans.i2b(event.getArg1()), event.getArg2());
    }

    private void onSwitchCameraEvent(BusEvent event) throws Exception {
        L.e(TAG, "try to switch camera");
        // The event's first argument goes unchanged to CameraHelper.switchCamera.
        videoSender.switchCamera(event.getArg1());
    }

    /**
     * Asks the SDK to end any connected call first. dropCurrentCall does not remove sessions that
     * have a URI, so the old session stays in the map next to the new one until its disconnect
     * callback arrives. The new session is stored as outgoing (direction 0, mode 0) in state INIT
     * before startCall, so that callbacks for this index find it. Returns the new index.
     */
    public int placeCall(String remoteUri, String streamId, String appId) {
        checkHandlerThread();
        if (isConnected()) {
            dropCurrentCall("STATE:200");
        }
        int callIndex = callSdk.generateCallIndex();
        int callMode = 0;
        int callType = 0;
        // Must come before startCall; createSession also toggles the camera.
        createSession(callIndex, 0, callMode, remoteUri);
        callSdk.startCall(callIndex, remoteUri, null, callType, streamId, appId, "app_contact");
        return callIndex;
    }

    /**
     * A session with no remote URI was never started on the SDK side, so it is only removed
     * locally. Otherwise the SDK is asked to end the call, even when no session exists for the
     * index. The session is marked DISCONNECTED but stays in the map until onCallStateChanged
     * removes it.
     */
    public void dropCall(int callIndex, String reason) {
        L.i(TAG, "user drop call index == " + callIndex);
            CallSession callSession = sessions.get(callIndex);
            // no remote uri yet, so just remove callIndex from sessions instead of ending the call
            if (callSession != null && TextUtils.isEmpty(callSession.getRemoteUri())) {
                removeSession(callIndex);
            } else {
                callSdk.endCall(callIndex, reason);
                if (callSession != null) {
                    callSession.setCallState("CALL_STATE_DISCONNECTED");
                }
            }
    }

    /**
     * Modes as used here: 1 is audio and 0 is video, per the log text. A request that matches the
     * current mode returns before reaching the SDK. Example: a session in mode 0 with audioCall
     * true mutes the camera, sends mode 1 to the SDK and stores 1. A session in mode 3 matches
     * neither check, so both kinds of request go through.
     */
    public void changeCallMode(int callIndex, boolean audioCall) {
        CallSession session = sessions.get(callIndex);
        if (session == null) {
            L.i(TAG, "changeCallModule callSession is null");
            return;
        }
        int callMode = session.getCallMode();
        // Defaults to audio; the video branch lowers it to 0.
        int currentMode = 1;
        if (audioCall) {
            if (1 == callMode) {
                L.e(TAG, "ignore this request because is already in audioMode and callMode is " + callMode);
                return;
            }
            videoSender.muteCamera();
        } else {
            if (callMode == 0) {
                L.e(TAG, "ignore this request because is already in videoMode and callMode is " + callMode);
                return;
            }
            currentMode = 0;
            //ignore send video frame if needed
            if (audioOnlyMode) {
                videoSender.muteCamera();
            } else {
                videoSender.unmuteCamera();
            }
        }
        callSdk.changeCallMode(callIndex, currentMode);
        session.setCallMode(currentMode);
    }

    public void dropCurrentCall(String reason) {
        // Ends every tracked call, or reports a disconnect when none exist.
        int sessionSize = sessions.size();
        L.i(TAG, "dropCurrentCall sessions size == " + sessionSize);
        if (sessionSize == 0) {
            if (sessionListener != null) {
                // A placeholder with index 0, an empty URI and DISCONNECTED state, so the listener
                // still sees a call end when nothing was tracked.
                CallSession session = new CallSession(0, "", 0, 0, "CALL_STATE_DISCONNECTED");
                sessionListener.dispatch(BusEvent.create(3004, session));
            }
        } else {
            // Walks from the end because removeSession shrinks the array; keys at lower positions
            // stay valid as higher ones are removed.
            for (int ii = sessionSize - 1; ii >= 0; ii--) {

                CallSession callSession = sessions.get(sessions.keyAt(ii));
                L.i(TAG, "dropCurrentCall callSession: " + callSession);
                // no remote uri yet, so just remove callIndex from sessions instead of ending the call
                if (callSession != null && TextUtils.isEmpty(callSession.getRemoteUri())) {
                    removeSession(sessions.keyAt(ii));
                } else {
                    // endCall leaves the entry in place; it is removed later by the disconnect
                    // callback.
                    callSdk.endCall(sessions.keyAt(ii), reason);
                }
            }
        }
    }

    /**
     * Expects the session to be present already from onIncommingCall. The remote URI and call mode
     * for the SDK come from CallInfo, not from the stored session.
     */
    public void acceptCall(int callIndex, CallInfo callInfo, boolean enableSrtp) {
        if (!audioOnlyMode) {
            videoSender.toggleCamera();
        }
        callSdk.acceptCall(callIndex, callInfo.getRemoteURI(), callInfo.getCallMode(), enableSrtp);
    }

    /**
     * Requires the handler thread. Throws IllegalStateException if the index is already tracked,
     * so the SDK must not report the same index twice.
     */
    public void addSession(int callIndex, CallInfo callInfo) {
        checkHandlerThread();
        CallSession callSession = sessions.get(callIndex);
        if (callSession != null) {
            throw new IllegalStateException("call index is duplicated: " + callIndex);
        }
        // Incoming direction, against 0 for sessions from placeCall.
        int direction = 1;
        String remoteUri = callInfo.getRemoteURI();
        int callMode = callInfo.getCallMode();
        String callState = callInfo.getCallState();
        sessions.put(callIndex, new CallSession(callIndex, remoteUri, direction, callMode, callState));
    }

    public NewStatisticsInfo getStatisticsInfo() {
        return callSdk.getStatisticsInfo();
    }

    public Map<String, Object> getStatistics() {
        return callSdk.getStatistics();
    }

    public void farEndControl(int callIndex, FECCCommand command, int parameter) {
        L.i(TAG, " farEndHardwareControl user drop callModuleProcessor index == " + callIndex + "command==" + command + "angle==" + parameter);
        callSdk.farEndHardwareControl(callIndex, command, parameter);
    }

    public void sendDtmf(int callIndex, String dtmf, String tone) {
        callSdk.sendDtmf(callIndex,dtmf,tone);
    }

    public boolean isMuted() {
        return mediaManager.isMuteInput();
    }

    public void setMuted(boolean mute) {
        mediaManager.setMuted(mute);
    }


    /**
     * Sends a Provision built from nulls and -1L through the same JSON path as setProvision.
     */
    public void resetProvision() {
        setProvision(new Provision(null, null, -1L, -1L));
    }

    public void setNetworkState(android.util.a networkState) {
        // Stores the value and passes it to the SDK right away, or passes the empty value when
        // push is off.
        checkHandlerThread();
        this.networkState = networkState;
        notifyNetworkChanged();
    }

    public void setForceTarget(final int participantId) {
        L.i(TAG, "setLayoutForceTarget called, participantID=" + participantId);
        callSdk.setLayoutForceTarget(participantId);
    }

    /**
     * Does nothing, and leaves pushEnabled unchanged, until setNetworkState has supplied a state.
     * When push is on and localAddress has a non-empty host address that differs, ignoring case,
     * from the host address of networkState.c, networkState is rebuilt with localAddress in the
     * middle constructor position, keeping b_3 and d. The result is then sent to the SDK.
     */
    public void onPushStateChanged(boolean pushEnabled, InetAddress localAddress) {
        checkHandlerThread();
        if (networkState == null) {
            return;
        }
        this.pushEnabled = pushEnabled;
        L.i(TAG, "onPushStateChanged mNetworkState: " + networkState);
        if (this.pushEnabled && localAddress != null && !TextUtils.isEmpty(localAddress.getHostAddress())) {
            if (networkState.c == null || !localAddress.getHostAddress().equalsIgnoreCase(networkState.c.getHostAddress())) {
                L.i(TAG, "onPushStateChanged: reset localAddress according to websocket callback. original is " + (networkState.c == null ? "" : networkState.c.getHostAddress()) + ", current is " + localAddress.getHostAddress());
                networkState = new android.util.a(networkState.b_3, localAddress, networkState.d);
            }
        }
        notifyNetworkChanged();
    }

    public void notifyNetworkChanged() {
        // With push off, the SDK receives android.util.a.a instead of the stored state; the stored
        // value is kept for later.
        android.util.a emptyNetworkStage = android.util.a.a;
        android.util.a settingNetworkStage = (pushEnabled ? networkState : emptyNetworkStage);
        callSdk.notifyNetworkChanged(settingNetworkStage);
    }

    public void setContentSupport(boolean enabled) {
        callSdk.setContentSupport(enabled);
    }

    public void notifyCdrResult(boolean success, int code) {
        callSdk.notifyCDRResult(success, code);
    }

    public void setNewFcEnabled(int newfc) {
        callSdk.setAudioConfig("enableNewFc", newfc);
    }

    public boolean hasVideoCall() {
        // Skips null entries; true as soon as any session reports isVideoCall.
        for (int ii = 0, len = sessions.size(); ii < len; ii++) {
            CallSession callSession = sessions.valueAt(ii);
            if (callSession != null && callSession.isVideoCall()) {
                return true;
            }
        }
        return false;
    }

    public boolean isConnected() {
        for (int ii = 0, len = sessions.size(); ii < len; ii++) {
            CallSession callSession = sessions.valueAt(ii);
            // Only CONNECTED counts; PROCESSING, OFFERING and the other states do not.
            if ("CALL_STATE_CONNECTED".equals(callSession.getCallState())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasActiveCall() {
        for (int index = 0, len = sessions.size(); index < len; index++) {
            CallSession callSession = sessions.valueAt(index);
            // INIT, the state placeCall gives new sessions, and DISCONNECTED do not count. A
            // just-placed call is therefore not active until the SDK moves it to one of these four
            // states.
            if ("CALL_STATE_CONNECTED".equals(callSession.getCallState()) || "CALL_STATE_PROCESSING".equals(callSession.getCallState()) || "CALL_STATE_OFFERING".equals(callSession.getCallState()) || "CALL_STATE_IDLE".equals(callSession.getCallState())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCallException(int callIndex, String[] remoteUris, String exptypeString) {
        checkHandlerThread();
        CallSession session = sessions.get(callIndex);
        if (session == null) {
            L.i(TAG, "session is null");
            return;
        }
        // Only logged; the session is left as it is.
        if ("NO_MEDIA_EXCEPTION".equalsIgnoreCase(exptypeString)) {
            L.i(TAG, "CMP, handleCallException, NO_MEDIA_EXCEPTION");
        } else {
            // Each other exception type posts the same sticky 3024 event carrying the type string;
            // the branches differ only in their log text.
            if ("EXCEPTION_CONFIG_ERROR".equals(exptypeString)) {
                L.i(TAG, "onCallException, EXCEPTION_CONFIG_ERROR");
                messageBus.postSticky(BusEvent.create(3024, exptypeString)); // Sticky event
            } else if ("SIGNAL_TIMEOUT".equals(exptypeString)) {
                L.i(TAG, "onCallException, EXCEPTION_SIGNAL_TIMEOUT");
                messageBus.postSticky(BusEvent.create(3024, exptypeString));
            } else if ("MEDIA_TIMEOUT".equals(exptypeString)) {
                L.i(TAG, "onCallException, EXCEPTION_MEDIA_TIMEOUT");
                messageBus.postSticky(BusEvent.create(3024, exptypeString));
            } else {
                messageBus.postSticky(BusEvent.create(3024, exptypeString));
                L.i(TAG, "onCallException, callIndex=" + callIndex);
            }
            // Only video sessions are dropped here; other sessions stay in the map until a state
            // callback removes them.
            if (session.isVideoCall()) {
                // Removal comes first and may run the last-session teardown; the state change then
                // only reaches holders of the session object.
                removeSession(callIndex);
                session.setCallState("CALL_STATE_DISCONNECTED");
            }
        }

    }

    @Override
    public void onCallStateChanged(int callIndex, String callState, String reason, String displayName, String uri, String detail) {
        // Updates the stored session and then fans the new state out to the listener and the
        // MediaManager. Callbacks for indexes not in the map are ignored.
        checkHandlerThread();
        CallSession session = sessions.get(callIndex);
        L.i(TAG, "onCallStateChanged session: " + session);
        L.i(TAG, "onCallStateChanged callIndex: " + callIndex + ", " + "state" + ": " + callState);
        // if session is null, don`t deal with the event;

        if (session != null) {
            // The remote URI is overwritten with the display name from the callback when it is not empty.
            if (!TextUtils.isEmpty(displayName)) {
                session.setRemoteUri(displayName);
            }
            session.setCallState(callState);
            session.setReason(reason);
            session.setDetail(detail);

            L.i(TAG, "onCallStateChanged call session: " + session.toString());

            if ("CALL_STATE_DISCONNECTED".equals(callState)) {
                // The session already holds DISCONNECTED, so hasActiveCall here reflects only the
                // other calls, sent to the listener as an int.
                if (sessionListener != null) {
                    sessionListener.dispatch(BusEvent.create(3004, Booleans.b2i(hasActiveCall()), session));
                }
                onCallDisconnect(callIndex, reason, session);

                // Example: two calls, one connected and the other disconnecting. hasActiveCall
                // stays true, so the MediaManager keeps its in-call state.
                if (!hasActiveCall()) {
                    L.i(TAG, "isCalling handlerCallStateChanged: " + callState);
                    mediaManager.onCallStateChanged(callState);
                }

                L.i(TAG, "onCallStateChanged: session size " + sessions.size());
            } else {
                // Every state other than DISCONNECTED reaches the MediaManager and the listener
                // unconditionally.
                mediaManager.onCallStateChanged(callState);
                L.i(TAG, "not disconnected state: " + session.toString());
                if (sessionListener != null) {
                    sessionListener.dispatch(BusEvent.create(3004, session));
                }
            }
        }
    }


    /**
     * The session has already been taken out of the map by the time the video and connection
     * checks run, so those checks see only the remaining calls.
     */
    private void onCallDisconnect(int callIndex, String reason, CallSession session) {
        L.i(TAG, "onCallDisconnect called, callIndex=" + callIndex);
        removeSession(callIndex);
        // no call left: release the audio input mute of an audio-only session
        if (!hasVideoCall() && !isConnected()) {
            if (session != null) {
                if (session.isAudioOnly()) {
                    mediaManager.setMuted(false);
                }
            }
        }
    }

    private void createSession(int callIndex, int callDirection, int callMode, String remoteUri) {
        // Outgoing sessions start in INIT, which hasActiveCall does not count.
        String callState = "CALL_STATE_INIT";
        sessions.put(callIndex, new CallSession(callIndex, remoteUri, callDirection, callMode, callState));
        // Each created session toggles the camera, even when a previous call was still open.
        videoSender.toggleCamera();
        L.i(TAG, "onSessionCreated callMode " + callMode + ", session size: " + sessions.size());
    }

    /**
     * Removing an index that is not present is a no-op on the array, but the size check still
     * runs. On an empty map the teardown runs again.
     */
    private void removeSession(int callIndex) {
        L.i(TAG, "onSessionRemove called, callIndex=" + callIndex);
        sessions.remove(callIndex);
        if (sessions.size() == 0) {
            // Teardown order: media reset, then close the camera, then destroy it.
            mediaManager.reset();
            videoSender.close();
            videoSender.destroy();

        }
    }

    @Override
    public void onCallReplace(CallReplaceEvent event) {
        CallSession session = sessions.get(event.oldCallIndex);
        CallSession newSession = null;
        if (session != null) {
            L.i(TAG, "oldSession: " + session);
            // Uses sessions.remove directly rather than removeSession, so the map being briefly
            // empty does not trigger teardown.
            sessions.remove(event.oldCallIndex);
            session.setCallState("CALL_STATE_CONNECTED");
            L.i(TAG, "newSession: " + session);
            sessions.put(event.callIndex, session);
        } else {
            newSession = new CallSession(event.callIndex, event.remoteUri, 1, 0, "CALL_STATE_CONNECTED");
            L.i(TAG, "newSessions: " + newSession);
            sessions.put(event.callIndex, newSession);
        }
        messageBus.postSticky(BusEvent.create(3076, event.callIndex));
        mediaManager.onCallStateChanged("CALL_STATE_CONNECTED");
    }

    @Override
    public synchronized void onIncommingCall(int callIndex, CallInfo callInfo, boolean srtpSupport) {
        L.i(TAG, "onIncommingCall: " + callIndex);
        // don't allow incoming call during other call processing
        boolean callProcessing = hasActiveCall();
        addSession(callIndex, callInfo);
        // Example: an outgoing call in PROCESSING and no connected call leads to a busy rejection
        // through dropCall. If the incoming CallInfo had an empty remote URI, that only removes it
        // locally.
        if (callProcessing && !isConnected()) {
            dropCall(callIndex, "busy");
        } else if (isConnected()) {
            L.i(TAG, "in call coming call");
            // A call arriving during a connected call gets its own sticky event id, 3201, separate
            // from the normal incoming event 3104.
            messageBus.postSticky(BusEvent.create(3201, Booleans.b2i(srtpSupport), callIndex, callInfo)); // Sticky event
        } else {
            L.i(TAG, "normal coming call");
            messageBus.postSticky(BusEvent.create(3104, Booleans.b2i(srtpSupport), callIndex, callInfo)); // Sticky event
        }
    }

    @Override
    public void onConfCall(int confProtocol, CallInfo callInfo) {
    }


    @Override
    public void onConfMgmtStateChanged(int callIndex, String operation, String roster, boolean addChairMute, boolean feccEnabled, boolean contentSupported) {
        boolean isMuteInput = mediaManager.isMuteInput();
        Message msg = Message.obtain();
        msg.what = 3103;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putString("opeartion", android.utils.a.a((Object) operation, ""));
        msg.getData().putBoolean("muteDisable", addChairMute);
        msg.getData().putBoolean("feccDisable", feccEnabled);
        msg.getData().putBoolean("contentDisable", contentSupported);
        msg.getData().putString("chairmanUri", roster);
        msg.getData().putBoolean("muteInput", isMuteInput);

        L.i(TAG, "isMuteDisable:" + addChairMute);
        messageBus.postSticky(BusEvent.create(3103, msg));
    }

    @Override
    public void onVideoStreamRequested(String streamId, int width, int height, float fps) {
        requestedStreamId = streamId;
        String videoMaxResolutionTx = settings.getVideoMaxResolutionTx();
        L.i(TAG, "onVideoStreamRequested videoMaxResolutionTx: " + videoMaxResolutionTx);
        if ("1280_720".equals(videoMaxResolutionTx)) {
            videoSender.requestVideoStream(streamId, 1280, 720, 30.0F);
        } else {
            videoSender.requestVideoStream(streamId, width, height, fps);
        }
    }


    @Override
    public void onVideoStreamReleased(String streamId) {
    }



    @Override
    public void onRecordStatusNotification(int callIndex, boolean isStart, String displayName) {
        Message msg = Message.obtain();
        msg.what = 3005;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putBoolean("isStart", isStart);
        msg.getData().putString("displayname", displayName);
        messageBus.postSticky(BusEvent.create(3005, msg));
    }

    /**
     * Requires the handler thread; the third SDK argument is always false here.
     */
    public void startRecording(int callIndex, String packageName) {
        L.i(TAG, "user drop callModuleProcessor index == " + callIndex + "remoteUri==" + packageName);
        checkHandlerThread();
        callSdk.startRecording(callIndex, packageName, false);
    }

    public void stopRecording(int callIndex, String packageName) {
        checkHandlerThread();
        callSdk.stopRecording(callIndex, packageName);
    }

    @Override
    public void onRecordingStateChanged(String reason, RecordingState state, String mode) {
        Message msg = Message.obtain();
        msg.what = 3108;
        msg.getData().putString("recordreason", android.utils.a.a((Object) reason, ""));
        msg.getData().putParcelable("record_state", state);
        msg.getData().putString("record_mode", android.utils.a.a((Object) mode, ""));
        messageBus.postSticky(BusEvent.create(3108, msg));
    }

    @Override
    public void onAudioStreamRequested(String id, int payloadType) {
        mediaManager.requestAudioStream(id, payloadType);
    }

    @Override
    public void onAudioStreamReleased(String id, int payloadType) {
        mediaManager.releaseAudioStream(id, payloadType);
    }

    @Override
    public void onAudioStreamReceived(String id, int payloadType) {
        messageBus.postSticky(BusEvent.create(3105, payloadType, id));
        mediaManager.receiveAudioStream(id, payloadType);
    }

    @Override
    public void onAudioStreamRemoved(String id, int payloadType) {
        mediaManager.removeAudioStream(id, payloadType);
    }

    @Override
    public void onLayoutChanged(boolean speakerModified, boolean optionModified, boolean trackingModified, int myParticipantId, ArrayList<SDKLayoutInfo> layoutInfos) {
        if (!Optionals.isEmtpy(layoutInfos)) {
            boolean isPreLayoutObserving = false;
            if (!Optionals.isEmtpy(this.layoutInfos)) {
                isPreLayoutObserving = isLayoutObserving(this.layoutInfos);
            }
            boolean isCurrentLayoutObserving = isLayoutObserving(layoutInfos);
            if (isPreLayoutObserving && !isCurrentLayoutObserving) {
                for (int index = 0; index < sessions.size(); index++) {
                    CallSession callSession = sessions.valueAt(index);
                    if (callSession == null) {
                        continue;
                    }
                    if ("CALL_STATE_CONNECTED".equals(callSession.getCallState()) && 3 == callSession.getCallMode()) {
                        callSession.setCallMode(0);
                        messageBus.post(BusEvent.create(3083, callSession.callIndex));
                        break;
                    }
                }
            }
        }
        // Replaced on every callback, so the next comparison is against this list.
        this.layoutInfos = layoutInfos;
        L.i(TAG, "layout info is " + layoutInfos.toString());
        // The sticky post runs on an IO scheduler thread; the lambda captures the parameter list
        // rather than the field.
        Observable.just(this.layoutInfos).observeOn(Schedulers.io()).subscribe(infos -> {

            messageBus.postSticky(BusEvent.create(3025, new LayoutData(speakerModified, optionModified, trackingModified, myParticipantId, layoutInfos))); // Sticky event
        });
    }

    /**
     * True only when every entry's video state is kLayoutStateObserving; an empty list yields
     * true. Iterates over a copy of the given list.
     */
    public static boolean isLayoutObserving(final ArrayList<SDKLayoutInfo> origLayoutInfos) {
        ArrayList<SDKLayoutInfo> layoutInfos = new ArrayList<>(origLayoutInfos);
        for (SDKLayoutInfo sdkLayoutInfo : layoutInfos) {
            if (!"kLayoutStateObserving".equals(sdkLayoutInfo.getLayoutVideoState())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRosterChanged(CallSdkJniListener.PostRosterInfo jniRosterInfo) {
        // Posts the roster sticky as 3026 from an IO scheduler thread rather than the SDK's
        // callback thread.
        Observable.just(jniRosterInfo).observeOn(Schedulers.io()).subscribe(rosterInfo -> {
            messageBus.postSticky(BusEvent.create(3026, jniRosterInfo)); // Sticky event
        });
    }

    @Override
    public void onVideoStatusChange(int status) {
        L.e(TAG, "onVideoStatusChange videoStatus=" + status);
        messageBus.post(BusEvent.create(3107, status));
    }

    @Override
    public void onEventReport(String event) {
        messageBus.post(BusEvent.create(3029, event));
    }

    @Override
    public void onContentStateChanged(ContentStateInfo content) {
        L.e(TAG, "content info = " + content.toString());
        messageBus.post(BusEvent.create(3067, content));
    }

    @Override
    public void onNetworkIndicatorLevel(int level) {
        L.e(TAG, "onNetworkIndicatorLevel level=" + level);
        messageBus.post(BusEvent.create(3106, level));
    }

    @Override
    public void onIMNotification(int callIndex, String nofitication_type, String nofitication_values) {
        Message msg = Message.obtain();
        msg.what = 3112;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putString("nofitication_type", nofitication_type);
        msg.getData().putString("nofitication_values", nofitication_values);
        messageBus.postSticky(BusEvent.create(3112, msg));
    }

    @Override
    public void onCallEventReport(int eventType, String displayName, String uri) {
    }

    @Override
    public void onDualStreamStateChanged(int callIndex, int dualStreamState, int dualStreamMode, String dualStreamReason, int dualStreamType) {
        L.i("onDualStreamStateChange: callIndex " + callIndex + " state " + dualStreamState + " mode " + dualStreamMode + " reason " + dualStreamReason);
        Message msg = Message.obtain();
        msg.what = 3115;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putInt("dualStreamState", dualStreamState);
        msg.getData().putInt("dualStreamMode", dualStreamMode);
        msg.getData().putString("dualStreamReason", dualStreamReason);
        msg.getData().putInt("dualStreamType", dualStreamType);
        messageBus.postSticky(BusEvent.create(3115, msg));
    }

    @Override
    public void onWhiteboardStateChanged(String data) {
        Message msg = Message.obtain();
        msg.what = 3093;
        msg.getData().putString("whiteboardData", data);
        messageBus.postSticky(BusEvent.create(3093, msg));
    }

    @Override
    public void onConfereeStateChanged(String uri, boolean isMuted, String mutedUriList) {
    }

    @Override
    public void switchSpeakerOnMode(boolean speakerModeOn) {
        L.e(TAG, "switchSpeakerOnMode flag = " + speakerModeOn);
        mediaManager.switchSpeakerOnMode(speakerModeOn);
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        Log.i(TAG, "print setSpeakerMute-->mute =" + mute);
        mediaManager.setSpeakerMute(mute);
    }

    @Override
    public void onAiFaceRecv(String aiParam) {
        L.i(TAG, "onAiFaceRecv:" + aiParam);
        Message msg = Message.obtain();
        msg.what = 3116;
        msg.getData().putString("aiParam", aiParam);
        L.i(TAG, "onAiFaceRecv, " + (msg.getData() == null));
        messageBus.post(BusEvent.create(3116, msg));
    }

    @Override
    public void onLocalFaceDetected(String aiParam) {
        L.i(TAG, "onLocalFaceDetected:" + aiParam);
        Message msg = Message.obtain();
        msg.what = 3117;
        msg.getData().putString("localAiParam", aiParam);
        L.i(TAG, "onLocalFaceDetected, " + (msg.getData() == null));
        messageBus.post(BusEvent.create(3117, msg));
    }

    @Override
    public void onAiCaptionInfo(AICaptionInfo aiCaptionInfo) {
        // Posted sticky as 3119 from an IO scheduler thread.
        Observable.just(aiCaptionInfo).observeOn(Schedulers.io()).subscribe(info -> {
            messageBus.postSticky(BusEvent.create(3119, aiCaptionInfo));
        });
    }

    @Override
    public void onSpeakersChanged(CallSdkJniListener.Speakers speaker) {
        L.e(TAG, "onSpeakersChanged: " + speaker.toString());
        messageBus.postSticky(BusEvent.create(3202, speaker));
    }

    @Override
    public void onCDRReport(CdrEvent event) {
    }

    /**
     * String and byte[] overloads both forward to notifyCallMsgReceived; which SDK overload runs
     * depends only on the argument type.
     */
    public void sendCallMessage(String json) {
        callSdk.notifyCallMsgReceived(json);
    }

    public void sendCallBytes(byte[] json) {
        callSdk.notifyCallMsgReceived(json);
    }

    /**
     * Serializes the provision to JSON twice, once for the log and once for setConfig.
     * setNetConfig shares the same SDK entry point with a raw string.
     */
    public void setProvision(Provision provision) {
        L.i(TAG, "onProvisionChanged:" + JsonUtil.toJson(provision));
        callSdk.setConfig(JsonUtil.toJson(provision));
    }

    public void setNetConfig(String config) {
        L.i(TAG, "set net config call, config: " + config);
        callSdk.setConfig(config);
    }

    public void setCustomLayout(CustomLayout layout) {
        callSdk.customLayout(layout);
    }


    /**
     * Throws IllegalArgumentException when handler.invalidate() returns true; the error message
     * ties that to a call made off the processing handler thread.
     */
    private void checkHandlerThread() {
        if (handler != null && handler.invalidate()) {
            throw new IllegalArgumentException("Method must be called in process handler thread");
        }
    }

    /**
     * A missing session is only logged; the SDK and bus calls still go out, and only the session
     * flags are skipped.
     */
    public void requestMediaMute(int currentCallIndex, boolean mute, boolean mutePeer, String mediaType) {
        CallSession session = sessions.get(currentCallIndex);
        L.i(TAG, "requestMediaMute: " + session + "   mediaType:" + mediaType);
        if (session == null) {
            L.e(TAG, "ignore requestMediaMute: session is null, callIndex: " + currentCallIndex);
        }
        switch (mediaType) {
            case "MeidaType_PeopleVideo":
                L.i(TAG, "request video mute call, mute == " + mute);
                // In audio-only mode the camera stays muted even when unmute is requested, but the
                // session and the SDK still receive the requested flag.
                if (!audioOnlyMode) {
                    if (mute) {
                        videoSender.muteCamera();
                    } else {
                        videoSender.unmuteCamera();
                    }
                } else {
                    videoSender.muteCamera();
                }
                if (session != null) {
                    session.setVideoMuted(mute);
                }
                callSdk.mute(currentCallIndex, mediaType, mute);
                messageBus.post(BusEvent.create(3084, Booleans.b2i(mute), mediaType));
                break;
            case "MeidaType_Audio":
                if (session != null) {
                    session.setMuted(mute);
                }
                // Local input mute always applies. The SDK audio event text follows the flag, and
                // an SDK-side mute is sent only when mutePeer is true.
                mediaManager.setMuted(mute);
                L.i(TAG, "request audio mute call, mute == " + mute);
                String event = (mute ? "microphone mute" : "microphone unmute");
                callSdk.setAudioEvent(event);
                if (mutePeer) {
                    callSdk.mute(currentCallIndex, mediaType, mute);
                }
                messageBus.post(BusEvent.create(3084, Booleans.b2i(mute), mediaType));
                break;
            // Unknown media types are only logged; nothing is posted.
            default:
                L.i(TAG, "requestMediaMute: unknown media type: " + mediaType);
                break;
        }
    }

    public void setAudioPeakMeter(boolean enabled) {
        callSdk.setAudioPeakMeterEnabled(enabled);
    }



    public void startVideoSender() {
        videoSender.resume();
    }

    /**
     * Guards against a null videoSender, unlike startVideoSender.
     */
    public void stopVideoSender() {
        if (videoSender != null) {
            videoSender.pause();
        }
    }






    public String getRequestedStreamId() {
        return requestedStreamId;
    }

    public void startAudio() {
        mediaManager.startMedia();
    }

    public void stopAudio() {
        mediaManager.stopMedia();
    }

    /**
     * With a null videoSender the method returns before storing the flag. Otherwise true mutes and
     * pauses the camera, and false unmutes and resumes it.
     */
    public void setAudioOnlyMode(boolean audioCall) {
        if (videoSender == null) {
            return;
        }
        this.audioOnlyMode = audioCall;
        if (this.audioOnlyMode) {
            videoSender.muteCamera();
            videoSender.pause();
        } else {
            videoSender.unmuteCamera();
            videoSender.resume();
        }
    }

    public void startWhiteboard(int callIndex) {
        callSdk.whiteboardStart(callIndex);
    }

    public void stopWhiteboard(int callIndex) {
        callSdk.whiteboardStop(callIndex);
    }

    public void startDualStream(int callIndex, int dualStreamType, int transport) {
        callSdk.dualStreamStart(callIndex,  dualStreamType, transport);
    }

    public void stopDualStream(int callIndex, int dualStreamType, int transport) {
        callSdk.dualStreamStop(callIndex,dualStreamType, transport);
    }

    public String getSigVersion() {
        return callSdk.getSigVersion();
    }

    public void setVideoQuality(int quality) {
        // Only 0, 2 and 3 reach setPreviewDegree, passed through unchanged; 1 and any other value
        // leave the camera as it is.
        switch (quality) {
            case 0:
                videoSender.setPreviewDegree(0);
                break;
            case 2:
                videoSender.setPreviewDegree(2);
                break;
            case 3:
                videoSender.setPreviewDegree(3);
                break;
            default:
                break;
        }
    }

    public void releaseMedia() {
        mediaManager.resetMedia();
    }

    public void subscribeRoster(List<String> rosterIds) {
        callSdk.subscribeRoster(rosterIds);
    }

    public void requestRoster(int extraCallIndex, int desireSize) {
        callSdk.requestRoster(extraCallIndex, desireSize);
    }



    public void setMicDataByAE(boolean enable){
        callSdk.setMicDataByAEEnabled(enable);
    }
    /**
     * Passing null stops the dispatches in dropCurrentCall and onCallStateChanged.
     */
    public void setSessionListener(SessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }
}
