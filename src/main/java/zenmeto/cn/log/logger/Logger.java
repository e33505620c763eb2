/*
 * Sink for log lines by priority and tag, plus flush and release calls.
 */
package zenmeto.cn.log.logger;

/**
 * 基本日志打印器
 */

public interface Logger {

    void println(int priority, String tag, String msg);

    void flush();

    void release();
}
