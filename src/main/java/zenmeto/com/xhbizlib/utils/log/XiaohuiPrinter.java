/*
 * Implements the logger library's Printer. Each level method goes through the private log, which
 * takes and clears the calling thread's one-shot tag and formats the message. It then hands the
 * line to the public log, which sends it to the adapters. Adding, clearing and sending share the
 * instance lock, so the adapter list never changes during a send. json and xml are logged as plain
 * debug text without reformatting.
 */
package zenmeto.com.xhbizlib.utils.log;

import android.util.Log;

import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Printer;

import java.util.ArrayList;
import java.util.List;

/**
 * Printer for com.orhanobut.logger: a one-shot tag set with t() applies to the next line only;
 * messages with arguments are formatted with String.format; a throwable's stack trace is added
 * under the message. Each line goes to every adapter that accepts its level and tag.
 */
public class XiaohuiPrinter implements Printer {
    private static final String DEFAULT_TAG = "Xiaohui";
    /**
     * A ThreadLocal, so a tag set with t() on one thread never labels another thread's line.
     */
    private final ThreadLocal<String> oneShotTag = new ThreadLocal<>();
    private final List<LogAdapter> adapters = new ArrayList<>();

    @Override
    public synchronized void addAdapter(LogAdapter adapter) {
        if (adapter != null) {
            adapters.add(adapter);
        }
    }

    @Override
    public synchronized void clearLogAdapters() {
        adapters.clear();
    }

    @Override
    public Printer t(String tag) {
        // A null tag leaves any earlier one-shot tag in place.
        if (tag != null) {
            oneShotTag.set(tag);
        }
        return this;
    }

    @Override
    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public void d(Object object) {
        // String.valueOf turns a null object into "null", and no format arguments are applied.
        log(Log.DEBUG, null, String.valueOf(object));
    }

    @Override
    public void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    @Override
    public void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    @Override
    public void json(String json) {
        d(json);
    }

    @Override
    public void xml(String xml) {
        d(xml);
    }

    @Override
    public synchronized void log(int priority, String tag, String message, Throwable throwable) {
        String text = message == null ? "" : message;
        if (throwable != null) {
            text = text + "\n" + Log.getStackTraceString(throwable);
        }
        // A line with no one-shot tag goes out under DEFAULT_TAG.
        String finalTag = tag == null ? DEFAULT_TAG : tag;
        for (LogAdapter adapter : adapters) {
            if (adapter.isLoggable(priority, finalTag)) {
                adapter.log(priority, finalTag, text);
            }
        }
    }

    private void log(int priority, Throwable throwable, String message, Object... args) {
        String tag = oneShotTag.get();
        // The tag is removed before formatting, so if String.format throws, the next line does not
        // inherit the tag.
        oneShotTag.remove();
        // Formatting runs only when arguments are given. For example, d("a %s", "b") logs "a b",
        // while d("100%") with no arguments is kept as written instead of failing on the bare %.
        String text = args == null || args.length == 0 || message == null ? message : String.format(message, args);
        log(priority, tag, text, throwable);
    }
}
