/*
 * Accepts a log record only when it is non-null and its level is at least minLevel, which starts
 * at 2 and can be changed by setLevel.
 */
package zenmeto.cn.log.interceptor;

import zenmeto.cn.log.LogData;

/**
 * 等级拦截器
 */
public class LevelInterceptor implements Interceptor {

    private int minLevel = 2;

    public void setLevel(int level) {
        this.minLevel = level;
    }

    @Override
    public boolean intercept(LogData data) {
        return data != null && data.level >= minLevel;
    }
}
