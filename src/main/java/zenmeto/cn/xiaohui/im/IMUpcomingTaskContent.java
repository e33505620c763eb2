/*
 * Pending-task message built on IMTextContent with the explicit type "pending-task". Its display
 * strings ignore the message text and use fixed resource strings for the task label. Received
 * messages get the consulter template or the sender name. The constructor logs the request extras
 * at verbose level.
 */
package zenmeto.cn.xiaohui.im;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMUpcomingTaskContent extends IMTextContent {

    public IMUpcomingTaskContent(String text, MessageType messageType, JSONObject requestExtras) {
        // Passing the type to the parent makes the inherited type logic return it as well; the
        // override below returns the same literal.
        super(text, messageType, requestExtras, "pending-task");
        LogUtils.v("mike", "IMUpcomingTaskContent: " + requestExtras);
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        String userTaskhint = XiaohuiApp.getApp().getString(R.string.user_im_media_type_backlog_task);
        // Direction is tested by comparing getDirect() with IMMessageDirect.receive.
        if (IMMessageDirect.receive.equals(conversation.getDirect())) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, userTaskhint);
        } else {
            return userTaskhint;
        }
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        return XiaohuiApp.getApp().getString(R.string.user_im_media_type_backlog_task);
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String userName) {
        if (conversation.isReceive()) {
            // Received group messages use the nickname template filled with userName; sent ones
            // use the plain task label.
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_backlog_task_with_nickname, userName);
        } else {
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_backlog_task);
        }
    }

    @NonNull
    @Override
    public String getNotificationContent(String userName, String senderUserName, AbstractIMMessage abstractIMMessage) {
        String prefix = userName;
        // The notification body is the task title resource, not the message text.
        String content = prefix + senderUserName + ": " + XiaohuiApp.getApp().getString(R.string.upcomingtask_title);
        return content;
    }

    @Override
    public String getMsgType() {
        return "pending-task";
    }
}
