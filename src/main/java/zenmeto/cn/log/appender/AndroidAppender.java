/*
 * Appender that passes each entry left after AbsAppender's level check and interceptors to
 * android.util.Log.println, with the same level, tag and message.
 */
package zenmeto.cn.log.appender;

import zenmeto.cn.log.interceptor.Interceptor;

/**
 * 打印到 Logcat 的追加器。
 */
public class AndroidAppender extends AbsAppender {

    /**
     * Protected so instances come from Builder, which configures one appender and returns that
     * same object from create.
     */
    protected AndroidAppender() {
    }

    @Override
    protected void doAppend(int logLevel, String tag, String msg) {
        android.util.Log.println(logLevel, tag, msg);
    }

    public static class Builder {
        private final AndroidAppender appender = new AndroidAppender();

        public Builder setLevel(int level) {
            appender.setLevel(level);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            appender.addInterceptor(interceptor);
            return this;
        }

        public AndroidAppender create() {
            return appender;
        }
    }
}
