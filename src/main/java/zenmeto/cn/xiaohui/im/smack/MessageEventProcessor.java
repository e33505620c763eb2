/*
 * Routes subscriber registration to the default EventBus through one shared instance, so callers
 * never use EventBus directly. registerEventReceiver accepts an object that is already registered,
 * while registerEventForNotify and unRegisterEventReceiver pass straight through.
 */
package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息事件谊统一接口
 */
public class MessageEventProcessor {
    /**
     * Eagerly built singleton; the class has no state of its own.
     */
    private static MessageEventProcessor instance = new MessageEventProcessor();

    public static MessageEventProcessor getInstance() {
        return instance;
    }

    public void registerEventForNotify(Object object) {
        EventBus.getDefault().register(object);
    }

    public void registerEventReceiver(Object object) {
        if (!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        } else {
            Log.w("MessageEventProcessor", object + " has already registered for event. Try to unregister and register it" +
                    " again.");
            // Unregistering first keeps a repeat call from reaching EventBus.register while the
            // object is still subscribed, which EventBus rejects with an exception.
            EventBus.getDefault().unregister(object);
            EventBus.getDefault().register(object);
        }
    }

    public void unRegisterEventReceiver(Object object) {
        EventBus.getDefault().unregister(object);
    }

}
