package vulture.module.call.sdk;

import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.sdk.otf.CustomLayout;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): the
 * call module's handle on the engine. Placing, ending and laying out calls go to the stand-in
 * engine in CallSdkJni; media, recording, statistics and configuration have nothing to act on
 * and are only logged or answered empty.
 */
public class CallSdkImpl implements ICallSdk {
    private static final String TAG = "CallSdkImpl";

    @Override
    public int generateCallIndex() {
        return CallSdkJni.generateCallIndex();
    }

    @Override
    public void startCall(int callIndex, String remoteUri, String password, int callType, String streamId, String appId, String source) {
        CallSdkJni.startCall(callIndex, remoteUri);
    }

    @Override
    public void endCall(int callIndex, String reason) {
        CallSdkJni.endCall(callIndex, reason);
    }

    @Override
    public void customLayout(CustomLayout layout) {
        CallSdkJni.customLayout(layout);
    }

    @Override
    public void acceptCall(int callIndex, String remoteUri, int callMode, boolean enableSrtp) {
        Log.i(TAG, "acceptCall " + callIndex);
    }

    @Override
    public void changeCallMode(int callIndex, int callMode) {
        Log.i(TAG, "changeCallMode " + callIndex + " " + callMode);
    }

    @Override
    public void farEndHardwareControl(int callIndex, FECCCommand command, int parameter) {
        Log.i(TAG, "farEndHardwareControl " + callIndex + " " + command + " " + parameter);
    }

    @Override
    public void mute(int callIndex, String mediaType, boolean mute) {
        Log.i(TAG, "mute " + callIndex + " " + mediaType + " " + mute);
    }

    @Override
    public void setAudioEvent(String event) {
        Log.i(TAG, "audio event " + event);
    }

    @Override
    public NewStatisticsInfo getStatisticsInfo() {
        return new NewStatisticsInfo();
    }

    @Override
    public Map<String, Object> getStatistics() {
        return new HashMap<>();
    }

    @Override
    public String getSigVersion() {
        return "";
    }

    @Override
    public void setLayoutConfig(String config) {
    }

    @Override
    public void setAudioFeature(int feature, int param1, int param2) {
    }

    @Override
    public void sendDtmf(int callIndex, String dtmf, String tone) {
    }

    @Override
    public void setLayoutForceTarget(int participantId) {
    }

    @Override
    public void notifyNetworkChanged(android.util.a networkState) {
    }

    @Override
    public void setContentSupport(boolean enabled) {
    }

    @Override
    public void notifyCDRResult(boolean success, int code) {
    }

    @Override
    public void setAudioConfig(String key, int value) {
    }

    @Override
    public void startRecording(int callIndex, String packageName, boolean audioOnly) {
    }

    @Override
    public void stopRecording(int callIndex, String packageName) {
    }

    @Override
    public void notifyCallMsgReceived(String json) {
    }

    @Override
    public void notifyCallMsgReceived(byte[] json) {
    }

    @Override
    public void setConfig(String config) {
    }

    @Override
    public void setAudioPeakMeterEnabled(boolean enabled) {
    }

    @Override
    public void whiteboardStart(int callIndex) {
    }

    @Override
    public void whiteboardStop(int callIndex) {
    }

    @Override
    public void dualStreamStart(int callIndex, int dualStreamType, int transport) {
    }

    @Override
    public void dualStreamStop(int callIndex, int dualStreamType, int transport) {
    }

    @Override
    public void subscribeRoster(List<String> rosterIds) {
    }

    @Override
    public void requestRoster(int extraCallIndex, int desireSize) {
    }

    @Override
    public void setMicDataByAEEnabled(boolean enable) {
    }
}
