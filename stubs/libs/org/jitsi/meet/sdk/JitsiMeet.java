package org.jitsi.meet.sdk;

/** Stand-in for the customised Jitsi Meet SDK (org.jitsi.meet.sdk): SDK-wide settings. */
public class JitsiMeet {
    private static JitsiMeetConferenceOptions defaultConferenceOptions;

    public static void setDefaultConferenceOptions(JitsiMeetConferenceOptions options) {
        defaultConferenceOptions = options;
    }
}
