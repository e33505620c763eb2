/*
 * Builds log lines from a cached timestamp, a space, the short level name, the tag and the
 * message, with no separators after the space, ending in a newline. One StringBuffer is reused:
 * writeTimeHeader rewrites its start when the timestamp is refreshed, and buildLine cuts it back
 * to that header before each line, which is why format is synchronized.
 */
package zenmeto.cn.log.formatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.log.Level;

/**
 * 日期格式化显示
 */

public class DateFileFormatter implements Formatter {
    private SimpleDateFormat dateFormat = null;
    private String formattedTime = null;
    private StringBuffer buffer;
    private int headerLength = 0;
    private Date lastUpdate;

    public DateFileFormatter(String pattern) {
        dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        buffer = new StringBuffer();
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        lastUpdate = calendar.getTime();
    }

    public DateFileFormatter() {
        this("yyyy:MM:dd HH:mm:ss-SSS");
    }

    @Override
    public synchronized String format(int level, String tag, String msg) {
        long nowTime = System.currentTimeMillis();
        // The first call always formats, since formattedTime is null. Later, a call 700 ms after
        // the last refresh reuses the old text, milliseconds included, while one 1001 ms after it
        // reformats.
        if (nowTime - lastUpdate.getTime() > 1000 || formattedTime == null) {
            lastUpdate.setTime(System.currentTimeMillis());
            formattedTime = dateFormat.format(lastUpdate);
            writeTimeHeader();
        }
        return buildLine(level, tag, msg);
    }

    private void writeTimeHeader() {
        // 清除缓存数据
        if (buffer.length() > 0) buffer.delete(0, buffer.length());
        headerLength = buffer.append(formattedTime).append(' ').length();
    }

    private String buildLine(int level, String tag, String msg) {
        // The buffer holds the header plus the previous line, so cutting at headerLength leaves
        // only the header.
        if (buffer.length() > headerLength)
            buffer.delete(headerLength, buffer.length());
        buffer.append(Level.getShortLevelName(level))
                .append(tag)
                .append(msg)
                .append('\n');
        return buffer.toString();
    }
}
