/*
 * Formats Logger output for LogUtils. Line separators in the message are replaced by " <br> " so
 * each entry stays on one line, and the text is then passed to the LogUtils method that matches
 * its Android priority.
 */
package zenmeto.cn.xiaohui.system.log;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.FormatStrategy;

import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * 将日志中的换行替换为 " <br> " 后，按级别交给 LogUtils 输出。
 */
public class LocalFormatStrategy implements FormatStrategy {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String SEPARATOR = ",";
    private static final String HTML_LINE_BREAK = " <br> ";


    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    private LocalFormatStrategy(@NonNull Builder builder) {

    }

    @Override
    public void log(int priority, @Nullable String onceOnlyTag, @NonNull String message) {
        // replaceAll treats the separator as a regular expression; the contains check skips the
        // replacement for single-line messages.
        if (message.contains(LINE_SEPARATOR)) {
            message = message.replaceAll(LINE_SEPARATOR, HTML_LINE_BREAK);
        }
        switch (priority){
            case Log.VERBOSE:
                LogUtils.v(onceOnlyTag,message);
                break;
            case Log.DEBUG:
                LogUtils.d(onceOnlyTag,message);
                break;
            case Log.INFO:
                LogUtils.i(onceOnlyTag,message);
                break;
            case Log.WARN:
                LogUtils.w(onceOnlyTag,message);
                break;
            case Log.ERROR:
                LogUtils.e(onceOnlyTag,message);
                break;
            // ASSERT and any unrecognised priority produce no output.
            case Log.ASSERT:
                break;
        }
    }

    public static final class Builder {

        private Builder() {

        }

        @NonNull
        public LocalFormatStrategy build(Context context) {
            return new LocalFormatStrategy(this);
        }
    }
}
