/*
 * Hands out shared LiveData channels by key from one process-wide instance: the first with() for a
 * key creates the channel, and later calls with that key get the same object, whatever type they
 * pass.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * One MutableLiveData per key, shared by everyone who asks for that key.
 */
public final class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    private LiveDataBus() {
    }

    public static LiveDataBus getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> liveData = bus.get(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            bus.put(key, liveData);
        }
        // The cast through a wildcard returns the stored channel as any T unchecked, so callers
        // sharing a key must agree on its type.
        return (MutableLiveData<T>) (MutableLiveData<?>) liveData;
    }
}
