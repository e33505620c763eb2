package zenmeto.org.jitsi.meet.mysdk;

/**
 * Told when the user accepts an incoming call.
 */
public interface AcceptListener {
    void callback();
}
