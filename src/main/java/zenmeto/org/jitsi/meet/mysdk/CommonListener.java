/*
 * Callback taking one int, with two named constants that are implicitly public static final.
 */
package zenmeto.org.jitsi.meet.mysdk;

public interface CommonListener {
    int VALUE_ONE = 1;
    int VALUE_TWO = 2;
    void callback(int value);
}
