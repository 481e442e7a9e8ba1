package vulture.module.common;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): the
 * SDK's stored call settings. None is stored here, so the call module takes its defaults.
 */
public class Settings {

    public String getVideoMaxResolutionTx() {
        return null;
    }
}
