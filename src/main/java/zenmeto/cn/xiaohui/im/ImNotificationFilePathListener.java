package zenmeto.cn.xiaohui.im;

import android.app.PendingIntent;

import java.util.Map;

import zenmeto.cn.xiaohui.push.custom.BasicPushNotificationBuilder;
import zenmeto.cn.xiaohui.utils.FileDownloadUtils;

/**
 * Keeps the notification values known when the download was requested, so they can be joined with
 * the file path once it is resolved.
 */
public final class ImNotificationFilePathListener implements FileDownloadUtils.FilePathListener {
    private final ImNotificationHandler handler;
    private final BasicPushNotificationBuilder builder;
    private final Map params;
    private final int id;
    private final String text;
    private final PendingIntent intent;
    private final AbstractIMMessage message;

    public ImNotificationFilePathListener(ImNotificationHandler handler, BasicPushNotificationBuilder builder, Map params, int id, String text, PendingIntent intent, AbstractIMMessage message) {
        this.handler = handler;
        this.builder = builder;
        this.params = params;
        this.id = id;
        this.text = text;
        this.intent = intent;
        this.message = message;
    }

    @Override
    public final void callback(String path) {
        // Captured values go out in constructor order with the path last; keep this matching
        // onFilePathResolved.
        ImNotificationHandler.onFilePathResolved(this.handler, this.builder, this.params, this.id, this.text, this.intent, this.message, path);
    }
}
