/*
 * Reports a call cancel for a chat server, with an overload that also carries the room id.
 */
package zenmeto.org.jitsi.meet.mysdk;

public interface CancelCallListener {
    void callback(boolean isCancel, Long chatServerId, boolean isGroupCall);

    void callback(boolean isCancel, Long chatServerId, boolean isGroupCall, String callRoomId);
}
