package zenmeto.cn.xiaohui.constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Request settings shared by the HTTP layers.
 */
public class RequestConstant {
    /**
     * How long (ms) a GET response stays cached, by request path. Paths not listed are not cached.
     */
    public static final Map<String, Integer> CACHE_DURATION_BY_PATH = Collections.synchronizedMap(new HashMap<>());
}
