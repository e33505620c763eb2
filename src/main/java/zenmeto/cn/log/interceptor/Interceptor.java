package zenmeto.cn.log.interceptor;

import zenmeto.cn.log.LogData;

/**
 * 日志拦截接口
 */
public interface Interceptor {
    /**
     * 拦截日志
     */
    boolean intercept(LogData data);
}
