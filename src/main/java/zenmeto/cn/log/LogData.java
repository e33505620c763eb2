package zenmeto.cn.log;

/**
 * One log entry on its way to an appender; interceptors may change its fields.
 */
public class LogData {
    public int level;
    public String tag;
    public String message;

    public LogData(int level, String tag, String message) {
        this.level = level;
        this.tag = tag;
        this.message = message;
    }
}
