/*
 * Callback for a rejected call, either as a message or with cross-domain call details.
 */
package zenmeto.org.jitsi.meet.mysdk;

public interface RejectListener {
    void callback(String msg);
    void rejectAcrossDomainCall(long id, boolean isVideo, String roomId, String from, String to);
}
