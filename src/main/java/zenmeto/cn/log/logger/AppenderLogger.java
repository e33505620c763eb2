/*
 * Passes each log line to a list of appenders, in the order they were added. Instances come from
 * Builder, whose create returns the same logger it has been filling, so appenders added through
 * that builder afterwards still reach it.
 */
package zenmeto.cn.log.logger;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.log.appender.Appender;

/**
 * 追加器日志打印器
 **/

public class AppenderLogger implements Logger {
    private List<Appender> appenders = new ArrayList<>();

    protected AppenderLogger() {
    }

    /**
     * Returns the live list rather than a copy, so changes to it change which appenders receive
     * lines.
     */
    public List<Appender> getAppenderList() {
        return appenders;
    }

    public void addAppender(Appender appender) {
        // Null appenders are ignored.
        if (appender != null) {
            this.appenders.add(appender);
        }
    }

    @Override
    public void println(int priority, String tag, String msg) {
        if (appenders == null)
            return;

        for (Appender appender : appenders) {
            appender.append(priority, tag, msg);
        }
    }

    @Override
    public void flush() {
        for (Appender appender : appenders) {
            appender.flush();
        }

    }

    @Override
    public void release() {
        for (Appender appender : appenders) {
            appender.release();
        }
        // After release the list is empty, so later println and flush calls do nothing.
        appenders.clear();
    }

    public static class Builder {
        private AppenderLogger logger;

        public Builder() {
            logger = new AppenderLogger();
        }

        public Builder addAppender(Appender appender) {
            logger.addAppender(appender);
            return this;
        }

        public AppenderLogger create() {
            return logger;
        }
    }
}
