package zenmeto.cn.xiaohui.formatter;

import zenmeto.cn.log.formatter.DateFileFormatter;

/**
 * Log file lines: "yyyy-MM-dd HH:mm:ss.SSS", the level letter, the tag and the message.
 */
public class LogDateFormatter extends DateFileFormatter {

    public LogDateFormatter() {
        super("yyyy-MM-dd HH:mm:ss.SSS");
    }
}
