package org.jitsi.meet.sdk;

/** Stand-in for the customised Jitsi Meet SDK (org.jitsi.meet.sdk): told when the other side joins the call. */
public interface ParticipantJoinedListener {
    void onParticipantJoined();
}
