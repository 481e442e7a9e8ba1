package vulture.module.call.sdk;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CdrEvent;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.otf.RecordingState;

import java.util.ArrayList;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): the engine's callbacks, which
 * the call module (CallModuleProcessor) takes.
 */
public interface ICallSdkObserver {
    void onCallException(int callIndex, String[] remoteUris, String exptypeString);

    void onCallStateChanged(int callIndex, String callState, String reason, String displayName, String uri, String detail);

    void onCallReplace(CallReplaceEvent event);

    void onIncommingCall(int callIndex, CallInfo callInfo, boolean srtpSupport);

    void onConfCall(int confProtocol, CallInfo callInfo);

    void onConfMgmtStateChanged(int callIndex, String operation, String roster, boolean addChairMute, boolean feccEnabled, boolean contentSupported);

    void onVideoStreamRequested(String streamId, int width, int height, float fps);

    void onVideoStreamReleased(String streamId);

    void onRecordStatusNotification(int callIndex, boolean isStart, String displayName);

    void onRecordingStateChanged(String reason, RecordingState state, String mode);

    void onAudioStreamRequested(String id, int payloadType);

    void onAudioStreamReleased(String id, int payloadType);

    void onAudioStreamReceived(String id, int payloadType);

    void onAudioStreamRemoved(String id, int payloadType);

    void onLayoutChanged(boolean speakerModified, boolean optionModified, boolean trackingModified, int myParticipantId, ArrayList<SDKLayoutInfo> layoutInfos);

    void onRosterChanged(CallSdkJniListener.PostRosterInfo jniRosterInfo);

    void onVideoStatusChange(int status);

    void onEventReport(String event);

    void onContentStateChanged(ContentStateInfo content);

    void onNetworkIndicatorLevel(int level);

    void onIMNotification(int callIndex, String nofitication_type, String nofitication_values);

    void onCallEventReport(int eventType, String displayName, String uri);

    void onDualStreamStateChanged(int callIndex, int dualStreamState, int dualStreamMode, String dualStreamReason, int dualStreamType);

    void onWhiteboardStateChanged(String data);

    void onConfereeStateChanged(String uri, boolean isMuted, String mutedUriList);

    void switchSpeakerOnMode(boolean speakerModeOn);

    void setSpeakerMute(boolean mute);

    void onAiFaceRecv(String aiParam);

    void onLocalFaceDetected(String aiParam);

    void onAiCaptionInfo(AICaptionInfo aiCaptionInfo);

    void onSpeakersChanged(CallSdkJniListener.Speakers speaker);

    void onCDRReport(CdrEvent event);
}
