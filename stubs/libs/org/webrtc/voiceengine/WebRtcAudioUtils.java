package org.webrtc.voiceengine;

/**
 * Stand-in for WebRTC's legacy org.webrtc.voiceengine.WebRtcAudioUtils, which the served WebRTC 125 no longer
 * has: it keeps whether WebRTC's own echo canceller, noise suppressor and gain control are to be used instead
 * of the platform's (in 125 these are JavaAudioDeviceModule.builder settings).
 */
public final class WebRtcAudioUtils {
    private static boolean useWebRtcBasedAcousticEchoCanceler;
    private static boolean useWebRtcBasedNoiseSuppressor;
    private static boolean useWebRtcBasedAutomaticGainControl;

    private WebRtcAudioUtils() {
    }

    public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        useWebRtcBasedAcousticEchoCanceler = enable;
    }

    public static synchronized void setWebRtcBasedNoiseSuppressor(boolean enable) {
        useWebRtcBasedNoiseSuppressor = enable;
    }

    public static synchronized void setWebRtcBasedAutomaticGainControl(boolean enable) {
        useWebRtcBasedAutomaticGainControl = enable;
    }
}
