/*
 * Integer constants for log priority, VERBOSE 2 through ASSERT 7. They match android.util.Log's
 * values, so they can be passed straight to its println. getShortLevelName maps a level to its
 * one-letter prefix.
 */
package zenmeto.cn.log;

/**
 * 日志等级，取值与 android.util.Log 的优先级相同。
 */
public final class Level {
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    /**
     * Private so the class is never instantiated; it holds only constants and a static method.
     */
    private Level() {
    }

    /**
     * One letter and a slash, e.g. "D/" for DEBUG; an unknown level gives "?/".
     */
    public static String getShortLevelName(int level) {
        switch (level) {
            case VERBOSE:
                return "V/";
            case DEBUG:
                return "D/";
            case INFO:
                return "I/";
            case WARN:
                return "W/";
            case ERROR:
                return "E/";
            case ASSERT:
                return "A/";
            default:
                return "?/";
        }
    }
}
