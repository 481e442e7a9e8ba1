package vulture.module.call.sdk;

import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.sdk.otf.CustomLayout;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): what the call module asks of
 * the engine.
 */
public interface ICallSdk {
    void setLayoutConfig(String config);

    void setAudioFeature(int feature, int param1, int param2);

    int generateCallIndex();

    void startCall(int callIndex, String remoteUri, String password, int callType, String streamId, String appId, String source);

    void endCall(int callIndex, String reason);

    void changeCallMode(int callIndex, int callMode);

    void acceptCall(int callIndex, String remoteUri, int callMode, boolean enableSrtp);

    NewStatisticsInfo getStatisticsInfo();

    Map<String, Object> getStatistics();

    void farEndHardwareControl(int callIndex, FECCCommand command, int parameter);

    void sendDtmf(int callIndex, String dtmf, String tone);

    void setLayoutForceTarget(int participantId);

    void notifyNetworkChanged(android.util.a networkState);

    void setContentSupport(boolean enabled);

    void notifyCDRResult(boolean success, int code);

    void setAudioConfig(String key, int value);

    void startRecording(int callIndex, String packageName, boolean audioOnly);

    void stopRecording(int callIndex, String packageName);

    void notifyCallMsgReceived(String json);

    void notifyCallMsgReceived(byte[] json);

    void setConfig(String config);

    void customLayout(CustomLayout layout);

    void mute(int callIndex, String mediaType, boolean mute);

    void setAudioEvent(String event);

    void setAudioPeakMeterEnabled(boolean enabled);

    void whiteboardStart(int callIndex);

    void whiteboardStop(int callIndex);

    void dualStreamStart(int callIndex, int dualStreamType, int transport);

    void dualStreamStop(int callIndex, int dualStreamType, int transport);

    String getSigVersion();

    void subscribeRoster(List<String> rosterIds);

    void requestRoster(int extraCallIndex, int desireSize);

    void setMicDataByAEEnabled(boolean enable);
}
