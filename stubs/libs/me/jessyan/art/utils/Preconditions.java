package me.jessyan.art.utils;

/**
 * Stand-in for MVPArt's Preconditions (me.jessyan:art, not served): argument and state checks
 * with String.format messages.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String messageFormat, Object... args) {
        if (reference == null) {
            // String.format throws on a missing argument, where MVPArt's Guava-style formatting
            // fills %s leniently.
            throw new NullPointerException(String.format(messageFormat, args));
        }
        return reference;
    }

    public static void checkState(boolean expression, String messageFormat, Object... args) {
        if (!expression) {
            throw new IllegalStateException(String.format(messageFormat, args));
        }
    }
}
