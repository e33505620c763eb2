package zenmeto.cn.xiaohui.formatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.log.Level;
import zenmeto.cn.log.formatter.Formatter;

/**
 * The app's log-file line: "yyyy-MM-dd HH:mm:ss.SSS" time, the level's short name, tag and
 * message, one line each.
 */
public class LogDateFormatter implements Formatter {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    @Override
    public synchronized String format(int level, String tag, String msg) {
        return dateFormat.format(new Date()) + ' ' + Level.getShortLevelName(level) + tag + ": " + msg + '\n';
    }
}
