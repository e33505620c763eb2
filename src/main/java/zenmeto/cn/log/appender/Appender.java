/*
 * Contract for a log destination: append writes one entry, and flush and release finish pending
 * output.
 */
package zenmeto.cn.log.appender;

/**
 * 日志追加器：把一条日志写到某个目的地。
 */
public interface Appender {
    void append(int level, String tag, String msg);

    void flush();

    void release();
}
