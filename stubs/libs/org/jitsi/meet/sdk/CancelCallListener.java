package org.jitsi.meet.sdk;

/** Stand-in for the customised Jitsi Meet SDK (org.jitsi.meet.sdk): told when a call ends (callingValue: whether still in a call; the id of who cancelled, across domains). */
public interface CancelCallListener {
    void callback(boolean callingValue, Long cancelUserChatServerId, boolean acrossDomain);
}
