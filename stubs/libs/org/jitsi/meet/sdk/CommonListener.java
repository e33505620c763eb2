package org.jitsi.meet.sdk;

/** Stand-in for the customised Jitsi Meet SDK (org.jitsi.meet.sdk): the call screen's events for the app. */
public interface CommonListener {
    void callback(int type);

    void onPipModeCallBack(JitsiMeetConferenceOptions options, boolean pipMode);
}
