package zenmeto.cn.xiaohui.constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Request settings shared by the HTTP clients.
 */
public class RequestConstant {
    /**
     * How long (ms) a finished request's result is kept for identical requests, by path; paths not
     * listed keep it for 1000 ms.
     */
    public static final Map<String, Integer> CACHE_DURATION_BY_PATH = Collections.unmodifiableMap(new HashMap<>());
}
