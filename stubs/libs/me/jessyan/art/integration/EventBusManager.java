package me.jessyan.art.integration;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.simple.eventbus.Subscriber;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for MVPArt's EventBusManager (me.jessyan:art, not served) over AndroidEventBus
 * (not served either): register() collects the subscriber's {@link Subscriber} methods (its own
 * and inherited ones), post() calls, on the main thread, each registered method whose single
 * parameter type the event is an instance of. A method that throws is logged and the others
 * still run, as in AndroidEventBus.
 */
public final class EventBusManager {
    private static final String TAG = "EventBusManager";
    private static final EventBusManager INSTANCE = new EventBusManager();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBusManager() {
    }

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null || isRegistered(subscriber)) {
            return;
        }
        for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                // The Subscriber annotation's tag and mode are never read here, so every matching
                // method gets every event of its type on the main thread; in AndroidEventBus, a
                // method with a tag only receives posts made with that tag, and its mode picks the
                // thread.
                if (method.isAnnotationPresent(Subscriber.class) && method.getParameterTypes().length == 1
                        && !method.isBridge()) {
                    method.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, method));
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                subscriptions.remove(subscription);
            }
        }
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Subscription> receivers = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            if (subscription.method.getParameterTypes()[0].isInstance(event)) {
                receivers.add(subscription);
            }
        }
        if (receivers.isEmpty()) {
            return;
        }
        Runnable delivery = () -> {
            for (Subscription subscription : receivers) {
                if (subscriptions.contains(subscription)) {
                    subscription.invoke(event);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            mainHandler.post(delivery);
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;

        Subscription(Object subscriber, Method method) {
            this.subscriber = subscriber;
            this.method = method;
        }

        void invoke(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "subscriber " + method + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "subscriber " + method + " not accessible", e);
            }
        }
    }
}
