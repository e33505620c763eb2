/*
 * Turns a level, tag and message into one formatted log line.
 */
package zenmeto.cn.log.formatter;

/**
 * 日志文件格式化接口
 */

public interface Formatter {

    String format(int level, String tag, String msg);
}
