package zenmeto.cn.xiaohui.im;

import android.app.PendingIntent;

import java.util.Map;

import zenmeto.cn.xiaohui.push.custom.BasicPushNotificationBuilder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Carries the notification values known at creation into a failure callback, which itself supplies
 * only a code and message.
 */
public final class ImNotificationBizFailFirstListener implements BizFailListener {
    private final ImNotificationHandler handler;
    private final int id;
    private final String text;
    private final Map params;
    private final PendingIntent intent;
    private final BasicPushNotificationBuilder builder;
    private final AbstractIMMessage message;

    public ImNotificationBizFailFirstListener(ImNotificationHandler handler, int id, String text, Map params, PendingIntent intent, BasicPushNotificationBuilder builder, AbstractIMMessage message) {
        this.handler = handler;
        this.id = id;
        this.text = text;
        this.params = params;
        this.intent = intent;
        this.builder = builder;
        this.message = message;
    }

    @Override
    public final void callback(int code, String msg) {
        // Captured values come first in constructor order, then code and message; keep this
        // matching onBizFailFirst.
        ImNotificationHandler.onBizFailFirst(this.handler, this.id, this.text, this.params, this.intent, this.builder, this.message, code, msg);
    }
}
