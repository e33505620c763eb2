/*
 * Routes events between selectable text messages. register ties a subscriber to one event class,
 * and dispatch collects the subscribers whose class matches the event. It then calls their
 * @Subscribe methods on the main thread: inline when already on it, otherwise through a posted
 * Runnable. Lookups and changes to the subscriber map are synchronized on the bus, but delivery
 * runs outside that lock.
 */
package zenmeto.cn.xiaohui.im.commonview.demo;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The bus between selectable text messages: each registers for an event class, and a dispatched
 * event reaches, on the main thread, the @Subscribe methods of the subscribers registered for it.
 * Subscribers are held weakly, so recycled views drop out by themselves.
 */
public class SelectTextEventBus {

    private static final SelectTextEventBus DEFAULT = new SelectTextEventBus();

    /**
     * Weak keys, one event class per subscriber; registering a subscriber again replaces its
     * class.
     */
    private final Map<Object, Class<?>> subscribers = new WeakHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static SelectTextEventBus getDefault() {
        return DEFAULT;
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public synchronized void register(Object subscriber, Class<?> eventType) {
        subscribers.put(subscriber, eventType);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void dispatch(Object event) {
        List<Object> targets = new ArrayList<>();
        // The targets are copied under the lock and called after it, so a subscriber may register
        // or unregister while handling an event.
        synchronized (this) {
            for (Map.Entry<Object, Class<?>> entry : subscribers.entrySet()) {
                // Subclass events match too, and keys already cleared by the collector are
                // skipped.
                if (entry.getKey() != null && entry.getValue().isInstance(event)) {
                    targets.add(entry.getKey());
                }
            }
        }
        Runnable delivery = () -> {
            for (Object target : targets) {
                deliver(target, event);
            }
        };
        // On the main thread delivery is synchronous; from another thread it is queued and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            main.post(delivery);
        }
    }

    private static void deliver(Object target, Object event) {
        // The search starts at the runtime class and walks up, so a method overridden in a
        // subclass is called once, in its subclass form. Example: if both the subclass and its
        // parent declare onEvent(SelectTextEvent), only the subclass's method runs.
        Set<String> seen = new HashSet<>();
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                Class<?>[] params = method.getParameterTypes();
                // Only one-parameter @Subscribe methods whose parameter type accepts the event are
                // called; private ones are reached through setAccessible.
                if (method.isAnnotationPresent(Subscribe.class) && params.length == 1 && params[0].isInstance(event)
                        && seen.add(method.getName() + "(" + params[0].getName() + ")")) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // A throwing subscriber surfaces here, which also stops delivery to the
                        // targets after it in the same dispatch.
                        throw new IllegalStateException("select text event delivery failed", e);
                    }
                }
            }
        }
    }
}
