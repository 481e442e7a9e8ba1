package vulture.module.call.sdk;

import java.util.List;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): the data the engine reports
 * through its JNI callbacks.
 */
public interface CallSdkJniListener {

    /**
     * The meeting's roster: the participants who send video.
     */
    class PostRosterInfo {
        private final List<MiniRosterInfo> peopleRosterElements;

        public PostRosterInfo(List<MiniRosterInfo> peopleRosterElements) {
            this.peopleRosterElements = peopleRosterElements;
        }

        public List<MiniRosterInfo> getPeopleRosterElements() {
            return peopleRosterElements;
        }
    }

    /**
     * One participant: its id in the meeting, its display name and its device number.
     */
    class MiniRosterInfo {
        private final int participantId;
        private final String deviceName;
        private final String deviceAlias;

        public MiniRosterInfo(int participantId, String deviceName, String deviceAlias) {
            this.participantId = participantId;
            this.deviceName = deviceName;
            this.deviceAlias = deviceAlias;
        }

        public int getParticipantId() {
            return participantId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceAlias() {
            return deviceAlias;
        }
    }

    /**
     * Who is speaking.
     */
    class Speakers {
    }
}
