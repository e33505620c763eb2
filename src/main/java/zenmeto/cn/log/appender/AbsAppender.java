package zenmeto.cn.log.appender;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.log.LogData;
import zenmeto.cn.log.interceptor.Interceptor;

/**
 * Drops entries below the appender's level, runs the interceptors in order (any of them may change
 * the entry or drop it by returning false), then writes what is left.
 */
public abstract class AbsAppender implements Appender {
    private int level = 2;
    private final List<Interceptor> interceptors = new ArrayList<>();

    public void setLevel(int level) {
        this.level = level;
    }

    public void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public void append(int logLevel, String tag, String msg) {
        if (logLevel < level) {
            return;
        }
        LogData data = new LogData(logLevel, tag, msg);
        for (Interceptor interceptor : interceptors) {
            if (!interceptor.intercept(data)) {
                return;
            }
        }
        doAppend(data.level, data.tag, data.message);
    }

    protected abstract void doAppend(int logLevel, String tag, String msg);

    @Override
    public void flush() {
    }

    @Override
    public void release() {
    }
}
